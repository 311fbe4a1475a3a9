package com.transsion.topup_sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.topup_sdk.Common.model.bean.response.CountriesRsp;
import com.transsion.topup_sdk.Common.model.bean.response.LinkRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;
import com.transsion.topup_sdk.Common.utils.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * State shared by the screens; the country code, biz type and session token also survive a restart.
 */
public class AppPreferences {
    /** The host's source, sent as channelCode. */
    public static String appSource;
    /** The account id registerLocalId returned, sent as accountId. */
    public static String accountId;
    /** The last unique id fetchUniqueId issued, sent as uniqueId. */
    public static String uniqueId;
    public static CountriesRsp currentCountry;
    public static LinkRsp currentLink;
    public static List<OperatorsRsp> operators = new ArrayList<>();

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("topup_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static void saveCountry(CountriesRsp country) {
        prefs().edit().putString("country_code", country.getCountryCode()).apply();
        currentCountry = country;
    }

    /** Never null: the current country, else one of the stored code ("NG" by default). */
    public static CountriesRsp loadCountry() {
        if (currentCountry == null) {
            currentCountry = new CountriesRsp(prefs().getString("country_code", "NG"));
        }
        return currentCountry;
    }

    public static void saveBizType(String bizType) {
        prefs().edit().putString("biz_type", bizType).apply();
    }

    public static String loadBizType() {
        return prefs().getString("biz_type", "");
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
        String token = prefs().getString("session_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs().edit().putString("session_token", token).apply();
        }
        return token;
    }
}
