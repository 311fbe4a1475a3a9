package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * A payment provider of a country; its code goes out as payProviderCode.
 */
public class PlatformRsp {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
