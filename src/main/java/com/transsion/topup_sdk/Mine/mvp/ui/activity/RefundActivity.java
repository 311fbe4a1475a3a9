package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter2.RefundPresenter;

/**
 * Refund form of a paid order: the card to pay back to and a phone or email to reach the buyer.
 */
public class RefundActivity extends BaseActivity<RefundPresenter> {
    private String orderId;
    private EditText etCardNo, etHolder, etBank, etPhone, etEmail;
    private View btnSubmit;
    private TextView tvRefundState;
    // 0 nothing sent, 1 the request is going out, 2 the request was accepted.
    private int refundState;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected RefundPresenter createPresenter() {
        return new RefundPresenter();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_refund;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        orderId = getIntent().getStringExtra("orderId");
        ((TextView) findViewById(R.id.tv_order_id)).setText(getString(R.string.topup_sdk_mine_order_id) + ": " + orderId);
        etCardNo = (EditText) findViewById(R.id.et_card_no);
        etHolder = (EditText) findViewById(R.id.et_holder);
        etBank = (EditText) findViewById(R.id.et_bank);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etEmail = (EditText) findViewById(R.id.et_email);
        tvRefundState = (TextView) findViewById(R.id.tv_refund_state);
        btnSubmit = findView(R.id.btn_submit);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            presenter.submitRefund(orderId, etCardNo.getText().toString().trim(), etHolder.getText().toString().trim(),
                    etBank.getText().toString().trim(), etPhone.getText().toString().trim(), etEmail.getText().toString().trim());
        }
    }

    /**
     * Called as the request goes out and again when it is accepted. The form can't be sent twice
     * meanwhile.
     */
    public void updateRefundState() {
        refundState++;
        btnSubmit.setEnabled(false);
        if (refundState == 1) {
            tvRefundState.setText(R.string.topup_sdk_mine_refund_sending);
        } else {
            tvRefundState.setText(R.string.topup_sdk_mine_refund_accepted);
        }
    }

    /**
     * A refused request (ApiCallback's business error) ends the sending state: the form can be
     * corrected and sent again.
     */
    @Override
    public void release() {
        if (refundState == 1) {
            refundState = 0;
            tvRefundState.setText("");
            btnSubmit.setEnabled(true);
        }
    }
}
