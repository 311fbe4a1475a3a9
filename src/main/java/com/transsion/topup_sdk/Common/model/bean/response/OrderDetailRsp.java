/*
 * A read-only record of a single order as parsed from the backend: who it was for, the seller and
 * goods, and the amounts. OrderRsp.RecordsBean extends it, so list rows and the detail view share
 * these getters.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * One order. orderTime is its day, createTime its moment; status is UNPAID, PAID or REFUNDING.
 * totalMoney is the amount ordered, realPayMoney what the buyer pays; goodsId is 0 for a custom amount.
 */
public class OrderDetailRsp {
    /**
     * A long, the same type as EnsurePayRsp's order id.
     */
    private long orderId;
    private String accountId;
    private String orderTime;
    private String createTime;
    private String status;
    private String bizType;
    private String countryCode;
    private String sellerCode;
    private String sellerName;
    private String benefitNo;
    /**
     * An int, the same type as GoodsBean's id, so the two compare directly.
     */
    private int goodsId;
    private String goodsName;
    private String currency;
    private String currencySymbol;
    /**
     * Both amounts are doubles, and currency and currencySymbol name the currency they are in.
     */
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

    public double getTotalMoney() {
        return totalMoney;
    }

    public double getRealPayMoney() {
        return realPayMoney;
    }
}
