package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * One home tab, built by MainActivity: a biz type tab (skipUrl empty) or a POS002 link tab.
 * The second icon is not shown.
 */
public class FunctionRsp {
    private final String title;
    private final String imgId1;
    private final String bizType;
    private final String skipUrl;
    private boolean select;

    public FunctionRsp(String title, String imgId1, String imgId2, String bizType, String skipUrl) {
        this.title = title;
        this.imgId1 = imgId1;
        this.bizType = bizType;
        this.skipUrl = skipUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgId1() {
        return imgId1;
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
