package com.transsion.topup_sdk.Common.model.bean.response;

import java.util.List;

/**
 * One page of an account's orders, newest first; current is this page's number, from 1.
 */
public class OrderRsp {
    private List<RecordsBean> records;
    private int pages;
    private int current;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * One order of the list, with the same fields as OrderDetailRsp.
     */
    public static class RecordsBean extends OrderDetailRsp {
    }
}
