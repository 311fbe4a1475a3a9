/*
 * Answer to a payment check: an order id and a status string.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

public class EnsurePayRsp {
    private long orderId;
    private String status;

    public long getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }
}
