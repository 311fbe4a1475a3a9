package com.transsion.topup_sdk.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Attaches the presenter, sets the subclass's layout and calls initData. Views found with
 * findView report their clicks to onViewClick.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P presenter;

    protected abstract P createPresenter();

    public abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Screens rebuild their fragments from fresh data; restored ones would stand beside them.
        super.onCreate(null);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        setContentView(getLayoutId(savedInstanceState));
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected void onViewClick(View v) {
    }

    public void release() {
    }

    public View findView(int id) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(this::onViewClick);
        }
        return v;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Makes a locale string such as "en_US" or "en" the default and this activity's and the
     * application's locale. With recreate (a pick by the user) the launch's "languageType" extra
     * is dropped and the screen is rebuilt in that language.
     */
    public void setLanguage(String lan, boolean recreate) {
        String[] parts = (lan == null ? "" : lan).split("_");
        Locale locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        Locale.setDefault(locale);
        updateLocale(getResources(), locale);
        updateLocale(getApplicationContext().getResources(), locale);
        if (recreate) {
            getIntent().removeExtra("languageType");
            recreate();
        }
    }

    private void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
