/*
 * Lists the user's orders page by page under day headers. initData builds a section adapter and
 * asks for page 1. Each arriving page goes to showOrders, which adds it to records, counts the
 * page, regroups the whole list, and tells the refresh layout whether more can load; load-more
 * then asks for page + 1. Tapping a row opens DetailActivity with the record as JSON, and a row's
 * pay button calls loadPlatforms for its record, while onPreOrderSuccess opens the returned web
 * url in H5Activity. label and money are also used by DetailActivity and ResultActivity.
 */
package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.transsion.topup_sdk.Common.model.bean.entity.HistoryEntity;
import com.transsion.topup_sdk.Common.model.bean.response.OrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.H5Activity;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter2.HistoryPresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The orders, 10 a page, grouped by day; pulling up loads more. */
public class HistoryActivity extends BaseActivity<HistoryPresenter> {
    /**
     * Pull-to-refresh is switched off, so only load-more is used, and showOrders ends each load.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Headers and rows are both HistoryEntity; isHeader picks the layout and whether convertHeader
     * or convert binds it.
     */
    private BaseSectionQuickAdapter<HistoryEntity, BaseViewHolder> adapter;
    // Regrouped as a whole after each page, so a day spanning two pages keeps one header.
    private final List<OrderRsp.RecordsBean> records = new ArrayList<>();
    /**
     * Number of pages received so far. It starts at 0, so the first request is page 1 and
     * load-more asks for page + 1.
     */
    private int page;

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_history;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The header layout comes first and the row layout second; the list starts empty until the
        // first page arrives.
        adapter = new BaseSectionQuickAdapter<HistoryEntity, BaseViewHolder>(R.layout.topup_sdk_item_history_header, R.layout.topup_sdk_item_history, new ArrayList<>()) {
            @Override
            protected void convertHeader(BaseViewHolder helper, HistoryEntity item) {
                // A header also carries a record, and that record's order time is the day text
                // shown.
                helper.setText(R.id.tv_date, item.getRecord().getOrderTime());
            }

            @Override
            protected void convert(BaseViewHolder helper, HistoryEntity item) {
                OrderRsp.RecordsBean record = item.getRecord();
                // The UNPAID flag sets both the status colour (accent when unpaid) and whether the
                // pay button is shown.
                boolean unpaid = "UNPAID".equals(record.getStatus());
                helper.setText(R.id.tv_number, record.getBenefitNo())
                        .setText(R.id.tv_name, label(getContext(), record.getBizType()) + " · " + record.getSellerName())
                        .setText(R.id.tv_time, record.getCreateTime())
                        .setText(R.id.tv_amount, money(record.getCurrencySymbol(), record.getRealPayMoney()))
                        .setText(R.id.tv_status, label(getContext(), record.getStatus()))
                        .setTextColorRes(R.id.tv_status, unpaid ? R.color.topup_sdk_accent : R.color.topup_sdk_primary)
                        .setGone(R.id.btn_pay, !unpaid);
            }
        };
        // btn_pay is the only view registered for child clicks, so the child listener below always
        // means pay.
        adapter.addChildClickViewIds(R.id.btn_pay);
        // Headers have no pay button, so the item at this position is always a row with a record.
        adapter.setOnItemChildClickListener((list, view, position) -> presenter.loadPlatforms(adapter.getItem(position).getRecord()));
        adapter.setOnItemClickListener((list, view, position) -> {
            HistoryEntity entity = adapter.getItem(position);
            // Headers are skipped; only rows open the detail.
            if (!entity.isHeader()) {
                // The record travels as JSON, and DetailActivity rebuilds it with Gson.
                startActivity(new Intent(this, DetailActivity.class).putExtra("record", new Gson().toJson(entity.getRecord())));
            }
        });
        RecyclerView rvHistory = findViewById(R.id.rv_history);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        // page + 1 is the next unread page because page grows only when a page has arrived in
        // showOrders.
        refreshLayout.setOnLoadMoreListener(layout -> presenter.loadOrderPage(page + 1));
        presenter.loadOrderPage(1);
    }

    public void showOrders(OrderRsp data) {
        // Counted before the check below, so page equals the number of pages received, including
        // this one.
        page++;
        if (data.getRecords() != null) {
            records.addAll(data.getRecords());
        }
        // The whole accumulated list is regrouped and replaces the adapter's data instead of being
        // appended.
        adapter.setList(presenter.groupOrdersByTime(records));
        // A short page or the last one ends the loading.
        if (records.size() < page * 10 || data.getCurrent() >= data.getPages()) {
            // For example, after page 2, a total of 14 records is under 2 × 10 and ends the list,
            // while 20 records with current 2 of 3 pages keeps it open.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public void onPreOrderSuccess(PreOrderRsp rsp, long orderId) {
        // The numeric id is passed to H5Activity as text; H5Activity gives it to ResultActivity as
        // the payment's order id.
        H5Activity.start(this, rsp.getWebUrl(), orderId + "");
    }

    // The text of an order status or biz type.
    static String label(Context context, String value) {
        // labels and the list of names below must keep the same order, index for index.
        int[] labels = {R.string.topup_sdk_mine_status_unpaid, R.string.topup_sdk_mine_status_paid,
                R.string.topup_sdk_mine_status_refunding, R.string.topup_sdk_mine_status_failed,
                R.string.topup_sdk_airtime, R.string.topup_sdk_data, R.string.topup_sdk_Bundle_Offers};
        // indexOf gives -1 for any name not in the list, null included.
        int index = Arrays.asList("UNPAID", "PAID", "REFUNDING", "FAILED", "m_topup", "data_topup", "bag_topup").indexOf(value);
        // Unknown values show as they are, for example "REFUNDED" shows "REFUNDED"; value + ""
        // makes null show as "null".
        return index < 0 ? value + "" : context.getString(labels[index]);
    }

    static String money(String symbol, double amount) {
        // Shows up to two decimals, with grouping commas and no trailing zeros: "$" and 1234.5
        // give "$1,234.5", and 1000 gives "$1,000". A null symbol gives no prefix.
        return (symbol == null ? "" : symbol) + new DecimalFormat("#,##0.##").format(amount);
    }
}
