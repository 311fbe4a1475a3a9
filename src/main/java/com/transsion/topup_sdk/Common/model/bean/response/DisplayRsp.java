package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * One row of a bundle's contents (GoodsBean.getDisplay()).
 */
public class DisplayRsp {
    private String f;
    private String s;
    private String t;

    public String getF() {
        return f;
    }

    public String getS() {
        return s;
    }

    public String getT() {
        return t;
    }
}
