/*
 * Collects bank details for refunding the order in the "orderId" extra and sends them through the
 * presenter. Each updateRefundState call moves the screen one step, first to the sending text and
 * then to the accepted text, and keeps submit disabled. release, the base class's failure hook,
 * reopens the form only while the request is still in the sending step.
 */
package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter2.RefundPresenter;

/** Refund form of the "orderId" extra. */
public class RefundActivity extends BaseActivity<RefundPresenter> {
    /**
     * Kept so submitting can be disabled while a request is out and enabled again after a failure.
     */
    private View btnSubmit;
    private TextView tvRefundState;
    // 0 nothing sent, 1 the request is going out, 2 it was accepted.
    private int refundState;

    @Override
    protected RefundPresenter createPresenter() {
        return new RefundPresenter();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_refund;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_order_id)).setText(getString(R.string.topup_sdk_mine_order_id) + ": " + getIntent().getStringExtra("orderId"));
        tvRefundState = findViewById(R.id.tv_refund_state);
        btnSubmit = findView(R.id.btn_submit);
    }

    @Override
    protected void onViewClick(View v) {
        // Every field is trimmed; empty fields are passed on as empty strings without any check
        // here.
        presenter.submitRefund(getIntent().getStringExtra("orderId"), field(R.id.et_card_no), field(R.id.et_holder),
                field(R.id.et_bank), field(R.id.et_phone), field(R.id.et_email));
    }

    private String field(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    public void updateRefundState() {
        // The first call gives 1 and shows the sending text; every later call shows the accepted
        // text.
        refundState++;
        btnSubmit.setEnabled(false);
        tvRefundState.setText(refundState == 1 ? R.string.topup_sdk_mine_refund_sending : R.string.topup_sdk_mine_refund_accepted);
    }

    // A refused request (business error) reopens the form.
    @Override
    public void release() {
        // Once the request has been accepted (state 2), a later failure leaves the form closed.
        if (refundState == 1) {
            refundState = 0;
            tvRefundState.setText("");
            btnSubmit.setEnabled(true);
        }
    }
}
