/*
 * One business type as the backend sends it, with two icon addresses; getters only.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

public class BizRsp {
    private String bizType;
    private String iconUrl;
    private String icon2Url;

    public String getBizType() {
        return bizType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIcon2Url() {
        return icon2Url;
    }
}
