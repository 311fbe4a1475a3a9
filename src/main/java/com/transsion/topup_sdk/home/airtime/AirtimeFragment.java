/*
 * Shows a top-up screen for one business type: a horizontal operator strip, that operator's goods
 * split into airtime, data and bundle lists, an amount grid, a phone field with number history, an
 * optional code field and a confirm button. initData runs bindViews, which finds views and builds
 * every list and adapter, then loadData, which copies the cached operators and selects the first,
 * then setupAll, which attaches listeners, then refreshData. Picking goods opens an
 * OrderConfirmDialog whose confirm goes through submitOrder to the presenter. GoodsAmountAdapter
 * and its listeners read and write the package-visible fields bizType, amountGoods, customAmount,
 * markAnimationEnabled and selectedOperator, and call selectAmount.
 */
package com.transsion.topup_sdk.home.airtime;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.Common.model.bean.response.DisplayRsp;
import com.transsion.topup_sdk.Common.model.bean.response.LinkRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.Common.utils.utilcode.util.SpUtils;
import com.transsion.topup_sdk.Common.widget.InputNumberListPopWindow;
import com.transsion.topup_sdk.Common.widget.ObserverButton;
import com.transsion.topup_sdk.Common.widget.OrderConfirmDialog;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.H5Activity;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;
import com.transsion.topup_sdk.base.BaseFragment;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.util.AnalyticsUtils;
import com.transsion.topup_sdk.util.DialogUtils;
import com.transsion.topup_sdk.util.EnterKeyListener;
import com.transsion.topup_sdk.util.ImageLoader;
import com.transsion.topup_sdk.presenter.RechargePresenter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

/**
 * Gets presenter and context from BaseFragment; createPresenter supplies the RechargePresenter,
 * and initData starts the screen.
 */
public class AirtimeFragment extends BaseFragment<RechargePresenter> {
    private RelativeLayout indicatorParent;
    private View mainLine;
    private RecyclerView operatorRecycler;
    /**
     * Rebuilt by loadOperators on every loadData; operatorAdapter holds this same list object, so
     * it is only cleared and refilled, never replaced, and every change needs a notify call.
     */
    private List<OperatorsRsp> operatorList;
    private BaseQuickAdapter operatorAdapter;
    private TextView airtimeTab;
    private TextView dataTab;
    private TextView bundleTab;
    private RecyclerView amountRecycler;
    /**
     * Package-visible because GoodsAmountAdapter, GoodsAmountClickListener and
     * GoodsAmountTextWatcher index into it; for airtime, its last item is the custom amount slot
     * when the operator allows customizing.
     */
    List<OperatorsRsp.GoodsBean> amountGoods;
    BaseQuickAdapter amountAdapter;
    private RecyclerView airtimeRecycler;
    /**
     * Backs airtimeAdapter; showGoodsForOperator fills it with goods whose biz type is "m_topup".
     */
    private List<OperatorsRsp.GoodsBean> airtimeGoods;
    private BaseQuickAdapter airtimeAdapter;
    private RecyclerView dataRecycler;
    /**
     * Backs dataAdapter; filled with goods whose biz type is "data_topup".
     */
    private List<OperatorsRsp.GoodsBean> dataGoods;
    private BaseQuickAdapter dataAdapter;
    private RecyclerView bundleRecycler;
    /**
     * Backs bundleAdapter; filled with goods whose biz type is "bag_topup".
     */
    private List<OperatorsRsp.GoodsBean> bundleGoods;
    private BaseQuickAdapter bundleAdapter;
    private RelativeLayout phoneLayout;
    private EditText phoneInput;
    private InputNumberListPopWindow numberPopWindow;
    private ImageView adImage;
    /**
     * Set to false once the user taps or commits the custom amount, which stops GoodsAmountAdapter
     * from replaying the badge zoom on each rebind.
     */
    boolean markAnimationEnabled = true;
    /**
     * 0 means no custom amount; the Enter and focus listeners store a value clamped to the
     * operator's range, while the text watcher stores the raw typed value.
     */
    int customAmount = 0;

    /**
     * The goods last picked; selectAmount writes sellPrice and id into this bean itself, so the
     * change also shows in the list that holds it.
     */
    private OperatorsRsp.GoodsBean selectedGoods;

    private TextView phoneHint;

    private EditText codeInput;
    private ObserverButton confirmButton;
    private TextView mobileCodeText;
    private Dialog loadingDialog;

    /**
     * Read from the arguments in loadData; GoodsAmountAdapter compares it with "m_topup" and
     * "data_topup" to choose layout and text.
     */
    String bizType;

    private ImageView phoneSelectIcon;
    /**
     * Set to the first operator by loadOperators and replaced on each operator tap; an empty
     * operator list leaves its previous value in place.
     */
    OperatorsRsp selectedOperator;

    private OrderConfirmDialog orderDialog;

