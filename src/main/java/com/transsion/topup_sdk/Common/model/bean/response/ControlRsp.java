/*
 * Service-control values from the backend: whether orders need a verification code, a status
 * string and a standby address.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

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
