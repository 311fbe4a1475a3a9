package com.transsion.topup_sdk.Common.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the phone numbers used in orders, newest first and without repeats. The list is
 * kept in SharedPreferences, so it survives a restart. A tap on a number hands it to the listener;
 * the delete icon removes it, and removing the last one tells the listener to clear.
 */
public class InputNumberListPopWindow extends PopupWindow {
    private static final String PREFS_NAME = "topup_sdk_phone_history";
    private static final String KEY_NUMBERS = "numbers";

    private final SharedPreferences prefs;
    private final List<String> numbers = new ArrayList<>();
    private final BaseQuickAdapter<String, BaseViewHolder> adapter;
    private Listener mListener;

    public InputNumberListPopWindow(Context context) {
        super(context);
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<String> saved = new Gson().fromJson(prefs.getString(KEY_NUMBERS, "[]"), new TypeToken<List<String>>() {
        }.getType());
        if (saved != null) {
            numbers.addAll(saved);
        }

        RecyclerView rvNumber = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.topup_sdk_pop_input_number, null);
        rvNumber.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.topup_sdk_item_input_number, numbers) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_number, item);
                helper.getView(R.id.tv_number).setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.click(item);
                    }
                });
                helper.getView(R.id.iv_delete).setOnClickListener(v -> removeNumber(item));
            }
        };
        rvNumber.setAdapter(adapter);

        setContentView(rvNumber);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Puts the number first; an earlier copy of it is dropped. Blank numbers are ignored. */
    public void addDataNumber(String number) {
        if (number == null || TextUtils.isEmpty(number.trim())) {
            return;
        }
        String n = number.trim();
        numbers.remove(n);
        numbers.add(0, n);
        save();
    }

    public List<String> getData() {
        return numbers;
    }

    private void removeNumber(String number) {
        numbers.remove(number);
        save();
        if (numbers.isEmpty() && mListener != null) {
            mListener.clear();
        }
    }

    private void save() {
        prefs.edit().putString(KEY_NUMBERS, new Gson().toJson(numbers)).apply();
        adapter.notifyDataSetChanged();
    }

    /** Drops down under the anchor, as wide as it. */
    public void show(View anchor) {
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void click(String number);

        void clear();
    }
}
