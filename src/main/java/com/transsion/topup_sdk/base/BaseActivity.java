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
 * Creates and attaches the presenter, sets the layout the subclass names and hands over to
 * initData. Views found with findView report their clicks to onViewClick.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P presenter;

    protected abstract P createPresenter();

    public abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        return v;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Applies a locale string such as "en_US", "in_ID" or "en" to this activity and to the
     * application, and makes it the default locale, so screens opened later use it too. With
     * recreate true (a pick by the user) the screen is rebuilt in that language; the launch's
     * "languageType" extra is dropped first, so the rebuilt screen falls back to the default
     * locale set here instead of the language the launch named.
     */
    public void setLanguage(String lan, boolean recreate) {
        String[] parts = (lan == null ? "" : lan).split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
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
