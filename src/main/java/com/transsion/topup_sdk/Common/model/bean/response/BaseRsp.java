package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * The envelope of every backend answer: code 0 is success, any other a business error told in msg.
 */
public class BaseRsp<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
