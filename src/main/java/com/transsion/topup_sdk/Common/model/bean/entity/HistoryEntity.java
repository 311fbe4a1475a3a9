/*
 * Wraps one order record for a sectioned list and flags whether the row is a date header or an
 * ordinary order; the one-argument constructor always makes an order row.
 */
package com.transsion.topup_sdk.Common.model.bean.entity;

import com.chad.library.adapter.base.entity.JSectionEntity;
import com.transsion.topup_sdk.Common.model.bean.response.OrderRsp;

/** A history row: an order, or a date header holding its group's first record. */
public class HistoryEntity extends JSectionEntity {
    private boolean isHeader;
    private OrderRsp.RecordsBean record;

    public HistoryEntity(boolean isHeader, OrderRsp.RecordsBean record) {
        this.isHeader = isHeader;
        this.record = record;
    }

    public HistoryEntity(OrderRsp.RecordsBean record) {
        this(false, record);
    }

    /**
     * Answers the library's section check with the flag fixed at construction.
     */
    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public OrderRsp.RecordsBean getRecord() {
        return record;
    }
}
