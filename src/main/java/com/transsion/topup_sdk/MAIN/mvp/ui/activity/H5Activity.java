package com.transsion.topup_sdk.MAIN.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.ResultActivity;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.base.BasePresenter;

/** Web page of a banner, link, ad, standby url or payment. */
public class H5Activity extends BaseActivity<BasePresenter<H5Activity>> {
    // The presenters' cpBackUrl, where a payment page ends.
    static final String BACK_URL = "http://www.hao123.com/";

    // code: the slot (POS001..POS003), "" (standby page) or the order id of a payment.
    public static void start(Context context, String url, String code) {
        context.startActivity(new Intent(context, H5Activity.class).putExtra("url", url).putExtra("code", code));
    }

    @Override
    protected BasePresenter<H5Activity> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_h5;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openResultIfBackUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                openResultIfBackUrl(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url") + "");
    }

    // The back url opens the result instead, once (both callbacks may report it).
    boolean openResultIfBackUrl(String url) {
        if (url == null || !url.startsWith(BACK_URL)) {
            return false;
        }
        if (!isFinishing()) {
            startActivity(new Intent(this, ResultActivity.class).putExtra("orderId", getIntent().getStringExtra("code")));
            finish();
        }
        return true;
    }
}
