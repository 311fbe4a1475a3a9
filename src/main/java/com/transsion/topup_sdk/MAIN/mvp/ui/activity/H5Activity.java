package com.transsion.topup_sdk.MAIN.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.ResultActivity;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.base.BasePresenter;

/**
 * Web page of a banner, link, ad, standby url or payment. The payment page ends by moving to the
 * back url the presenters send as cpBackUrl (with orderId appended); that move opens the result
 * of the order instead, and this page closes.
 */
public class H5Activity extends BaseActivity<BasePresenter<H5Activity>> {
    /**
     * The cpBackUrl of RechargePresenter, DetailPresenter and HistoryPresenter.
     */
    static final String BACK_URL = "http://www.hao123.com/";

    private WebView webView;
    private String code;

    /**
     * code is the slot ("POS001", "POS002", "POS003"), "" for the standby page, or the order id
     * of a payment page.
     */
    public static void start(Context context, String url, String code) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter<H5Activity> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.topup_sdk_activity_h5;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        code = getIntent().getStringExtra("code");
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openResultIfBackUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                openResultIfBackUrl(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url") + "");
    }

    /**
     * A move to the back url opens ResultActivity for the orderId query parameter, or else for
     * the code this page was started with, and closes this page. Returns true for the back url,
     * so the WebView does not load it.
     */
    boolean openResultIfBackUrl(String url) {
        if (url == null || !url.startsWith(BACK_URL)) {
            return false;
        }
        // Both callbacks may report the same move; the result opens once.
        if (!isFinishing()) {
            String orderId = Uri.parse(url).getQueryParameter("orderId");
            if (TextUtils.isEmpty(orderId)) {
                orderId = code;
            }
            ResultActivity.start(this, orderId);
            finish();
        }
        return true;
    }
}
