/*
 * Bottom-sheet dialog that shows an order summary before payment and can ask for a captcha code
 * first. The constructor inflates the layout, sets up the window, then looks up the views and
 * wires their clicks. Callers then call show with the order detail, which fills the text fields
 * and can reveal the captcha row, asking the listener for an image. That image comes back through
 * updateCode, and the confirm button passes the typed code back to the listener. All views are
 * held in fields, so show and updateCode depend on the constructor having run first.
 */
package com.transsion.topup_sdk.Common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.transsion.topup_sdk.Common.model.bean.response.OrderDetailRsp;
import com.transsion.topup_sdk.Common.utils.utilcode.util.SpUtils;
import com.transsion.topup_sdk.util.ImageLoader;

import okhttp3.ResponseBody;

public class CreateOrderDialog extends Dialog {

    private View mView;
    /**
     * May be null; every callback site checks it before calling.
     */
    private Listener mListener;
    /**
     * Kept so show can cast it to Activity for the isFinishing check, so it must be an Activity
     * when show is called.
     */
    private Context mContext;
    private ImageView iv_close;
    private RelativeLayout rl_code;
    private TextView tv_title,tv_operator,tv_number,tv_price,tv_actual_price;

    private EditText et_code;
    private ImageView iv_code, iv_icon;

    private ObserverButton btn_confirm;

    public CreateOrderDialog(Context context, Listener listener) {
        super(context, R.style.topup_sdk_Theme_dialog_bottom);
        this.mContext = context;
        mListener = listener;

        // The layout is inflated with no parent and set as content before initView, because
        // findViewById searches this content view.
        mView = LayoutInflater.from(context).inflate(R.layout.topup_sdk_dialog_ceate_order, null);
        setContentView(mView);

        // Window setup comes first, then view binding; reordering initView before setContentView
        // would make every findViewById return null.
        onCreateView();
        initView();
        initData();
        initListener();
    }

    private void initListener() {
    }

    private void initData() {
    }


    private void initView() {
        btn_confirm = findViewById(R.id.btn_confirm);
        // The confirm button, the close icon and the captcha image all route to the single
        // onClick, which tells them apart by view id.
        btn_confirm.setOnClickListener(this::onClick);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this::onClick);

        tv_title =findViewById(R.id.tv_title);
        iv_icon =findViewById(R.id.iv_icon);
        tv_operator =findViewById(R.id.tv_operator);
        tv_number =findViewById(R.id.tv_number);
        tv_price =findViewById(R.id.tv_price);
        tv_actual_price =findViewById(R.id.tv_actual_price);

        rl_code =findViewById(R.id.rl_code);
        et_code =findViewById(R.id.et_code);
        iv_code =findViewById(R.id.iv_code);
        iv_code.setOnClickListener(this::onClick);
        initRvState();
    }

    private void initConfirmEnable() {

        if (SpUtils.getInstance().getBoolean("sp_orderVerifyCode")){
            btn_confirm.observerEnable(new ObserverButton.Listener() {
                @Override
                public void listener(Boolean isEnabled) {
                    if (isEnabled) {
                        btn_confirm.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        btn_confirm.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }, et_code);
        }else {
            btn_confirm.setEnabled(true);
            btn_confirm.setTextColor(Color.parseColor("#ff333333"));
        }
    }

    /**
     * Showing the row also asks the listener for a captcha right away, so an image is requested as
     * soon as the field appears; GONE hides the row and frees its space.
     */
    private void initCode(boolean showCode){
        if (showCode){
            rl_code.setVisibility(View.VISIBLE);
            if(mListener != null) {
                mListener.loadCaptcha();
            }
        }else {

            rl_code.setVisibility(View.GONE);
        }
    }




    private void initRvState() {
    }


    /**
     * Makes the dialog cancellable by back press or outside touch, pins it to the bottom and dims
     * the screen behind it.
     */
    private void onCreateView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        // With the decor padding removed, the MATCH_PARENT width below reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    void onClick(View view) {


        if (view.getId() == R.id.iv_close) {
            cancel();
        }  else if (view.getId() == R.id.btn_confirm) {
            if (mListener != null) {
                // Sends the field's current text even when the captcha row is hidden, in which
                // case it is normally an empty string.
                mListener.onClick(et_code.getText().toString());
            }
        }  else if (view.getId() == R.id.iv_code) {
            if (mListener != null) {
                // Tapping the image asks for a new captcha, which arrives through updateCode.
                mListener.loadCaptcha();
            }
        }
    }




    public interface Listener {
        void onClick(String code);
        void loadCaptcha();
    }

    /**
     * 弹窗展示
     */
    public void show(OrderDetailRsp orderDetail,boolean showCode) {

        // With a null order the fields keep whatever they held before, but the dialog is still
        // shown.
        if(orderDetail != null) {
            initCode(showCode);
            // The business type picks the title label and icon. The title is label, space,
            // currency symbol and benefit number, so symbol "$" with benefit number 5 gives the
            // label followed by " $5". Any other type leaves the title and icon unchanged.
            if(orderDetail.getBizType().equals("m_topup")) {

                tv_title.setText(mContext.getString(R.string.topup_sdk_airtime)+" "+orderDetail.getCurrencySymbol()+orderDetail.getBenefitNo()+"");
                ImageLoader.loadDrawable(getContext(), R.drawable.topup_sdk_history_phone, iv_icon);
            } else if(orderDetail.getBizType().equals("data_topup")) {
                tv_title.setText(mContext.getString(R.string.topup_sdk_data)+" "+orderDetail.getCurrencySymbol()+orderDetail.getBenefitNo()+"");
                ImageLoader.loadDrawable(getContext(), R.drawable.topup_sdk_history_data, iv_icon);
            }else if(orderDetail.getBizType().equals("bag_topup")) {
                tv_title.setText(mContext.getString(R.string.topup_sdk_Bundle_Offers)+" "+orderDetail.getCurrencySymbol()+orderDetail.getBenefitNo()+"");
                ImageLoader.loadDrawable(getContext(), R.drawable.topup_sdk_history_data, iv_icon);
            }
            // Appending "" turns each value into text, so a null value is shown as "null".
            tv_operator.setText(orderDetail.getSellerCode()+"");
            tv_number.setText(orderDetail.getBenefitNo()+"");
            tv_price.setText(orderDetail.getTotalMoney()+"");
            tv_actual_price.setText(orderDetail.getRealPayMoney()+"");
        }

        // Skips showing while the host activity is finishing, since a dialog window cannot attach
        // to a closing activity.
        if (!((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    /**
     * Clears the old entry so a code typed for the previous image is not sent with the new one,
     * then decodes the whole response stream into a bitmap for the captcha view.
     */
    public void updateCode(ResponseBody body) {
        et_code.setText("");
        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
        ImageLoader.loadBitmap(mContext,bitmap,iv_code);
    }
}
