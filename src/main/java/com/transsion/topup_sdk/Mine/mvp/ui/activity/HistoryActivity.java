package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.topup_sdk.Common.model.bean.entity.HistoryEntity;
import com.transsion.topup_sdk.Common.model.bean.response.OrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.Common.widget.CustomClassicsFooter;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.H5Activity;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter2.HistoryPresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's orders, a page of 10 at a time, grouped by day with the newest first. Pulling up
 * loads the next page; an unpaid order can be paid from the list, and a tap opens its detail.
 */
public class HistoryActivity extends BaseActivity<HistoryPresenter> {
    private SmartRefreshLayout refreshLayout;
    private BaseSectionQuickAdapter<HistoryEntity, BaseViewHolder> adapter;
    // Every record loaded so far, in the server's order; regrouped as a whole after each page,
    // so a day that spans two pages keeps one header.
    private final List<OrderRsp.RecordsBean> records = new ArrayList<>();
    // The last page shown (0 before the first arrives).
    private int page;

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_history;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        RecyclerView rvHistory = (RecyclerView) findViewById(R.id.rv_history);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseSectionQuickAdapter<HistoryEntity, BaseViewHolder>(R.layout.topup_sdk_item_history_header, R.layout.topup_sdk_item_history, new ArrayList<HistoryEntity>()) {
            @Override
            protected void convertHeader(@NonNull BaseViewHolder helper, HistoryEntity item) {
                helper.setText(R.id.tv_date, item.getRecord().getOrderTime() + "");
            }

            @Override
            protected void convert(@NonNull BaseViewHolder helper, HistoryEntity item) {
                OrderRsp.RecordsBean record = item.getRecord();
                boolean unpaid = "UNPAID".equals(record.getStatus());
                helper.setText(R.id.tv_number, record.getBenefitNo() + "");
                helper.setText(R.id.tv_name, bizTypeText(getContext(), record.getBizType()) + " · " + record.getSellerName());
                helper.setText(R.id.tv_time, record.getCreateTime() + "");
                helper.setText(R.id.tv_amount, money(record.getCurrencySymbol(), record.getRealPayMoney()));
                helper.setText(R.id.tv_status, statusText(getContext(), record.getStatus()));
                helper.setTextColorRes(R.id.tv_status, unpaid ? R.color.topup_sdk_accent : R.color.topup_sdk_primary);
                helper.setGone(R.id.btn_pay, !unpaid);
            }
        };
        adapter.addChildClickViewIds(R.id.btn_pay);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                presenter.loadPlatforms(((HistoryEntity) adapter.getItem(position)).getRecord());
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HistoryEntity entity = (HistoryEntity) adapter.getItem(position);
                if (!entity.isHeader()) {
                    DetailActivity.start(HistoryActivity.this, entity.getRecord());
                }
            }
        });
        rvHistory.setAdapter(adapter);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new CustomClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadOrderPage(page + 1);
            }
        });
        presenter.loadOrderPage(1);
    }

    /**
     * Adds one page to the list. A page of fewer than 10 records, or the last page, ends the
     * loading for good.
     */
    public void showOrders(OrderRsp data) {
        page++;
        List<OrderRsp.RecordsBean> pageRecords = data.getRecords() == null ? new ArrayList<OrderRsp.RecordsBean>() : data.getRecords();
        records.addAll(pageRecords);
        adapter.setList(presenter.groupOrdersByTime(records));
        if (pageRecords.size() < 10 || data.getCurrent() >= data.getPages()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * The payment page of an unpaid order from the list.
     */
    public void onPreOrderSuccess(PreOrderRsp rsp, long orderId) {
        H5Activity.start(this, rsp.getWebUrl(), orderId + "");
    }

    /**
     * The text of an order status: UNPAID, PAID, REFUNDING or FAILED.
     */
    static String statusText(Context context, String status) {
        if ("UNPAID".equals(status)) {
            return context.getString(R.string.topup_sdk_mine_status_unpaid);
        } else if ("PAID".equals(status)) {
            return context.getString(R.string.topup_sdk_mine_status_paid);
        } else if ("REFUNDING".equals(status)) {
            return context.getString(R.string.topup_sdk_mine_status_refunding);
        } else if ("FAILED".equals(status)) {
            return context.getString(R.string.topup_sdk_mine_status_failed);
        }
        return status + "";
    }

    /**
     * The label of a biz type, as the order dialogs name it.
     */
    static String bizTypeText(Context context, String bizType) {
        if ("m_topup".equals(bizType)) {
            return context.getString(R.string.topup_sdk_airtime);
        } else if ("data_topup".equals(bizType)) {
            return context.getString(R.string.topup_sdk_data);
        } else if ("bag_topup".equals(bizType)) {
            return context.getString(R.string.topup_sdk_Bundle_Offers);
        }
        return bizType + "";
    }

    /**
     * An amount after its currency symbol, without a trailing ".0": "₦500", "₦1,500.75".
     */
    static String money(String symbol, double amount) {
        return (symbol == null ? "" : symbol) + new DecimalFormat("#,##0.##").format(amount);
    }
}
