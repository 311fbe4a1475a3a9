/*
 * Opens the SDK's main screen with a country code, a language and a business type gathered through
 * a builder. A caller fills a Builder, calls create() to copy its values into an instance, then
 * calls launch(), which puts them into an Intent as extras and starts MainActivity. The static
 * init passes setup to SdkInitializer, though launch() does not check that it ran. The nested
 * config class holds string constants for the three values.
 */
package com.transsion.topup_sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;

public class SavingKingSDK {
    private Context context;
    private String countryCode;
    private String languageType;
    private String bizType;

    /**
     * Copies the builder's values once, so setter calls made on the same builder afterwards do not
     * change this instance.
     */
    public SavingKingSDK(Builder builder) {
        this.context = builder.getContext();
        this.countryCode = builder.getCountryCode();
        this.languageType = builder.getLanguageType();
        this.bizType = builder.getBizType();
    }


    public static void init(Application app, String source) {
        SdkInitializer.init(app, source);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such as
     * an application context. setFlags replaces any other flags, and any field left unset in the
     * builder is passed as a null extra.
     */
    private static void start(Context context, String countryCode, String languageType, String bizType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("languageType", languageType);
        intent.putExtra("bizType", bizType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public void launch() {
        start(this.context, this.countryCode, this.languageType, this.bizType);
    }

    /**
     * Only the context is required, and the three strings stay null unless set. Each setter
     * returns this, so calls can be chained before create().
     */
    public static class Builder {
        private Context context;
        private String countryCode;

        private String languageType;
        private String bizType;

        public Builder(Context context) {
            this.context = context;
        }


        public Context getContext() {
            return this.context;
        }


        public String getCountryCode() {
            return this.countryCode;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }


        public String getLanguageType() {
            return this.languageType;
        }

        public Builder setLanguageType(String languageType) {
            this.languageType = languageType;
            return this;
        }

        public String getBizType() {
            return this.bizType;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }


        public SavingKingSDK create() {
            return new SavingKingSDK(this);
        }
    }

    /**
     * Constants meant for the builder setters. Nothing in the SDK checks that the values passed in
     * come from here.
     */
    public static class config {
        public static class countryCode {
            public static final String NG = "NG";
            public static final String GH = "GH";
            public static final String KE = "KE";
            public static final String PK = "PK";
            public static final String ID = "ID";
            public static final String TZ = "TZ";
        }


        public static class language {
            public static final String English = "English";
            public static final String Bahasa = "Bahasa";
            public static final String Kiswahili = "Kiswahili";
            public static final String Arabic = "Arabic";
            public static final String Urdu = "Urdu";
            public static final String French = "French";
            public static final String Hausa = "Hausa";
        }


        public static class bizType {
            public static final String m_topup = "m_topup";
            public static final String data_topup = "data_topup";
        }


    }


}
