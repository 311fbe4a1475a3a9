package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * One home tab, built by MainActivity: a biz type tab (skipUrl empty) or a POS002 link tab.
 * The second icon is not shown.
 */
public class FunctionRsp {
    private final String title;
    private final String iconUrl;
    private final String bizType;
    private final String skipUrl;
    private boolean select;

    public FunctionRsp(String title, String iconUrl, String icon2Url, String bizType, String skipUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.bizType = bizType;
        this.skipUrl = skipUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBizType() {
        return bizType;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
