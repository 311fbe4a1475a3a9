package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * The payment page of an order.
 */
public class PreOrderRsp {
    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }
}
