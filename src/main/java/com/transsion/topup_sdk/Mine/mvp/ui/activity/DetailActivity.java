package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.google.gson.Gson;
import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.Common.model.bean.response.ControlRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OrderDetailRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.Common.widget.CreateOrderDialog;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.H5Activity;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.presenter2.DetailPresenter;

import okhttp3.ResponseBody;

/**
 * One order of the history. An unpaid order can be paid, a paid one refunded, and any can be
 * bought again through CreateOrderDialog.
 */
public class DetailActivity extends BaseActivity<DetailPresenter> {
    private OrderRsp.RecordsBean record;
    private OrderDetailRsp orderDetail;
    private CreateOrderDialog createOrderDialog;

    private TextView tvOrderId, tvTime, tvType, tvOperator, tvGoods, tvNumber, tvAmount, tvPayAmount, tvStatus;
    private View btnPay, btnBuyAgain, btnRefund;

    /**
     * The record goes as JSON in the "record" extra.
     */
    public static void start(Context context, OrderRsp.RecordsBean record) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("record", new Gson().toJson(record));
        context.startActivity(intent);
    }

    @Override
    protected DetailPresenter createPresenter() {
        return new DetailPresenter();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        record = new Gson().fromJson(getIntent().getStringExtra("record"), OrderRsp.RecordsBean.class);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvOperator = (TextView) findViewById(R.id.tv_operator);
        tvGoods = (TextView) findViewById(R.id.tv_goods);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        btnPay = findView(R.id.btn_pay);
        btnBuyAgain = findView(R.id.btn_buy_again);
        btnRefund = findView(R.id.btn_refund);
        presenter.queryOrderDetail(record);
    }

    /**
     * Back from a payment or a refund, the order is read again, so its new status shows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.queryOrderDetail(record);
    }

    @Override
    protected void onViewClick(View v) {
        if (orderDetail == null) {
            return;
        }
        if (v.getId() == R.id.btn_pay) {
            presenter.loadPlatforms("", orderDetail, true);
        } else if (v.getId() == R.id.btn_buy_again) {
            presenter.loadControl(orderDetail.getCountryCode());
        } else if (v.getId() == R.id.btn_refund) {
            RefundActivity.start(this, orderDetail.getOrderId() + "");
        }
    }

    public void showOrderDetail(OrderDetailRsp detail) {
        orderDetail = detail;
        tvOrderId.setText(detail.getOrderId() + "");
        tvTime.setText(detail.getCreateTime() + "");
        tvType.setText(HistoryActivity.bizTypeText(this, detail.getBizType()));
        tvOperator.setText(detail.getSellerName() + "");
        tvGoods.setText(detail.getGoodsName() + "");
        tvNumber.setText(detail.getBenefitNo() + "");
        tvAmount.setText(HistoryActivity.money(detail.getCurrencySymbol(), detail.getTotalMoney()));
        tvPayAmount.setText(HistoryActivity.money(detail.getCurrencySymbol(), detail.getRealPayMoney()));
        tvStatus.setText(HistoryActivity.statusText(this, detail.getStatus()));
        btnPay.setVisibility("UNPAID".equals(detail.getStatus()) ? View.VISIBLE : View.GONE);
        btnBuyAgain.setVisibility(View.VISIBLE);
        btnRefund.setVisibility("PAID".equals(detail.getStatus()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the buy-again sheet, with the captcha row when the control asks for a verify code.
     * Its confirm creates a new order from this one with the code typed.
     */
    public void onControlLoaded(ControlRsp control) {
        if (createOrderDialog == null) {
            createOrderDialog = new CreateOrderDialog(this, new CreateOrderDialog.Listener() {
                @Override
                public void onClick(String code) {
                    presenter.loadPlatforms(code, orderDetail, false);
                }

                @Override
                public void loadCaptcha() {
                    presenter.loadVerifyImage();
                }
            });
        }
        createOrderDialog.show(orderDetail, control != null && control.getOrderVerifyCode());
    }

    public void showVerifyImage(ResponseBody body) {
        if (body != null && createOrderDialog != null) {
            createOrderDialog.upDateCode(body);
        }
    }

    /**
     * The payment page of this order (pay) or of the new one (buy again).
     */
    public void onPreOrderSuccess(PreOrderRsp rsp, String orderId) {
        if (createOrderDialog != null && createOrderDialog.isShowing()) {
            createOrderDialog.dismiss();
        }
        H5Activity.start(this, rsp.getWebUrl(), orderId);
    }

    /**
     * Tells what a business code of the new order means, as the top-up tab does.
     */
    public void onCreateOrderError(int code, BaseRsp<String> rsp) {
        if (code == 1427 || code == 1428) {
            Toast.makeText(this, getString(R.string.topup_sdk_You_have_reached_quantity_limit_1), Toast.LENGTH_SHORT).show();
        } else if (code == 1429 || code == 1430) {
            Toast.makeText(this, getString(R.string.topup_sdk_You_have_reached_quantity_limit_12), Toast.LENGTH_SHORT).show();
        } else if (code == 1425) {
            Toast.makeText(this, getString(R.string.topup_sdk_invalid_verify_code), Toast.LENGTH_SHORT).show();
        }
    }
}
