/*
 * Holds a single platform code from the backend.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

public class PlatformRsp {
    private String code;

    public String getCode() {
        return code;
    }
}
