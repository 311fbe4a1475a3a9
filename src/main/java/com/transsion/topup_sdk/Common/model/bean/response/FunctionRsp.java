package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * One tab of the home page, built by MainActivity: a native biz type tab (skipUrl empty) or a
 * POS002 link tab (bizType empty, skipUrl its page). imgId1 is the icon shown, imgId2 the second
 * icon the server sends.
 */
public class FunctionRsp {
    private String title;
    private String imgId1;
    private String imgId2;
    private String bizType;
    private String skipUrl;
    private boolean select;

    public FunctionRsp(String title, String imgId1, String imgId2, String bizType, String skipUrl) {
        this.title = title;
        this.imgId1 = imgId1;
        this.imgId2 = imgId2;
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
