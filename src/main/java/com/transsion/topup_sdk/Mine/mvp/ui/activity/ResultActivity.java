package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.model.bean.response.EnsurePayRsp;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter2.ResultPresenter;

/**
 * Payment result of one order, opened when the payment page comes back to the back url. It asks
 * the server whether the order is paid and offers the order history.
 */
public class ResultActivity extends BaseActivity<ResultPresenter> {
    private TextView tvResult;
    private TextView tvOrderId;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected ResultPresenter createPresenter() {
        return new ResultPresenter();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_result;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String orderId = getIntent().getStringExtra("orderId");
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        findView(R.id.btn_history);
        tvOrderId.setText(getString(R.string.topup_sdk_mine_order_id) + ": " + orderId);
        presenter.ensurePayment(orderId);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_history) {
            // A history page already open below is replaced, so it shows the order as it is now.
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * PAID shows the payment as successful; any other status (UNPAID, REFUNDING, FAILED) is
     * named as it is.
     */
    public void showPayResult(EnsurePayRsp rsp) {
        if ("PAID".equals(rsp.getStatus())) {
            tvResult.setText(R.string.topup_sdk_mine_pay_success);
            tvResult.setTextColor(getResources().getColor(R.color.topup_sdk_primary));
        } else {
            tvResult.setText(HistoryActivity.statusText(this, rsp.getStatus()));
            tvResult.setTextColor(getResources().getColor(R.color.topup_sdk_accent));
        }
        tvOrderId.setText(getString(R.string.topup_sdk_mine_order_id) + ": " + rsp.getOrderId());
    }
}
