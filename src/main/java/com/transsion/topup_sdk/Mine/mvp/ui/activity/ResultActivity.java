/*
 * Shows the payment outcome for the order in the "orderId" extra; H5Activity opens it when a
 * payment page ends. initData asks the presenter to check the payment. showPayResult then shows a
 * success text in the primary colour for PAID, or the status label in the accent colour for any
 * other status. The history button returns to HistoryActivity.
 */
package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.model.bean.response.EnsurePayRsp;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter2.ResultPresenter;

/** Payment result of the "orderId" extra. */
public class ResultActivity extends BaseActivity<ResultPresenter> {

    @Override
    protected ResultPresenter createPresenter() {
        return new ResultPresenter();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_result;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String orderId = getIntent().getStringExtra("orderId");
        ((TextView) findViewById(R.id.tv_order_id)).setText(getString(R.string.topup_sdk_mine_order_id) + ": " + orderId);
        // Registered only for its click; it is the only view that reaches onViewClick.
        findView(R.id.btn_history);
        // The order id comes from the extra as text and is checked again with the backend, not
        // taken from the web page.
        presenter.ensurePayment(orderId);
    }

    @Override
    protected void onViewClick(View v) {
        // Replaces a history page below, so it shows the order's new status.
        startActivity(new Intent(this, HistoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Finishing also covers the case with no history page below, where CLEAR_TOP has nothing
        // to clear.
        finish();
    }

    public void showPayResult(EnsurePayRsp rsp) {
        boolean paid = "PAID".equals(rsp.getStatus());
        TextView tvResult = findViewById(R.id.tv_result);
        // Other statuses reuse HistoryActivity.label; for example UNPAID shows the unpaid status
        // text.
        tvResult.setText(paid ? getString(R.string.topup_sdk_mine_pay_success) : HistoryActivity.label(this, rsp.getStatus()));
        tvResult.setTextColor(getResources().getColor(paid ? R.color.topup_sdk_primary : R.color.topup_sdk_accent));
    }
}
