/*
 * Models the operator list answer, in which each operator carries its own goods. Both levels add a
 * select flag that only setSelect changes, so a screen can mark the chosen operator and bundle.
 * Goods also have setters for id, sell price and promotion id, so code can build or adjust an
 * entry after parsing.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

import java.util.List;

/**
 * An operator with its goods; a customizable one also takes any amount from minAmount to maxAmount.
 */
public class OperatorsRsp {
    private String code;
    private String name;
    private String iconUrl;
    /**
     * When true, minAmount and maxAmount bound the free amount; both are ints, so a fractional
     * limit can't be carried.
     */
    private boolean canCustomize;
    private int minAmount;
    private int maxAmount;
    private List<GoodsBean> goods;
    /**
     * Defaults to false and changes only through setSelect.
     */
    private boolean select;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isCanCustomize() {
        return canCustomize;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * bizType m_topup, data_topup or bag_topup; a non-zero activityId marks a promotion.
     * display is a JSON list of DisplayRsp rows.
     */
    public static class GoodsBean {
        private int id;
        private String bizType;
        private String name;
        private String unit;
        private String currency;
        private String currencySymbol;
        /**
         * Both amounts are doubles; only sellPrice can be changed after parsing, through
         * setSellPrice.
         */
        private double price;
        private double sellPrice;
        /**
         * Because zero means no promotion, setActivityId(0) turns a promotion off.
         */
        private long activityId;
        private String discountInfo;
        /**
         * Raw JSON text, not a parsed list, so it has to be decoded into DisplayRsp rows before
         * use.
         */
        private String display;
        /**
         * Defaults to false until setSelect marks this bundle.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBizType() {
            return bizType;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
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

        public double getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(double sellPrice) {
            this.sellPrice = sellPrice;
        }

        public long getActivityId() {
            return activityId;
        }

        public void setActivityId(long activityId) {
            this.activityId = activityId;
        }

        public String getDiscountInfo() {
            return discountInfo;
        }

        public String getDisplay() {
            return display;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
