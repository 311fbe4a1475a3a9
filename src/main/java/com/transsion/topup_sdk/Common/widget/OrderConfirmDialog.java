package com.transsion.topup_sdk.Common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.utils.utilcode.util.SpUtils;
import com.transsion.topup_sdk.util.DialogUtils;

import okhttp3.ResponseBody;

/**
 * Bottom sheet showing the order about to be placed. With the stored "sp_orderVerifyCode" flag on
 * it shows a captcha (a tap asks the listener for a new one) and confirm waits for a code.
 * Confirm hands the code to the listener.
 */
public class OrderConfirmDialog extends Dialog {
    private final TextView tv_number, tv_operator, tv_biz_type, tv_price;
    private final EditText et_code;
    private final ImageView iv_code;
    private final ObserverButton btn_confirm;
    private boolean codeRequired;

    public OrderConfirmDialog(Context context, Listener listener) {
        super(context, R.style.topup_sdk_Theme_dialog_bottom);
        DialogUtils.setBottomSheet(this, R.layout.topup_sdk_dialog_order_confirm);
        tv_number = findViewById(R.id.tv_number);
        tv_operator = findViewById(R.id.tv_operator);
        tv_biz_type = findViewById(R.id.tv_biz_type);
        tv_price = findViewById(R.id.tv_price);
        et_code = findViewById(R.id.et_code);
        iv_code = findViewById(R.id.iv_code);
        btn_confirm = findViewById(R.id.btn_confirm);

        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        iv_code.setOnClickListener(v -> listener.refreshCaptcha());
        btn_confirm.setOnClickListener(v -> {
            listener.onConfirm(codeRequired ? et_code.getText().toString().trim() : "");
            dismiss();
        });
        // Without a captcha row the button stays enabled whatever the code field holds.
        btn_confirm.observerEnable(enable -> btn_confirm.setEnabled(enable || !codeRequired), et_code);
    }

    /** Fills the sheet; with the flag on, shows the captcha (none for a null body) and clears the code. */
    public void setData(String phone, ResponseBody captcha, String price, String bizLabel, String operatorName, String currency) {
        tv_number.setText(phone);
        tv_price.setText(price + " " + currency);
        tv_biz_type.setText(bizLabel);
        tv_operator.setText(operatorName);
        codeRequired = SpUtils.getInstance().getBoolean("sp_orderVerifyCode");
        findViewById(R.id.rl_code).setVisibility(codeRequired ? View.VISIBLE : View.GONE);
        if (codeRequired) {
            showCaptcha(captcha);
        }
        btn_confirm.setEnabled(!codeRequired || !TextUtils.isEmpty(et_code.getText()));
    }

    private void showCaptcha(ResponseBody body) {
        et_code.setText("");
        iv_code.setImageBitmap(body == null ? null : BitmapFactory.decodeStream(body.byteStream()));
    }

    public interface Listener {
        void onConfirm(String code);

        /** A tap on the captcha asks for a new one, which comes back through setData. */
        void refreshCaptcha();
    }
}
