/*
 * Wraps a single unique id string from the backend.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

public class UniqueIdRsp {
    private String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }
}
