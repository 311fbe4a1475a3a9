/*
 * Shows one order, rebuilt from the "record" extra (the JSON of an OrderRsp.RecordsBean), and
 * offers to pay it, buy it again or ask for a refund. initData and every return to the screen ask
 * the presenter for the detail of that record. showOrderDetail stores the answer in orderDetail
 * and fills the fields, and every action reads orderDetail. Buying again loads control settings
 * first, then opens CreateOrderDialog with the control's verify-code flag, and a successful
 * pre-order opens its web url in H5Activity with the order id as code.
 */
package com.transsion.topup_sdk.Mine.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

/** The order of the "record" extra (JSON): pay, refund or buy it again. */
public class DetailActivity extends BaseActivity<DetailPresenter> implements CreateOrderDialog.Listener {
    private OrderRsp.RecordsBean record;
    /**
     * Null until the first showOrderDetail and replaced on each reload, so every action uses the
     * latest status.
     */
    private OrderDetailRsp orderDetail;
    /**
     * Made on the first onControlLoaded and reused for later buy-again rounds, keeping any code
     * the user typed.
     */
    private CreateOrderDialog createOrderDialog;

    @Override
    protected DetailPresenter createPresenter() {
        return new DetailPresenter();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The record is kept in a field so onRestart can query the same order again.
        record = new Gson().fromJson(getIntent().getStringExtra("record"), OrderRsp.RecordsBean.class);
        presenter.queryOrderDetail(record);
    }

    // Back from a payment or a refund, the new status shows.
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.queryOrderDetail(record);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // Pays the shown order with an empty verify code and true; onClick makes the same call
            // with the dialog's code and false to buy again.
            presenter.loadPlatforms("", orderDetail, true);
        } else if (v.getId() == R.id.btn_buy_again) {
            // Buying again first loads control settings for the order's country; onControlLoaded
            // then opens the dialog.
            presenter.loadControl(orderDetail.getCountryCode());
        } else {
            // Any other registered click is taken as refund; + "" turns the order id into the
            // String extra that RefundActivity reads with getStringExtra.
            startActivity(new Intent(this, RefundActivity.class).putExtra("orderId", orderDetail.getOrderId() + ""));
        }
    }

    /**
     * setText goes through String.valueOf, so an absent field shows as "null" instead of throwing.
     */
    public void showOrderDetail(OrderDetailRsp detail) {
        orderDetail = detail;
        setText(R.id.tv_order_id, detail.getOrderId());
        setText(R.id.tv_time, detail.getCreateTime());
        setText(R.id.tv_type, HistoryActivity.label(this, detail.getBizType()));
        setText(R.id.tv_operator, detail.getSellerName());
        setText(R.id.tv_goods, detail.getGoodsName());
        setText(R.id.tv_number, detail.getBenefitNo());
        // Amounts are formatted by HistoryActivity.money; for example the symbol "$" and 1234.5
        // show as "$1,234.5".
        setText(R.id.tv_amount, HistoryActivity.money(detail.getCurrencySymbol(), detail.getTotalMoney()));
        setText(R.id.tv_pay_amount, HistoryActivity.money(detail.getCurrencySymbol(), detail.getRealPayMoney()));
        setText(R.id.tv_status, HistoryActivity.label(this, detail.getStatus()));
        // The buttons work once the detail is here.
        findView(R.id.btn_pay).setVisibility("UNPAID".equals(detail.getStatus()) ? View.VISIBLE : View.GONE);
        findView(R.id.btn_buy_again).setVisibility(View.VISIBLE);
        // Pay shows only for UNPAID and refund only for PAID, so at most one of the two is
        // visible, while buy again shows for any status.
        findView(R.id.btn_refund).setVisibility("PAID".equals(detail.getStatus()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Accepts any value and shows its String.valueOf, so numbers and nulls can be passed as they
     * are; the id must name a TextView.
     */
    private void setText(int id, Object text) {
        ((TextView) findViewById(id)).setText(String.valueOf(text));
    }

    public void onControlLoaded(ControlRsp control) {
        if (createOrderDialog == null) {
            createOrderDialog = new CreateOrderDialog(this, this);
        }
        // A null control or a false flag opens the dialog without asking for a verify code.
        createOrderDialog.show(orderDetail, control != null && control.getOrderVerifyCode());
    }

    // CreateOrderDialog's confirm: buy this order again.
    @Override
    public void onClick(String code) {
        // The code typed in the dialog goes into the same loadPlatforms call as paying, but with
        // false.
        presenter.loadPlatforms(code, orderDetail, false);
    }

    @Override
    public void loadCaptcha() {
        // Passes the dialog's captcha request to the presenter.
        presenter.loadVerifyImage();
    }

    public void showVerifyImage(ResponseBody body) {
        // A null body leaves the dialog's current image in place.
        if (body != null) {
            createOrderDialog.updateCode(body);
        }
    }

    public void onPreOrderSuccess(PreOrderRsp rsp, String orderId) {
        if (createOrderDialog != null) {
            // The dialog is null if no buy-again round was ever opened, hence the check.
            createOrderDialog.dismiss();
        }
        // The order id becomes H5Activity's code, which H5Activity hands to ResultActivity once
        // the page reaches its back url.
        H5Activity.start(this, rsp.getWebUrl(), orderId);
    }

    public void onCreateOrderError(int code, BaseRsp<String> rsp) {
        // Maps business codes to messages: 1425 is an invalid verify code, 1427 and 1428 share one
        // quantity-limit text, and 1429 and 1430 share another. For example, code 1428 shows
        // topup_sdk_You_have_reached_quantity_limit_1.
        int message = code == 1425 ? R.string.topup_sdk_invalid_verify_code
                : code == 1427 || code == 1428 ? R.string.topup_sdk_You_have_reached_quantity_limit_1
                : code == 1429 || code == 1430 ? R.string.topup_sdk_You_have_reached_quantity_limit_12 : 0;
        // Any other code maps to 0 and shows no toast.
        if (message != 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
