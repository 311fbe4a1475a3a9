/*
 * A pre-order answer carrying only a web URL.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

public class PreOrderRsp {
    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }
}