    /**
     * The biz type travels in the arguments bundle, which loadData reads back on every call,
     * including when the fragment is recreated.
     */
    public static AirtimeFragment newInstance(String bizType) {
        AirtimeFragment fragment = new AirtimeFragment();
        Bundle args = new Bundle();
        args.putString("bizType", bizType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Needs every adapter, list and the number popup that bindViews creates, so initData calls it
     * only after bindViews and loadData.
     */
    private void setupAll() {
        setupOperatorClick();
        setupGoodsClickListeners();
        setupNumberPopListener();
        setupPhoneKeyListener();
        setupCodeKeyListener();
        setupConfirmButtonState();
        addPhoneTextWatcher();
    }


    private void addPhoneTextWatcher() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed length counts, so "1234 " is 4 characters and keeps the hint visible,
                // while "12345" hides it.
                if (s.toString().trim().length() < 5) {
                    phoneHint.setVisibility(View.VISIBLE);
                } else {
                    phoneHint.setVisibility(View.GONE);
                }

            }
        });
    }


    private void setupCodeKeyListener() {
        // Casts the context to Activity, so the fragment must be attached to an Activity when this
        // runs.
        codeInput.setOnKeyListener(new EnterKeyListener((Activity) getContext(), codeInput));
    }


    private void setupGoodsClickListeners() {
        // Each click reads the item at the same position in the list that backs the clicked
        // adapter.
        airtimeAdapter.setOnItemClickListener((ada, v, pos) -> selectGoods(airtimeGoods.get(pos)));
        dataAdapter.setOnItemClickListener((ada, v, pos) -> selectGoods(dataGoods.get(pos)));
        bundleAdapter.setOnItemClickListener((ada, v, pos) -> selectGoods(bundleGoods.get(pos)));
    }

    /**
     * Stores the pick before checking the phone, so a later confirm still uses it. An empty phone
     * shows the hint and stops. A phone of 1 to 4 characters stops silently, because the text
     * watcher already shows the hint. Otherwise it fills and shows the confirm dialog, requests a
     * captcha when the verify-code preference is on, and logs the event.
     */
    private void selectGoods(OperatorsRsp.GoodsBean b) {
        this.selectedGoods = b;
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            phoneHint.setVisibility(View.VISIBLE);
            return;
        } else if (phoneInput.getText().toString().length() < 5) {
            return;
        }
        // Passes null where updateOrderDialog later passes a response body, with the list price,
        // the biz label, the operator name and the currency.
        orderDialog.setData(phoneInput.getText().toString().trim() + "", null, selectedGoods.getPrice() + "",
                AppPreferences.bizTypeLabel(bizType), selectedOperator.getName(), selectedGoods.getCurrency());
        orderDialog.show();
        // The same "sp_orderVerifyCode" preference decides whether the confirm button watches the
        // code field in setupConfirmButtonState and selectAmount.
        if (SpUtils.getInstance().getBoolean("sp_orderVerifyCode")) {

            presenter.loadCaptcha();
        }
        Bundle bundle = new Bundle();
        bundle.putString("utm_source", AppPreferences.appSource);
        bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
        bundle.putString("package", b.getPrice() + "");
        bundle.putString("biz_type", AppPreferences.bizTypeLabel(bizType));
        bundle.putString("operator", selectedOperator.getName());
        bundle.putString("phone", phoneInput.getText().toString().trim() + "");
        bundle.putString("currency", b.getCurrency() + "");
        AnalyticsUtils.logEventWithBundle(getContext(), 857960000008L, "home_order_dialog_show", bundle);
    }

    private void setupPhoneKeyListener() {
        // onKey only delegates to super, so Enter behaves as in a plain EnterKeyListener.
        phoneInput.setOnKeyListener(new EnterKeyListener((Activity) getContext(), phoneInput) {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return super.onKey(view, keyCode, event);
            }
        });
    }


    /**
     * Returns without side effects on an empty phone or null goods. Otherwise it records the
     * number in history, refreshes the history icon, shows the loading dialog, hands phone, code,
     * goods and operator to the presenter, and logs a JSON map of request time, country and
     * channel.
     */
    private void submitOrder(String phone, OperatorsRsp.GoodsBean goodsData, String code) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        if (goodsData == null) {
            return;
        }

        // Runs before updateHistoryIcon, so the icon appears as soon as the first number is
        // stored.
        numberPopWindow.addDataNumber(phone);
        updateHistoryIcon();
        showLoading();
        presenter.loadPlatforms(phone, code, goodsData, selectedOperator);
        Map<String, Object> map = new HashMap<>();
        map.put("requestTime", System.currentTimeMillis());
        map.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        map.put("channelCode", AppPreferences.appSource);
        // The event name is built from the stored biz type's label, giving
        // "Home_<label>_Confirm_Click".
        AnalyticsUtils.logEventWithValue(getContext(), "Home_" + AppPreferences.bizTypeLabel(AppPreferences.loadBizType()) + "_Confirm_Click", new Gson().toJson(map));
    }


    /**
     * A history tap fills the field and puts the cursor after the last character; clearing
     * refreshes the icon and closes the popup once no numbers remain.
     */
    private void setupNumberPopListener() {
        numberPopWindow.setListener(new InputNumberListPopWindow.Listener() {
            @Override
            public void click(final String s) {
                phoneInput.setText(s);
                phoneInput.setSelection(s.length());
                numberPopWindow.dismiss();
            }

            @Override
            public void clear() {
                updateHistoryIcon();
                if (numberPopWindow.getData().size() == 0) {
                    numberPopWindow.dismiss();
                }
            }
        });
    }

    /**
     * Keeps exactly one operator selected, updates selectedOperator, refreshes the goods lists
     * through GoodsSelectTask, and logs the tap.
     */
    private void setupOperatorClick() {
        operatorAdapter.setOnItemClickListener((ada, view, pos) -> {
            // Tapping the operator that is already selected returns at once, with no refresh and
            // no event.
            if (operatorList.get(pos).getSelect()) {
                return;
            }
            for (int i = 0; i < operatorList.size(); i++) {
                operatorList.get(i).setSelect(false);
            }
            operatorList.get(pos).setSelect(true);
            operatorAdapter.notifyDataSetChanged();
            // Set before the goods refresh is queued, so dialogs and button checks use the new
            // operator even before the lists change.
            selectedOperator = operatorList.get(pos);
            // The goods refresh goes through a worker that posts back to the UI thread, so it runs
            // after this handler returns, not inline. The worker's thread ends after that one task.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new GoodsSelectTask(this, pos));
            executor.shutdown();
            Bundle bundle = new Bundle();
            bundle.putString("utm_source", AppPreferences.appSource);
            bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
            bundle.putString("operator", operatorList.get(pos).getName());
            bundle.putString("biz_type", AppPreferences.bizTypeLabel(AppPreferences.loadBizType()));
            AnalyticsUtils.logEventWithBundle(getContext(), 857960000006L, "home_operator_click", bundle);


        });

    }

    /**
     * Runs on start and again from onOperatorsLoaded, so each refresh resets the selection to the
     * first operator and its goods. The order matters: loadOperators sets selectedOperator before
     * its goods are shown, and the indicator check reads the new operator count.
     */
    private void loadData() {
        // Relies on the arguments bundle that newInstance sets.
        this.bizType = getArguments().getString("bizType");
        this.loadOperators();
        // Position 0 matches the operator that loadOperators just selected.
        showGoodsForOperator(0);
        showMobileCode();
        this.loadAd();
        updateOperatorTabVisibility();
    }

    private void showMobileCode() {

        // Prefixes the stored mobile code with "+".
        mobileCodeText.setText("+" + AppPreferences.currentCountry.getMobileCode() + "");
    }

    /**
     * Empties all three lists, then sorts the chosen operator's goods into them by biz type. Goods
     * with any other biz type are dropped. A position past the end leaves all lists empty. Each
     * tab is hidden when its list ends up empty; for example, an operator with two "m_topup" goods
     * and one "bag_topup" good shows the airtime and bundle tabs and hides the data tab.
     */
    final void showGoodsForOperator(int position) {

        // Each list is cleared and its adapter notified before refilling, because the adapters
        // read these same list objects.
        this.airtimeGoods.clear();
        this.airtimeAdapter.notifyDataSetChanged();
        this.dataGoods.clear();
        this.dataAdapter.notifyDataSetChanged();
        this.bundleGoods.clear();
        this.bundleAdapter.notifyDataSetChanged();
        if (operatorList.size() > position) {
            if (operatorList.get(position).getGoods() != null && operatorList.get(position).getGoods().size() > 0) {
                for (OperatorsRsp.GoodsBean bean : operatorList.get(position).getGoods()) {
                    if (bean.getBizType().equals("m_topup")) {
                        // addData appends to airtimeGoods, which the adapter shares, so the
                        // adapter and the list stay in step.
                        this.airtimeAdapter.addData(bean);
                    } else if (bean.getBizType().equals("data_topup")) {
                        this.dataAdapter.addData(bean);
                    } else if (bean.getBizType().equals("bag_topup")) {
                        this.bundleAdapter.addData(bean);
                    }
                }
            }
        }
        this.airtimeTab.setVisibility(airtimeGoods.size() > 0 ? View.VISIBLE : View.GONE);
        this.dataTab.setVisibility(dataGoods.size() > 0 ? View.VISIBLE : View.GONE);
        this.bundleTab.setVisibility(bundleGoods.size() > 0 ? View.VISIBLE : View.GONE);
    }


    private void loadOperators() {
        // The Gson round trip builds new operator objects, so setSelect on the list items does not
        // touch the objects cached in AppPreferences.operators.
        OperatorsRsp[] arr = new Gson().fromJson(new Gson().toJson(AppPreferences.operators), new TypeToken<OperatorsRsp[]>() {
        }.getType());
        this.operatorList.clear();
        // addAll copies into the existing operatorList rather than replacing it, because
        // operatorAdapter holds that list.
        this.operatorList.addAll(Arrays.asList(arr));
        this.operatorAdapter.notifyDataSetChanged();

        if (operatorList.size() > 0) {
            if (operatorList.get(0) != null) {
                operatorList.get(0).setSelect(true);
                selectedOperator = operatorList.get(0);
            }
        }
        operatorAdapter.notifyDataSetChanged();


    }


    /**
     * Finds every view, then builds lists and adapters in an order that matters:
     * setupOperatorAdapter creates operatorList before updateOperatorTabVisibility reads its size,
     * and initNumberPopWindow runs before updateHistoryIcon and restorePhoneFromPopup read its
     * data.
     */
    private void bindViews() {
        indicatorParent = (RelativeLayout) findView(R.id.indicator_parent);
        mainLine = findView(R.id.main_line);
        operatorRecycler = (RecyclerView) findView(R.id.rv_operator);
        airtimeTab = (TextView) findView(R.id.tv_airtime);
        dataTab = (TextView) findView(R.id.tv_data);
        bundleTab = (TextView) findView(R.id.tv_bundle);
        amountRecycler = (RecyclerView) findView(R.id.rv_goods_amount);
        airtimeRecycler = (RecyclerView) findView(R.id.rv_goods_airtime);
        dataRecycler = (RecyclerView) findView(R.id.rv_goods_data);
        bundleRecycler = (RecyclerView) findView(R.id.rv_goods_bundle);
        phoneLayout = (RelativeLayout) findView(R.id.rl_phone_number);
        phoneInput = (EditText) findView(R.id.et_number);
        confirmButton = (ObserverButton) findView(R.id.btn_confirm);
        findView(R.id.rl_code);
        adImage = (ImageView) findView(R.id.iv_ad);
        phoneHint = (TextView) findView(R.id.tv_phone_number_hint);
        findView(R.id.iv_code);
        codeInput = (EditText) findView(R.id.et_code);
        mobileCodeText = (TextView) findView(R.id.tv_mobileCode);
        phoneSelectIcon = (ImageView) findView(R.id.iv_phone_select);


        setupPhoneHint();
        setupOperatorAdapter();
        setupOperatorScroll();
        // operatorList is still empty here, so the indicator starts hidden until loadData runs the
        // check again.
        updateOperatorTabVisibility();
        setupAmountList();
        setupAirtimeList();
        setupDataList();
        setupBundleList();
        initNumberPopWindow();
        updateHistoryIcon();
        // Prefills the phone field with the first stored number, if there is one.
        restorePhoneFromPopup();
        initOrderDialog();

    }

    private void initOrderDialog() {
        orderDialog = new OrderConfirmDialog(context, new OrderConfirmDialog.Listener() {
            @Override
            public void onConfirm(String code) {
                // Sends the raw phone text, and code + "" turns a null code into the text "null".
                submitOrder(phoneInput.getText().toString(), selectedGoods, code + "");
            }

            @Override
            public void refreshCaptcha() {
                presenter.loadCaptcha();
            }
        });
    }

    /**
     * Bundle rows: a discount badge and struck-through list price appear only for goods with a
     * non-zero activity id, and a nested list shows rows parsed from the goods' display JSON.
     */
    private void setupBundleList() {
        this.bundleGoods = new ArrayList<>();
        // Vertical scrolling is disabled, so this list does not scroll on its own.
        this.bundleRecycler.setLayoutManager(new LinearLayoutManager(this.context) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.bundleAdapter = new BaseQuickAdapter<OperatorsRsp.GoodsBean, BaseViewHolder>(R.layout.topup_sdk_item_core_airtime_goods_bundle, this.bundleGoods) {
            protected void bindBundleGoods(@NonNull BaseViewHolder vh, OperatorsRsp.GoodsBean b) {
                RelativeLayout rlMark = vh.getView(R.id.rl_mark);
                TextView tv_rice = vh.getView(R.id.tv_rice);
                // A non-zero activity id marks a discounted goods; only then are the badge and the
                // struck-through original price shown.
                if (b.getActivityId() != 0L) {
                    rlMark.setVisibility(View.VISIBLE);
                    tv_rice.setVisibility(View.VISIBLE);
                    vh.setText(R.id.tv_mark, b.getDiscountInfo() + "");
                    rlMark.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.topup_sdk_anim_mark_zoom));
                } else {
                    rlMark.setVisibility(View.GONE);
                    tv_rice.setVisibility(View.GONE);
                }
                TextView tv_rice_pay = vh.getView(R.id.tv_rice_pay);
                // setFlags replaces every paint flag, which drops anti-aliasing, so the next line
                // sets it again.
                tv_rice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_rice.getPaint().setAntiAlias(true);
                // US locale without grouping gives plain digits with a dot and at most three
                // decimals, for example 12000 gives "12000" and 1234.5678 gives "1234.568".
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
                numberFormat.setGroupingUsed(false);
                // The number comes before the currency symbol here, while the airtime list puts
                // the symbol first.
                tv_rice.setText(numberFormat.format(b.getPrice()) + b.getCurrencySymbol() + "");
                tv_rice_pay.setText(numberFormat.format(b.getSellPrice()) + b.getCurrencySymbol() + "");
                vh.setText(R.id.tv_day, b.getUnit() + "");
                List<DisplayRsp> displayList = new ArrayList<>();
                RecyclerView rv_content = vh.getView(R.id.rv_content);
                rv_content.setLayoutManager(new LinearLayoutManager(getContext()) {
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // A new nested adapter and list are built on each bind, so rows never carry over
                // from another goods.
                BaseQuickAdapter adapter = new BaseQuickAdapter<DisplayRsp, BaseViewHolder>(R.layout.topup_sdk_item_core_airtime_goods_bundle_content, displayList) {
                    protected void bindDisplay(@NonNull BaseViewHolder vh, DisplayRsp row) {
                        // Empty or null fields show as an empty string.
                        vh.setText(R.id.tv_f, TextUtils.isEmpty(row.getF()) ? "" : row.getF() + "");
                        vh.setText(R.id.tv_s, TextUtils.isEmpty(row.getS()) ? "" : row.getS() + "");
                        vh.setText(R.id.tv_t, TextUtils.isEmpty(row.getT()) ? "" : row.getT() + "");
                    }

                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, DisplayRsp item) {
                        bindDisplay(helper, item);
                    }
                };
                rv_content.setAdapter(adapter);

                // Malformed display JSON is swallowed and leaves the nested list empty; an empty
                // display string skips parsing.
                try {
                    if (!TextUtils.isEmpty(b.getDisplay())) {
                        List<DisplayRsp> list = new Gson().fromJson(b.getDisplay(), new TypeToken<List<DisplayRsp>>() {
                        }.getType());
                        displayList.clear();
                        displayList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ignored) {
                }

            }

            @Override
            protected void convert(@NonNull BaseViewHolder helper, OperatorsRsp.GoodsBean item) {
                bindBundleGoods(helper, item);
            }
        };
        this.bundleRecycler.setAdapter(this.bundleAdapter);
    }


    /**
     * Data rows: a discount badge and struck-through price for goods with a non-zero activity id,
     * the goods name, list and sell prices, and the unit split into a number and a label.
     */
    private void setupDataList() {
        this.dataGoods = new ArrayList<>();
        this.dataRecycler.setLayoutManager(new LinearLayoutManager(this.context) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.dataAdapter = new BaseQuickAdapter<OperatorsRsp.GoodsBean, BaseViewHolder>(R.layout.topup_sdk_item_core_airtime_goods_data, this.dataGoods) {
            protected void bindDataGoods(@NonNull BaseViewHolder vh, OperatorsRsp.GoodsBean goods) {
                RelativeLayout rl_mark = vh.getView(R.id.rl_mark);
                TextView tv_rice = vh.getView(R.id.tv_rice);
                if (goods.getActivityId() != 0L) {
                    rl_mark.setVisibility(View.VISIBLE);
                    tv_rice.setVisibility(View.VISIBLE);
                    vh.setText(R.id.tv_mark, goods.getDiscountInfo() + "");
                    rl_mark.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.topup_sdk_anim_mark_zoom));
                } else {
                    rl_mark.setVisibility(View.GONE);
                    tv_rice.setVisibility(View.GONE);
                }

                vh.setText(R.id.tv_name, goods.getName() + "");
                TextView tv_rice_pay = vh.getView(R.id.tv_rice_pay);
                tv_rice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_rice.getPaint().setAntiAlias(true);
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
                numberFormat.setGroupingUsed(false);
                tv_rice.setText(numberFormat.format(goods.getPrice()) + goods.getCurrencySymbol() + "");
                tv_rice_pay.setText(numberFormat.format(goods.getSellPrice()) + goods.getCurrencySymbol() + "");
                String str = goods.getUnit();

                // Digits of the unit go to the number field, letters to the unit label
                // Keeps only the digits, e.g. "30 Days" gives "30", but "1GB/7days" gives "17".
                String digits = str.replaceAll("[^0-9]", "").trim();


                vh.setText(R.id.tv_day_num, digits);
                // Keeps only ASCII letters, so "1GB/7days" gives "GBdays" and "30 Days" gives
                // "Days".
                String letters = str.replaceAll("[^a-zA-Z]", "").trim();
                vh.setText(R.id.tv_day, letters);
            }

            @Override
            protected void convert(@NonNull BaseViewHolder helper, OperatorsRsp.GoodsBean item) {
                bindDataGoods(helper, item);
            }
        };
        this.dataRecycler.setAdapter(this.dataAdapter);
    }

    /**
     * Airtime rows: a discount badge for goods with a non-zero activity id, then list and sell
     * prices with the currency symbol in front.
     */
    private void setupAirtimeList() {
        this.airtimeGoods = new ArrayList<>();
        this.airtimeRecycler.setLayoutManager(new LinearLayoutManager(this.context) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.airtimeAdapter = new BaseQuickAdapter<OperatorsRsp.GoodsBean, BaseViewHolder>(R.layout.topup_sdk_item_core_airtime_goods_airtime, this.airtimeGoods) {
            protected void bindAirtimeGoods(@NonNull BaseViewHolder vh, OperatorsRsp.GoodsBean data) {
                RelativeLayout rl_mark = vh.getView(R.id.rl_mark);
                if (data.getActivityId() != 0L) {
                    rl_mark.setVisibility(View.VISIBLE);
                    vh.setText(R.id.tv_mark, data.getDiscountInfo() + "");
                    rl_mark.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.topup_sdk_anim_mark_zoom));
                } else {
                    rl_mark.setVisibility(View.GONE);
                }
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
                numberFormat.setGroupingUsed(false);
                // Same number format as the other lists, but with the symbol first, for example
                // the symbol followed by "500".
                vh.setText(R.id.tv_rice, data.getCurrencySymbol() + numberFormat.format(data.getPrice()) + "");
                vh.setText(R.id.tv_price_text, "Price：");
                vh.setText(R.id.tv_rice_pay, data.getCurrencySymbol() + numberFormat.format(data.getSellPrice()) + "");
            }

            @Override
            protected void convert(@NonNull BaseViewHolder helper, OperatorsRsp.GoodsBean item) {
                bindAirtimeGoods(helper, item);
            }
        };
        this.airtimeRecycler.setAdapter(this.airtimeAdapter);
    }


    private void restorePhoneFromPopup() {
        if (this.numberPopWindow.getData().size() > 0) {
            this.phoneInput.setText(this.numberPopWindow.getData().get(0));
        }
    }


    private void updateHistoryIcon() {
        // Hides the history icon when the popup, its data or the stored list is missing or empty.
        if (this.numberPopWindow == null || this.numberPopWindow.getData() == null || this.numberPopWindow.getData().size() == 0) {
            this.phoneSelectIcon.setVisibility(View.GONE);
        } else {
            this.phoneSelectIcon.setVisibility(View.VISIBLE);
        }

    }

    private void initNumberPopWindow() {
        this.numberPopWindow = new InputNumberListPopWindow(this.getContext());
    }


    private void updateOperatorTabVisibility() {
        // The scroll indicator appears only for more than four operators; for example, five
        // operators show it and four hide it.
        if (this.operatorList.size() > 4) {
            this.indicatorParent.setVisibility(View.VISIBLE);
        } else {
            this.indicatorParent.setVisibility(View.GONE);
        }

    }

    /**
     * Both branches install the same rule and differ only in the fields ObserverButton watches:
     * phone and code when the verify-code preference is on, phone alone otherwise. For airtime
     * goods with id 0, the custom amount, and an operator that allows customizing, the sell price
     * must also lie between the operator's minimum and maximum. For example, with a range of 50 to
     * 5000, a price of 20 keeps the button disabled.
     */
    private void setupConfirmButtonState() {
        if (SpUtils.getInstance().getBoolean("sp_orderVerifyCode")) {
            ObserverButton.Listener listener = new ObserverButton.Listener() {
                @Override
                public void listener(Boolean enable) {
                    // Reads the stored biz type from AppPreferences, not the fragment's bizType
                    // field.
                    if (AppPreferences.loadBizType().equals("m_topup")) {
                        // selectAmount gives id 0 to the custom slot, so this branch runs only for
                        // a custom amount.
                        if (selectedGoods != null && selectedGoods.getId() == 0) {
                            if (selectedOperator.isCanCustomize()) {
                                enable = enable && selectedGoods != null && selectedGoods.getSellPrice() >= selectedOperator.getMinAmount()
                                        && selectedGoods.getSellPrice() <= selectedOperator.getMaxAmount() &&
                                        phoneInput.getText().toString().length() >= 5;
                            }
                        }
                    } else {
                        enable = enable && phoneInput.getText().toString().length() >= 5;
                    }

                    // The phone length of at least 5 is checked again on every path, including
                    // airtime goods that are not custom.
                    if (enable && phoneInput.getText().toString().length() >= 5) {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(Color.parseColor("#999999"));
                    }

                }
            };
            // The code field is watched only in this branch.
            this.confirmButton.observerEnable(listener, this.phoneInput, this.codeInput);


        } else {
            ObserverButton.Listener listener = new ObserverButton.Listener() {
                @Override
                public void listener(Boolean enable) {
                    if (AppPreferences.loadBizType().equals("m_topup")) {
                        if (selectedGoods != null && selectedGoods.getId() == 0) {
                            if (selectedOperator.isCanCustomize()) {
                                enable = enable && selectedGoods != null && selectedGoods.getSellPrice() >= selectedOperator.getMinAmount()
                                        && selectedGoods.getSellPrice() <= selectedOperator.getMaxAmount() &&
                                        phoneInput.getText().toString().length() >= 5;

                            }
                        }
                    } else {
                        enable = enable && phoneInput.getText().toString().length() >= 5;
                    }

                    if (enable && phoneInput.getText().toString().length() >= 5) {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(Color.parseColor("#999999"));
                    }

                }
            };
            this.confirmButton.observerEnable(listener, this.phoneInput);
        }


    }

    private void loadAd() {
        // Only ad slot POS003 is used, and only its first entry. The image is hidden when the link
        // or the slot is missing or empty.
        LinkRsp rsp = AppPreferences.currentLink;
        if (rsp == null || rsp.getPOS003() == null || rsp.getPOS003().isEmpty()) {
            this.adImage.setVisibility(View.GONE);
        } else {
            // The load event is logged only when an image is actually shown.
            AnalyticsUtils.logEvent(getContext(), "Home_Ad_Load");
            this.adImage.setVisibility(View.VISIBLE);
            ImageLoader.load(getContext(), rsp.getPOS003().get(0).getImgUrl(), this.adImage);
        }

    }

    private void setupPhoneHint() {
        String tips = getString(R.string.topup_sdk_Please_enter_phone_number);
        SpannableString ss = new SpannableString(tips);
        // The 12 dip size covers the whole hint and nothing else, so typed text keeps the field's
        // own size.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneInput.setHint(new SpannedString(ss));

    }

    /**
     * A three-column grid with vertical scrolling off; the adapter receives the fragment so it can
     * read and write the shared selection state.
     */
    private void setupAmountList() {
        this.amountGoods = new ArrayList<>();
        this.amountRecycler.setLayoutManager(new GridLayoutManager(this.context, 3) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.amountAdapter = new GoodsAmountAdapter(this, R.layout.topup_sdk_item_core_airtime_goods_amount, this.amountGoods);
        this.amountRecycler.setAdapter(this.amountAdapter);
    }

    /**
     * Moves mainLine across indicatorParent in proportion to the operator strip's horizontal
     * scroll. The largest scroll range seen so far is kept in a one-element array, because the
     * anonymous listener cannot assign to a captured local. The array starts at the parent's width
     * at the time of setup.
     */
    private void setupOperatorScroll() {
        int[] maxRange = new int[]{this.indicatorParent.getWidth()};
        this.operatorRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int range = AirtimeFragment.this.operatorRecycler.computeHorizontalScrollRange();
                if (range > maxRange[0]) {
                    maxRange[0] = range;
                }

                int offset = AirtimeFragment.this.operatorRecycler.computeHorizontalScrollOffset();
                int extent = AirtimeFragment.this.operatorRecycler.computeHorizontalScrollExtent();
                // Fraction scrolled, for example range 1000, extent 400 and offset 300 give 300 /
                // 600 = 0.5.
                float ofs = (float) (offset * 1.0D / (maxRange[0] - extent));
                int indicatorLen = AirtimeFragment.this.indicatorParent.getWidth() - AirtimeFragment.this.mainLine.getWidth();
                AirtimeFragment.this.mainLine.setTranslationX(indicatorLen * ofs);
            }
        });
    }

    /**
     * A horizontal operator strip: rl_left shows only on the first item, rl_right only on the
     * last, and the background's selected state mirrors the operator's select flag.
     */
    private void setupOperatorAdapter() {
        this.operatorList = new ArrayList<>();
        this.operatorAdapter = new BaseQuickAdapter<OperatorsRsp, BaseViewHolder>(R.layout.topup_sdk_item_core_airtime_operator, this.operatorList) {
            protected void bindOperator(@NonNull BaseViewHolder vh, OperatorsRsp operator) {
                RelativeLayout rlLeft = vh.getView(R.id.rl_left);
                RelativeLayout rlRight = vh.getView(R.id.rl_right);
                if (vh.getAdapterPosition() == 0) {
                    rlLeft.setVisibility(View.VISIBLE);
                } else {
                    rlLeft.setVisibility(View.GONE);
                }

                // Compares against the current operatorList size, so after a refill the old last
                // item needs a rebind; the notify calls in loadOperators provide it.
                if (vh.getAdapterPosition() == AirtimeFragment.this.operatorList.size() - 1) {
                    rlRight.setVisibility(View.VISIBLE);
                } else {
                    rlRight.setVisibility(View.GONE);
                }

                ImageView bg = vh.getView(R.id.iv_bg);
                if (operator.getSelect()) {
                    bg.setSelected(true);
                } else {
                    bg.setSelected(false);
                }

                ImageLoader.load(AirtimeFragment.this.getContext(), operator.getIconUrl(), vh.getView(R.id.iv_icon));
                vh.setText(R.id.tv_name, operator.getName() + "");
            }

            @Override
            protected void convert(@NonNull BaseViewHolder helper, OperatorsRsp item) {
                bindOperator(helper, item);
            }
        };
        this.operatorRecycler.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        this.operatorRecycler.setAdapter(this.operatorAdapter);
    }

    /**
     * Stores b as the selection and recomputes the confirm button directly. For airtime, the last
     * position becomes the custom amount when the operator allows customizing: its sell price
     * becomes customAmount and its id becomes 0, the marker the ObserverButton listener checks.
     * The button then needs a non-empty phone of at least 5 characters, a code when the
     * verify-code preference is on, and, for a custom amount, a price within the operator's range.
     */
    void selectAmount(int position, OperatorsRsp.GoodsBean b) {
        if (AppPreferences.loadBizType().equals("m_topup")) {
            if (position == amountGoods.size() - 1 && selectedOperator.isCanCustomize()) {
                this.selectedGoods = b;
                this.selectedGoods.setSellPrice(customAmount);
                this.selectedGoods.setId(0);
            } else {
                this.selectedGoods = b;
                // Writes the goods' own sell price back, which leaves it unchanged.
                this.selectedGoods.setSellPrice(b.getSellPrice());
            }
        } else {
            this.selectedGoods = b;
            this.selectedGoods.setSellPrice(b.getSellPrice());
        }
        if (AppPreferences.loadBizType().equals("m_topup")) {
            if (selectedGoods != null && selectedGoods.getId() == 0 && selectedOperator.isCanCustomize()) {
                if (!SpUtils.getInstance().getBoolean("sp_orderVerifyCode")) {
                    // Custom amount without a code field: for example, min 50, max 5000 and
                    // customAmount 20 disable the button even with a valid phone.
                    if (TextUtils.isEmpty(phoneInput.getText().toString())
                            || selectedGoods == null || selectedGoods.getSellPrice() < selectedOperator.getMinAmount() ||
                            selectedGoods.getSellPrice() > selectedOperator.getMaxAmount() ||
                            phoneInput.getText().toString().length() < 5) {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(Color.parseColor("#999999"));
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(Color.parseColor("#ff333333"));
                    }
                } else {
                    if (!TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(codeInput.getText().toString())
                            && selectedGoods != null && selectedGoods.getSellPrice() >= selectedOperator.getMinAmount() &&
                            selectedGoods.getSellPrice() <= selectedOperator.getMaxAmount() &&
                            phoneInput.getText().toString().length() >= 5) {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(Color.parseColor("#999999"));
                    }
                }
            } else {
                // Airtime goods that are not custom need only the phone, plus the code when the
                // preference is on.
                if (!SpUtils.getInstance().getBoolean("sp_orderVerifyCode")) {


                    if (TextUtils.isEmpty(phoneInput.getText().toString())
                            || phoneInput.getText().toString().length() < 5) {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(Color.parseColor("#999999"));
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(Color.parseColor("#ff333333"));
                    }
                } else {
                    if (TextUtils.isEmpty(phoneInput.getText().toString()) || TextUtils.isEmpty(codeInput.getText().toString())
                            || phoneInput.getText().toString().length() < 5) {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(Color.parseColor("#999999"));
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(Color.parseColor("#ff333333"));
                    }
                }

            }
        } else {
            // Other biz types: a null selection also disables the button when no code is required.
            if (!SpUtils.getInstance().getBoolean("sp_orderVerifyCode")) {


                if (TextUtils.isEmpty(phoneInput.getText().toString()) || selectedGoods == null
                        || phoneInput.getText().toString().length() < 5) {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(Color.parseColor("#999999"));
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(Color.parseColor("#ff333333"));
                }
            } else {
                if (TextUtils.isEmpty(phoneInput.getText().toString()) || TextUtils.isEmpty(codeInput.getText().toString())
                        || phoneInput.getText().toString().length() < 5) {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(Color.parseColor("#999999"));
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(Color.parseColor("#ff333333"));
                }
            }
        }


    }

    /**
     * Dispatches on the view id: the history popup anchored under the phone row, a captcha reload,
     * an ad tap, or the country dialog.
     */
    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.iv_phone_select) {
            this.numberPopWindow.show(phoneLayout);
        } else {
            if (v.getId() == R.id.iv_code) {
                presenter.loadCaptcha();
            } else if (v.getId() == R.id.iv_ad) {
                AnalyticsUtils.logEvent(this.getContext(), "Home_Ad_Click");
                LinkRsp rsp = AppPreferences.currentLink;
                // Checks the same ad slot again, because the link may have changed or gone since
                // loadAd ran.
                if (rsp == null || rsp.getPOS003() == null || rsp.getPOS003().size() <= 0) {
                    return;
                }
                // Opens the first entry's destination, with "POS003" as the second argument.
                H5Activity.start(this.getContext(), rsp.getPOS003().get(0).getDestination() + "", "POS003");
            } else if (v.getId() == R.id.tv_mobileCode) {
                // Casts the host to MainActivity, so this only works inside that activity.
                MainActivity activity = (MainActivity) getActivity();
                activity.showStateDialog();
            }

        }
    }


    /**
     * Asks the presenter for fresh operators of this biz type; with no presenter, nothing happens.
     */
    public void refreshData() {
        if (this.presenter != null) {
            this.presenter.loadOperators(bizType);
        }
    }

    @Override
    protected RechargePresenter createPresenter() {
        return new RechargePresenter();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topup_sdk_fragment_main_core_airtime, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // bindViews must come first, because loadData and setupAll use the views, lists and
        // adapters it creates; loadData shows the cached operators before refreshData asks for new
        // ones.
        bindViews();

        loadData();
        setupAll();
        refreshData();
    }


    /**
     * The first call only creates the dialog through DialogUtils; show() is called only on later
     * calls, and only while the activity is not finishing and the dialog is not already showing.
     */
    public void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = DialogUtils.createLoadingDialog(this.context);
        } else if (!((Activity) getContext()).isFinishing() && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }

    }

    @Override
    public void release() {
        // Dismisses through DialogUtils but keeps the reference, so showLoading reuses the same
        // dialog next time.
        DialogUtils.dismissDialog(this.loadingDialog);
    }

    public void onPaymentSuccess(PreOrderRsp rsp, String orderNo) {
        // Logs the whole response as JSON, then dismisses the loading dialog before opening the
        // payment page.
        AnalyticsUtils.logEventWithValue(getContext(), "Home_" + AppPreferences.bizTypeLabel(AppPreferences.loadBizType()) + "_Confirm_Payment_Successful", new Gson().toJson(rsp));
        this.release();
        this.phoneHint.setVisibility(View.GONE);
        // Opens the response's web URL with the order number as the second argument.
        H5Activity.start(this.context, rsp.getWebUrl(), orderNo);
    }

    public void updateOrderDialog(ResponseBody body) {
        // Refills the confirm dialog with the same fields as selectGoods, but passes the body
        // where selectGoods passes null.
        orderDialog.setData(phoneInput.getText().toString().trim() + "", body, selectedGoods.getPrice() + "",
                AppPreferences.bizTypeLabel(bizType), selectedOperator.getName(), selectedGoods.getCurrency());
    }

    public void onPaymentFail(int code, BaseRsp rsp) {
        AnalyticsUtils.logEventWithValue(getContext(), "Home_" + AppPreferences.bizTypeLabel(AppPreferences.loadBizType()) + "_Confirm_Payment_Fail：", new Gson().toJson(rsp));
        // Codes 1427 and 1428 share one toast, 1429 and 1430 another, and 1425 shows the invalid
        // verify code text; any other code shows no toast.
        if (code != 1427 && code != 1428) {
            if (code == 1429 || code == 1430) {
                Toast.makeText(getContext(), getString(R.string.topup_sdk_You_have_reached_quantity_limit_12), Toast.LENGTH_SHORT).show();
            } else if (code == 1425) {
                Toast.makeText(getContext(), getString(R.string.topup_sdk_invalid_verify_code), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.topup_sdk_You_have_reached_quantity_limit_1), Toast.LENGTH_SHORT).show();
        }

        // Only code 1406 shows the phone hint; every other code hides it.
        if (code == 1406) {
            this.phoneHint.setVisibility(View.VISIBLE);
        } else {
            this.phoneHint.setVisibility(View.GONE);
        }
    }


    public void onOperatorsLoaded(OperatorsRsp[] operatorsRsp) {
        // Replaces the cached operators in place, so the next loadData copy sees the new list.
        AppPreferences.operators.clear();
        AppPreferences.operators.addAll(Arrays.asList(operatorsRsp));
        loadData();
        // Tells the host to show its content when attached; the cast requires the host to be
        // MainActivity.
        if (context != null) {
            ((MainActivity) context).showContent(true);
        }
    }

}
