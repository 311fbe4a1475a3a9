package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * One order in full. orderTime is its day (yyyy-MM-dd), createTime the moment it was made and
 * payTime the moment it was paid (yyyy-MM-dd HH:mm:ss; null until paid). status is UNPAID, PAID or
 * REFUNDING. price is the goods' face price, totalMoney the amount ordered (sent again as
 * rechargeAmount when bought again) and realPayMoney the amount the buyer pays for it. sellerCode
 * is the operator's code, sellerName its name; goodsId is 0 for a custom airtime amount.
 */
public class OrderDetailRsp {
    private long orderId;
    private String accountId;
    private String orderTime;
    private String createTime;
    private String payTime;
    private String status;
    private String bizType;
    private String countryCode;
    private String sellerCode;
    private String sellerName;
    private String benefitNo;
    private int goodsId;
    private String goodsName;
    private String currency;
    private String currencySymbol;
    private double price;
    private double totalMoney;
    private double realPayMoney;

    public long getOrderId() {
        return orderId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStatus() {
        return status;
    }

    public String getBizType() {
        return bizType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getSellerCode() {
        return sellerCode;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getBenefitNo() {
        return benefitNo;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public double getPrice() {
        return price;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public double getRealPayMoney() {
        return realPayMoney;
    }
}
