package com.transsion.topup_sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.transsion.topup_sdk.Common.model.bean.response.CountriesRsp;
import com.transsion.topup_sdk.Common.model.bean.response.LinkRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;
import com.transsion.topup_sdk.Common.utils.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * State shared by the screens. The fields live for the process; the country code, the biz type
 * and the session token are also kept in SharedPreferences, so they survive a restart.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "topup_sdk_prefs";
    private static final String KEY_COUNTRY = "country_code";
    private static final String KEY_BIZ_TYPE = "biz_type";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String DEFAULT_COUNTRY = "NG";

    /** The host's source, sent as channelCode. */
    public static String appSource;
    /** The account id registerLocalId returned, sent as accountId. */
    public static String cachedBizType;
    /** The last unique id fetchUniqueId issued, sent as uniqueId. */
    public static String cachedLanguage;
    public static CountriesRsp currentCountry;
    public static LinkRsp currentLink;
    public static List<OperatorsRsp> operators = new ArrayList<>();

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveCountry(CountriesRsp country) {
        prefs().edit().putString(KEY_COUNTRY, country.getCountryCode()).apply();
        currentCountry = country;
    }

    /**
     * Never null: the current country, else one made from the stored code ("NG" when none is
     * stored), which then becomes the current country.
     */
    public static CountriesRsp loadCountry() {
        if (currentCountry == null) {
            currentCountry = new CountriesRsp(prefs().getString(KEY_COUNTRY, DEFAULT_COUNTRY));
        }
        return currentCountry;
    }

    public static void saveBizType(String bizType) {
        prefs().edit().putString(KEY_BIZ_TYPE, bizType).apply();
    }

    /** The stored biz type, or "" when none is stored. */
    public static String loadBizType() {
        return prefs().getString(KEY_BIZ_TYPE, "");
    }

    public static String bizTypeLabel(String bizType) {
        if ("m_topup".equals(bizType)) {
            return "Airtime";
        } else if ("data_topup".equals(bizType)) {
            return "Data";
        } else if ("bag_topup".equals(bizType)) {
            return "Bundle";
        }
        return bizType;
    }

    /** A UUID made on first use and kept, so this install keeps one local id. */
    public static String getSessionToken() {
        String token = prefs().getString(KEY_SESSION_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_SESSION_TOKEN, token).apply();
        }
        return token;
    }
}
