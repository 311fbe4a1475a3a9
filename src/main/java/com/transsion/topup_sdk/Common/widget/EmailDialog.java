/*
 * Bottom-sheet dialog with a contact action and a close icon. Tapping the contact text copies a
 * fixed support email address to the clipboard as plain text, shows a success toast and closes the
 * dialog. The close icon only cancels it. Window setup matches the order dialog: cancellable,
 * dimmed behind, and full width at the bottom of the screen.
 */
package com.transsion.topup_sdk.Common.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;

public class EmailDialog extends Dialog {

    private View mView;
    private EmailDialog.Listener mListener;
    private Context mContext;
    private ImageView iv_close;
    private TextView tv_contactUs;


    public EmailDialog(Context context, EmailDialog.Listener listener) {
        super(context, R.style.topup_sdk_Theme_dialog_bottom);
        this.mContext = context;
        mListener = listener;

        // The layout is set as content before initView so that its findViewById lookups find these
        // views.
        mView = LayoutInflater.from(context).inflate(R.layout.topup_sdk_dialog_email, null);
        setContentView(mView);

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

        tv_contactUs = findViewById(R.id.tv_contactUs);
        tv_contactUs.setOnClickListener(this::onClick);

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this::onClick);
        initRvState();
    }

    private void initRvState() {
    }


    /**
     * Makes the dialog cancellable by back press or outside touch, anchors it to the bottom and
     * dims the screen behind it.
     */
    private void onCreateView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        // Removing the decor padding lets the MATCH_PARENT width below span the whole screen.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Dispatches by view id between the close icon and the contact text.
     */
    void onClick(View view) {


        if (view.getId() == R.id.iv_close) {
            cancel();
        }  else if (view.getId() == R.id.tv_contactUs) {

            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the whole primary clip with one plain-text item; the label is only a
            // description and is not pasted.
            ClipData clip = ClipData.newPlainText("Label", "contact@mail.example");
            clipboard.setPrimaryClip(clip);

            // The toast uses the stored context, so it can still be shown after the dialog is
            // cancelled on the next line.
            Toast.makeText(mContext, mContext.getString(R.string.topup_sdk_success), Toast.LENGTH_SHORT).show();

            cancel();
        }
    }




    public interface Listener {
        void onClick();
    }

}
