package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * Service control of a country: whether orders need a verify code, whether the service is
 * ONLINE, and the page to show instead when it is not.
 */
public class ControlRsp {
    private boolean orderVerifyCode;
    private String serviceStatus;
    private String standbyUrl;

    public boolean getOrderVerifyCode() {
        return orderVerifyCode;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getStandbyUrl() {
        return standbyUrl;
    }
}
