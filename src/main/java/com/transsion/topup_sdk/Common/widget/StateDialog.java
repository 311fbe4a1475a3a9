package com.transsion.topup_sdk.Common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.topup_sdk.Common.model.bean.response.CountriesRsp;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet for picking the country (flag and code, from setData) and the language (the seven
 * that MainActivity maps). The current country and language are shown selected.
 */
public class StateDialog extends Dialog {
    /** Locale strings as MainActivity.initLanguage gives them, with their names in that language. */
    private static final String[] LANGUAGES = {"en_US", "in_ID", "sw_TZ", "ar_EG", "ur_PK", "fr_FR", "ha_NG"};
    private static final String[] LANGUAGE_NAMES = {"English", "Bahasa", "Kiswahili", "العربية", "اردو", "Français", "Hausa"};

    private Listener mListener;
    private final List<CountriesRsp> countries = new ArrayList<>();
    private BaseQuickAdapter<CountriesRsp, BaseViewHolder> countryAdapter;

    public StateDialog(Context context) {
        super(context, R.style.topup_sdk_Theme_dialog_bottom);
        setContentView(LayoutInflater.from(context).inflate(R.layout.topup_sdk_dialog_state, null));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        findViewById(R.id.iv_close).setOnClickListener(v -> cancel());
        initCountries();
        initLanguages();
    }

    private void initCountries() {
        RecyclerView rvCountry = findViewById(R.id.rv_country);
        rvCountry.setLayoutManager(new GridLayoutManager(getContext(), 3));
        countryAdapter = new BaseQuickAdapter<CountriesRsp, BaseViewHolder>(R.layout.topup_sdk_item_state_country, countries) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, CountriesRsp item) {
                helper.setText(R.id.tv_code, item.getCountryCode() + "");
                ImageLoader.load2(getContext(), item.getNationalFlag() + "", (ImageView) helper.getView(R.id.iv_flag));
                CountriesRsp current = AppPreferences.currentCountry;
                helper.itemView.setSelected(current != null && item.getCountryCode() != null
                        && item.getCountryCode().equalsIgnoreCase(current.getCountryCode()));
            }
        };
        countryAdapter.setOnItemClickListener((adapter, view, position) -> {
            AppPreferences.saveCountry(countries.get(position));
            countryAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onUpdateCountry();
            }
        });
        rvCountry.setAdapter(countryAdapter);
    }

    private void initLanguages() {
        RecyclerView rvLanguage = findViewById(R.id.rv_language);
        rvLanguage.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final String currentLanguage = getContext().getResources().getConfiguration().locale.getLanguage();
        BaseQuickAdapter<String, BaseViewHolder> languageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.topup_sdk_item_state_language, new ArrayList<>(Arrays.asList(LANGUAGES))) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_language, LANGUAGE_NAMES[helper.getAdapterPosition()]);
                // Both sides go through Locale, so old and new codes ("in" / "id") compare equal.
                helper.itemView.setSelected(new Locale(item.split("_")[0]).getLanguage().equals(currentLanguage));
            }
        };
        languageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The activity is rebuilt in the new language, so the dialog goes first.
            dismiss();
            if (mListener != null) {
                mListener.onUpdateLanguage(LANGUAGES[position]);
            }
        });
        rvLanguage.setAdapter(languageAdapter);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Shows these countries and points AppPreferences.currentCountry at the entry whose code is the
     * saved one, so the flag and mobile code of the full entry are at hand. A null array empties
     * the list.
     */
    public void setData(CountriesRsp[] data) {
        countries.clear();
        if (data != null) {
            countries.addAll(Arrays.asList(data));
        }
        String saved = AppPreferences.loadCountry().getCountryCode();
        for (CountriesRsp country : countries) {
            if (country != null && country.getCountryCode() != null && country.getCountryCode().equalsIgnoreCase(saved)) {
                AppPreferences.currentCountry = country;
                break;
            }
        }
        countryAdapter.notifyDataSetChanged();
    }

    public interface Listener {
        void onUpdateCountry();

        void onUpdateLanguage(String lan);
    }
}
