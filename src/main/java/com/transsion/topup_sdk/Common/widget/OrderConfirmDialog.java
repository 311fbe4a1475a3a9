package com.transsion.topup_sdk.Common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.utils.utilcode.util.SpUtils;
import com.transsion.topup_sdk.net.ApiClient;
import com.transsion.topup_sdk.network.ApiService;
import com.transsion.topup_sdk.storage.AppPreferences;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet that shows the order about to be placed (number, operator, type, price). When the
 * stored "sp_orderVerifyCode" flag is on it also shows a captcha row, and confirm waits for a
 * code; a tap on the captcha image fetches a new one. Confirm hands the code to the listener.
 */
public class OrderConfirmDialog extends Dialog {
    private final Listener mListener;
    private final TextView tv_number, tv_operator, tv_biz_type, tv_price;
    private final RelativeLayout rl_code;
    private final EditText et_code;
    private final ImageView iv_code;
    private final ObserverButton btn_confirm;
    private boolean codeRequired;

    public OrderConfirmDialog(Context context, Listener listener) {
        super(context, R.style.topup_sdk_Theme_dialog_bottom);
        mListener = listener;
        setContentView(LayoutInflater.from(context).inflate(R.layout.topup_sdk_dialog_order_confirm, null));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        tv_number = findViewById(R.id.tv_number);
        tv_operator = findViewById(R.id.tv_operator);
        tv_biz_type = findViewById(R.id.tv_biz_type);
        tv_price = findViewById(R.id.tv_price);
        rl_code = findViewById(R.id.rl_code);
        et_code = findViewById(R.id.et_code);
        iv_code = findViewById(R.id.iv_code);
        btn_confirm = findViewById(R.id.btn_confirm);

        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        iv_code.setOnClickListener(v -> refreshCaptcha());
        btn_confirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirm(codeRequired ? et_code.getText().toString().trim() : "");
            }
            dismiss();
        });
        // Without a captcha row the button stays enabled whatever the code field holds.
        btn_confirm.observerEnable(new ObserverButton.Listener() {
            @Override
            public void listener(Boolean enable) {
                if (!codeRequired) {
                    btn_confirm.setEnabled(true);
                }
            }
        }, et_code);
    }

    /**
     * Fills the sheet. With the verify-code flag on, the captcha row shows: a body is decoded into
     * the image (a null body clears it) and the code typed for an earlier image is cleared.
     */
    public void setData(String phone, ResponseBody captcha, String price, String bizLabel, String operatorName, String currency) {
        tv_number.setText(phone);
        tv_price.setText(price + " " + currency);
        tv_biz_type.setText(bizLabel);
        tv_operator.setText(operatorName);

        codeRequired = SpUtils.getInstance().getBoolean("sp_orderVerifyCode");
        rl_code.setVisibility(codeRequired ? View.VISIBLE : View.GONE);
        if (codeRequired) {
            showCaptcha(captcha);
        }
        btn_confirm.setEnabled(!codeRequired || !TextUtils.isEmpty(et_code.getText()));
    }

    private void showCaptcha(ResponseBody body) {
        et_code.setText("");
        Bitmap bitmap = body == null ? null : BitmapFactory.decodeStream(body.byteStream());
        iv_code.setImageBitmap(bitmap);
    }

    /** Asks for a new captcha, as RechargePresenter.loadCaptcha does; a failure keeps the old one. */
    private void refreshCaptcha() {
        ApiClient.createService(ApiService.class).fetchCaptcha(AppPreferences.cachedBizType, 98, 40).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isShowing()) {
                    showCaptcha(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public interface Listener {
        void onConfirm(String code);
    }
}
