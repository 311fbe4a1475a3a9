package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * A single-use id that the next createOrder must carry as uniqueId.
 */
public class UniqueIdRsp {
    private String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }
}
