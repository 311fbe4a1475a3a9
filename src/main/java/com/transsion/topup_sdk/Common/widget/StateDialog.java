/*
 * A bottom sheet with two three-column grids: countries fed by setData and a fixed list of seven
 * languages. A country tap stores the country through AppPreferences, redraws the grid and tells
 * the listener. A language tap closes the sheet and hands the language tag to the listener. The
 * country row is marked by object identity with AppPreferences.currentCountry, which setData
 * points at an entry of the new list.
 */
package com.transsion.topup_sdk.Common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.topup_sdk.Common.model.bean.response.CountriesRsp;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.util.DialogUtils;
import com.transsion.topup_sdk.util.ImageLoader;

import java.util.Arrays;
import java.util.Locale;

/**
 * Bottom sheet for picking the country (from setData) and the language (the seven MainActivity
 * maps); the current ones are shown selected.
 */
public class StateDialog extends Dialog {
    /**
     * LANGUAGES and LANGUAGE_NAMES are parallel arrays, so entry i of one names entry i of the
     * other and both must change together. Each tag is language_COUNTRY, and only the part before
     * the underscore is compared.
     */
    private static final String[] LANGUAGES = {"en_US", "in_ID", "sw_TZ", "ar_EG", "ur_PK", "fr_FR", "ha_NG"};
    private static final String[] LANGUAGE_NAMES = {"English", "Bahasa", "Kiswahili", "العربية", "اردو", "Français", "Hausa"};

    /**
     * May be null; each call checks it first.
     */
    private Listener mListener;
    private final BaseQuickAdapter<CountriesRsp, BaseViewHolder> countryAdapter;

    public StateDialog(Context context) {
        super(context, R.style.topup_sdk_Theme_dialog_bottom);
        DialogUtils.setBottomSheet(this, R.layout.topup_sdk_dialog_state);
        // cancel rather than dismiss, so a cancel listener set on the dialog also runs.
        findViewById(R.id.iv_close).setOnClickListener(v -> cancel());

        countryAdapter = new BaseQuickAdapter<CountriesRsp, BaseViewHolder>(R.layout.topup_sdk_item_state_country) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, CountriesRsp item) {
                helper.setText(R.id.tv_code, item.getCountryCode());
                ImageLoader.load(getContext(), item.getNationalFlag(), helper.getView(R.id.iv_flag));
                // Compares by identity, not by code, so only the exact object held in
                // currentCountry is marked.
                helper.itemView.setSelected(item == AppPreferences.currentCountry);
            }
        };
        countryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Stores the tapped country, redraws every row so the marks are worked out again, and
            // then notifies the listener.
            AppPreferences.saveCountry(countryAdapter.getItem(position));
            countryAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onUpdateCountry();
            }
        });
        setGrid(R.id.rv_country, countryAdapter);

        // Both sides go through Locale, so old and new codes ("in" / "id") compare equal.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        BaseQuickAdapter<String, BaseViewHolder> languageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.topup_sdk_item_state_language, Arrays.asList(LANGUAGES)) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                // The name comes from the row position, so position 2 shows "Kiswahili" for
                // "sw_TZ".
                helper.setText(R.id.tv_language, LANGUAGE_NAMES[helper.getAdapterPosition()]);
                // For "ar_EG" only "ar" is put through Locale and compared with the
                // configuration's language; a match marks the row.
                helper.itemView.setSelected(new Locale(item.split("_")[0]).getLanguage().equals(language));
            }
        };
        languageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The activity is rebuilt in the new language, so the dialog goes first.
            dismiss();
            if (mListener != null) {
                // Passes the full tag rather than the display name, for example "fr_FR" at
                // position 5.
                mListener.onUpdateLanguage(LANGUAGES[position]);
            }
        });
        setGrid(R.id.rv_language, languageAdapter);
    }

    private void setGrid(int id, BaseQuickAdapter<?, ?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        // Three columns, so the seven languages fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Shows these countries and points AppPreferences.currentCountry at the one of the saved code,
     * so its flag and mobile code are at hand.
     */
    public void setData(CountriesRsp[] data) {
        // The saved code is matched without regard to case, so "ke" finds "KE". With no match,
        // currentCountry keeps its earlier object, and that object may belong to no row of this
        // list.
        String saved = AppPreferences.loadCountry().getCountryCode();
        for (CountriesRsp country : data) {
            if (saved.equalsIgnoreCase(country.getCountryCode())) {
                AppPreferences.currentCountry = country;
                // The first match wins when codes repeat.
                break;
            }
        }
        // Replaces the grid's rows, which then bind against the updated currentCountry.
        countryAdapter.setList(Arrays.asList(data));
    }

    /**
     * onUpdateCountry runs after the country is stored. onUpdateLanguage gets the tag after the
     * sheet is dismissed.
     */
    public interface Listener {
        void onUpdateCountry();

        void onUpdateLanguage(String lan);
    }
}
