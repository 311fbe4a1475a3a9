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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drop-down of the phone numbers used in orders, newest first, kept across starts. A tap on a
 * number goes to the listener; the delete icon removes it, and removing the last one calls clear.
 */
public class InputNumberListPopWindow extends PopupWindow {
    private final SharedPreferences prefs;
    private final List<String> numbers = new ArrayList<>();
    private final BaseQuickAdapter<String, BaseViewHolder> adapter;
    private Listener mListener;

    public InputNumberListPopWindow(Context context) {
        super(context);
        prefs = context.getSharedPreferences("topup_sdk_phone_history", Context.MODE_PRIVATE);

        RecyclerView rvNumber = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.topup_sdk_pop_input_number, null);
        rvNumber.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.topup_sdk_item_input_number, numbers) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_number, item);
                helper.getView(R.id.tv_number).setOnClickListener(v -> mListener.click(item));
                helper.getView(R.id.iv_delete).setOnClickListener(v -> {
                    load();
                    numbers.remove(item);
                    save();
                    if (numbers.isEmpty()) {
                        mListener.clear();
                    }
                });
            }
        };
        rvNumber.setAdapter(adapter);
        setContentView(rvNumber);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Puts the number first, dropping an earlier copy; blank numbers are ignored. */
    public void addDataNumber(String number) {
        String n = number == null ? "" : number.trim();
        if (!n.isEmpty()) {
            load();
            numbers.remove(n);
            numbers.add(0, n);
            save();
        }
    }

    public List<String> getData() {
        load();
        return numbers;
    }

    // Each tab has its own popup: reading the stored list every time keeps the other tab's numbers.
    private void load() {
        numbers.clear();
        numbers.addAll(Arrays.asList(TextUtils.split(prefs.getString("numbers", ""), ",")));
        adapter.notifyDataSetChanged();
    }

    private void save() {
        prefs.edit().putString("numbers", TextUtils.join(",", numbers)).apply();
        adapter.notifyDataSetChanged();
    }

    /** Drops down under the anchor, as wide as it. */
    public void show(View anchor) {
        load();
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
