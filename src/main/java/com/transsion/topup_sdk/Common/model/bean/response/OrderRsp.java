package com.transsion.topup_sdk.Common.model.bean.response;

import java.util.List;

/**
 * One page of an account's orders, newest first: records, the total count, the page count, and
 * this page's number (current, from 1) and size.
 */
public class OrderRsp {
    private List<RecordsBean> records;
    private int total;
    private int pages;
    private int current;
    private int size;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }

    public int getCurrent() {
        return current;
    }

    public int getSize() {
        return size;
    }

    /**
     * One order of the list, with the same fields as OrderDetailRsp.
     */
    public static class RecordsBean {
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
}
