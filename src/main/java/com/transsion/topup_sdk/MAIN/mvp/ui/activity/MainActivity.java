/*
 * Hosts the top-up home screen: a horizontal strip of service entries, a banner, a country
 * selector and one content fragment per top-up type. Start-up applies the language and intent
 * extras, builds the views, then asks the presenter for local info. The public methods take the
 * loaded data in a chain: setAccountId loads countries with refresh true, showCountries then
 * requests controls and links, and updateBanners stores the links and requests biz types. The
 * functions list and the fragments list share leading indices, and the current country, biz type
 * and link data live in AppPreferences static state.
 */
package com.transsion.topup_sdk.MAIN.mvp.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.transsion.topup_sdk.Common.model.bean.response.BizRsp;
import com.transsion.topup_sdk.Common.model.bean.response.ControlRsp;
import com.transsion.topup_sdk.Common.model.bean.response.CountriesRsp;
import com.transsion.topup_sdk.Common.model.bean.response.FunctionRsp;
import com.transsion.topup_sdk.Common.model.bean.response.LinkRsp;
import com.transsion.topup_sdk.Common.utils.utilcode.util.DensityUtils;
import com.transsion.topup_sdk.Common.utils.utilcode.util.SpUtils;
import com.transsion.topup_sdk.Common.widget.EmailDialog;
import com.transsion.topup_sdk.Common.widget.StateDialog;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.HistoryActivity;
import com.transsion.topup_sdk.base.BaseActivity;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.util.AnalyticsUtils;
import com.transsion.topup_sdk.util.DialogUtils;
import com.transsion.topup_sdk.util.ImageLoader;
import com.transsion.topup_sdk.presenter.MainPresenter;
import com.transsion.topup_sdk.home.airtime.AirtimeFragment;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Each function entry for a top-up type has a fragment at the same index in fragments. Link
 * entries come after them and have no fragment, which is why every fragment lookup first checks
 * the index against fragments.size().
 */
public class MainActivity extends BaseActivity<MainPresenter> {
    private Dialog loadingDialog;


    /**
     * Backs functionAdapter directly, so any change to it must be followed by a notify call before
     * the strip redraws.
     */
    private List<FunctionRsp> functions;
    private List<Fragment> fragments;
    private EmailDialog emailDialog;
    /**
     * Backs the banner adapter. After initBanner and after every updateBanners it holds at least
     * the default item.
     */
    private List<LinkRsp.POS001Bean> bannerItems;

    private RecyclerView rvFunction;
    private BaseQuickAdapter functionAdapter;
    private StateDialog stateDialog;

    private Banner banner;
    private TextView txtAgreement;
    private TextView txtContactUs;
    private ImageView ivState;
    private ProgressBar progressBar;
    /**
     * The airtime and data entries use the same fragment class and differ only in the biz type
     * passed to newInstance.
     */
    private AirtimeFragment airtimeFragment;
    private AirtimeFragment dataFragment;
    private TextView txtRetry;
    private Button btnRetry;
    private FrameLayout fgContent;

    /**
     * Intent extras replace stored values only when they are non-empty, so a launch without extras
     * keeps the previous source, country and biz type. The country code is upper-cased, so "ng" is
     * stored as "NG".
     */
    private void handleIntent() {
        Intent intent = getIntent();
        String source = intent.getStringExtra("channelCode");
        String countryCode = intent.getStringExtra("countryCode");
        String bizType = intent.getStringExtra("bizType");
        if (!TextUtils.isEmpty(source)) {
            AppPreferences.appSource = source;
        }
        if (!TextUtils.isEmpty(countryCode)) {
            AppPreferences.saveCountry(new CountriesRsp(countryCode.toUpperCase()));
        }
        if (!TextUtils.isEmpty(bizType)) {
            AppPreferences.saveBizType(bizType);
        }
        // Built after the saves above, so the event reports the values from the intent when it
        // supplied them.
        Bundle bundle = new Bundle();
        bundle.putString("utm_source", AppPreferences.appSource);
        bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
        AnalyticsUtils.logEventWithBundle(this, 857960000001L, "home_page_show", bundle);
    }

    /**
     * Starts the load chain. The retry button calls this again after a failure.
     */
    private void loadData() {
        presenter.loadLocalInfo();
    }

    private void initListeners() {
        setFunctionClickListener();
        setStateListener();
        setBannerListener();
    }

    /**
     * position is zero-based and the logged page is one-based, so the first banner logs "1". A
     * null destination is logged as the text "null". Only a non-empty destination opens the web
     * page, so tapping the default banner only logs.
     */
    private void setBannerListener() {
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("utm_source", AppPreferences.appSource);
                bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
                bundle.putString("page", (position + 1) + "");
                bundle.putString("url", bannerItems.get(position).getDestination() + "");
                AnalyticsUtils.logEventWithBundle(MainActivity.this, 857960000004L, "home_banner_click", bundle);
                if (!TextUtils.isEmpty(bannerItems.get(position).getDestination())) {
                    H5Activity.start(MainActivity.this, bannerItems.get(position).getDestination() + "", "POS001");
                }
            }
        });
    }


    /**
     * A country change drops every fragment before reloading controls and links, so the fragments
     * that updateFunctions adds later start again from index 0. Content stays hidden and the
     * progress bar shows until new data arrives.
     */
    private void setStateListener() {
        stateDialog.setListener(new StateDialog.Listener() {
            @Override
            public void onUpdateCountry() {
                removeAllFragments();
                refreshData();
                stateDialog.cancel();
                ImageLoader.load(MainActivity.this, AppPreferences.currentCountry.getNationalFlag() + "", ivState);
                showContent(false);
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onUpdateLanguage(String lan) {
                switchLanguage(lan);
            }
        });
    }

    /**
     * Maps the languageType extra to a locale string, for example "Kiswahili" to "sw_TZ". A
     * missing or unrecognised value falls back to the device default locale's toString form, such
     * as "en_US". The call comes from getLayoutId, so it runs before the layout id is returned.
     */
    private void initLanguage() {
        Intent intent = getIntent();
        String s = intent.getStringExtra("languageType");
        String lan;
        if (TextUtils.isEmpty(s)) {
            lan = Locale.getDefault() + "";
        } else if (s.equals("English")) {
            lan = "en_US";
        } else if (s.equals("Bahasa")) {
            lan = "in_ID";
        } else if (s.equals("Kiswahili")) {
            lan = "sw_TZ";
        } else  if (s.equals("Arabic")) {
            lan = "ar_EG";
        } else  if (s.equals("Urdu")) {
            lan = "ur_PK";
        } else  if (s.equals("French")) {
            lan = "fr_FR";
        } else  if (s.equals("Hausa")) {
            lan = "ha_NG";
        } else {
            lan = Locale.getDefault() + "";
        }
        setLanguage(lan, false);
    }


    private void switchLanguage(String lan) {
        setLanguage(lan, true);
    }


    /**
     * Taps on the selected entry are ignored. An entry with a biz type and an empty skip URL is a
     * top-up tab: it moves the selection, shows its fragment and saves the biz type. Every other
     * entry (the POS002 links, whose biz type is empty) opens its URL and leaves the selection as
     * it was.
     */
    private void setFunctionClickListener() {
        functionAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (functions.get(position).getSelect()) {
                return;
            }
            if (!TextUtils.isEmpty(functions.get(position).getBizType()) && TextUtils.isEmpty(functions.get(position).getSkipUrl())) {
                for (int i = 0; i < functions.size(); i++) {
                    functions.get(i).setSelect(false);
                }
                functions.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                // Guards against entries that have no fragment at their index.
                if (position < fragments.size()) {
                    showFragment(fragments.get(position));
                }
                AppPreferences.saveBizType(functions.get(position).getBizType());
                Bundle bundle = new Bundle();
                bundle.putString("utm_source", AppPreferences.appSource);
                bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
                // Tabs log the label from bizTypeLabel, while links in the other branch log their
                // title.
                bundle.putString("biz_type", AppPreferences.bizTypeLabel(functions.get(position).getBizType()));
                AnalyticsUtils.logEventWithBundle(this, 857960000005L, "home_bizType_click", bundle);
            } else {
                // Any non-null skip URL opens, including an empty one.
                if (functions.get(position).getSkipUrl() != null) {
                    H5Activity.start(this, functions.get(position).getSkipUrl(), "POS002");
                }
                Bundle bundle = new Bundle();
                bundle.putString("utm_source", AppPreferences.appSource);
                bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
                bundle.putString("biz_type", functions.get(position).getTitle());
                AnalyticsUtils.logEventWithBundle(this, 857960000005L, "home_bizType_click", bundle);
            }
            functionAdapter.notifyDataSetChanged();


        });
    }

    /**
     * The fragment enters the list before the hide pass runs. Callers pick which fragment is
     * visible afterwards with showFragment.
     */
    private void addFragment(Fragment fragment) {
        fragments.add(fragment);
        hideAllFragments();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fg_content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * This takes two transactions: one that hides every fragment, then one that shows the chosen
     * fragment. Using commitAllowingStateLoss lets these run even after the state has been saved,
     * where a plain commit would throw.
     */
    private void showFragment(Fragment fragment) {
        hideAllFragments();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    private void hideAllFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The list is cleared after the removals are queued, so later indices restart at 0 and match
     * the rebuilt functions list.
     */
    private void removeAllFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();
        fragments.clear();
    }

    /**
     * The unassigned lookups cover the logo, arrows, transition and history views. Three of those
     * ids, plus the state icon, are handled in onViewClick. The init calls must follow the lookups
     * because they use rvFunction and banner.
     */
    private void initViews() {
        findView(R.id.tv_logo);
        txtAgreement = (TextView) findView(R.id.tv_Agreement);
        txtContactUs = (TextView) findView(R.id.tv_contact);
        rvFunction = (RecyclerView) findView(R.id.rv_function);
        ivState = (ImageView) findView(R.id.iv_state);
        findView(R.id.iv_state_arrows);
        findView(R.id.iv_state_transition);
        findView(R.id.tv_history);
        banner = (Banner) findView(R.id.banner);
        progressBar = (ProgressBar) findView(R.id.progress);
        txtRetry = (TextView) findView(R.id.tv_retry);
        btnRetry = (Button) findView(R.id.btn_retry);
        fgContent = (FrameLayout) findView(R.id.fg_content);

        // initFunctionList must run before initListeners, which attaches the click handler to
        // functionAdapter.
        initFunctionList();
        initFragments();
        initStateDialog();
        initBanner();
        initEmailDialog();
        txtAgreement.setTypeface(null, Typeface.ITALIC);
        // The agreement and contact strings are parsed as HTML, so any markup in the resources is
        // rendered.
        txtAgreement.setText(Html.fromHtml(getString(R.string.topup_sdk_agreement_text)));

        txtContactUs.setTypeface(null, Typeface.ITALIC);
        txtContactUs.setText(Html.fromHtml(getString(R.string.topup_sdk_Contact_us_main)));
    }

    /**
     * The dialog is given an empty callback, so closing it triggers nothing in this activity.
     */
    private void initEmailDialog() {
        emailDialog = new EmailDialog(this, () -> {
        });
    }

    private void initStateDialog() {
        stateDialog = new StateDialog(this);
    }

    /**
     * Re-requests controls and links, but not countries. It is used after a country change, after
     * showCountries with refresh, and in onSaveInstanceState.
     */
    private void refreshData() {
        presenter.loadControls();
        presenter.loadLinks();
    }

    /**
     * Items are bound from functions by reference, so the list object must never be replaced, only
     * cleared and refilled.
     */
    private void initFunctionList() {
        rvFunction.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        functions = new ArrayList<>();
        functionAdapter = new BaseQuickAdapter<FunctionRsp, BaseViewHolder>(R.layout.topup_sdk_item_main_function, functions) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, FunctionRsp item) {
                RelativeLayout rlLeft = helper.getView(R.id.rl_left);
                RelativeLayout rlRight = helper.getView(R.id.rl_right);

                // The edge spacers pad only the ends of the strip. With three items, item 0 shows
                // the left spacer and item 2 the right one. A single item shows both.
                if (helper.getAdapterPosition() == 0) {
                    rlLeft.setVisibility(View.VISIBLE);
                } else {
                    rlLeft.setVisibility(View.GONE);
                }
                if (helper.getAdapterPosition() == functions.size() - 1) {
                    rlRight.setVisibility(View.VISIBLE);
                } else {
                    rlRight.setVisibility(View.GONE);
                }
                ImageView img = helper.getView(R.id.iv_top_bg);
                ImageView ivBottom = helper.getView(R.id.iv_bottom);
                TextView txtFunction = helper.getView(R.id.tv_function);
                ImageView func = helper.getView(R.id.iv_function);

                // Selection only changes the background selected state and the bottom marker. Both
                // branches load the same icon, at original size and without disk caching.
                if (item.getSelect()) {
                    img.setSelected(true);
                    ivBottom.setVisibility(View.VISIBLE);

                    ImageLoader.load(MainActivity.this.getContext(), item.getIconUrl(), func);
                    Glide.with(MainActivity.this.getContext())
                            .load(item.getIconUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(func);
                } else {
                    img.setSelected(false);
                    ivBottom.setVisibility(View.GONE);

                    ImageLoader.load(MainActivity.this.getContext(), item.getIconUrl(), func);
                    Glide.with(MainActivity.this.getContext())
                            .load(item.getIconUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(func);
                }
                // Appending "" turns a null title into the text "null".
                txtFunction.setText(item.getTitle() + "");
            }
        };
        rvFunction.setAdapter(functionAdapter);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
    }

    /**
     * Returns true for an empty list. It calls getBizType on every entry, and link entries carry
     * "" rather than null.
     */
    private boolean isBizTypeAbsent(List<FunctionRsp> functions, String bizType) {
        for (int i = 0; i < functions.size(); i++) {
            if (functions.get(i).getBizType().equals(bizType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The image corners use a Glide transform of 6 pixels, while the banner itself is rounded by 6
     * dp converted to pixels.
     */
    private void initBanner() {
        bannerItems = new ArrayList<>();
        banner.setAdapter(new BannerImageAdapter<LinkRsp.POS001Bean>(bannerItems) {
            @Override
            public void onBindView(BannerImageHolder holder, LinkRsp.POS001Bean data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data.getImgUrl())
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                        .into(holder.imageView);
            }
        }).setBannerRound(DensityUtils.dpToPx(6.0F));
        bannerItems.clear();
        addDefaultBanner();
    }

    /**
     * The fallback item carries a drawable resource id as its image, which Glide loads like a URL.
     * An item is added only when the list is empty, so it never sits next to real banners.
     */
    private void addDefaultBanner() {
        if (bannerItems.size() == 0) {
            LinkRsp.POS001Bean defaultBanner = new LinkRsp.POS001Bean();
            defaultBanner.setImgUrl(R.drawable.topup_sdk_banner_default);
            bannerItems.add(defaultBanner);
            banner.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns the stored country when the list contains it, compared case-insensitively. For
     * stored "ke" and list [NG, KE] it returns "KE". It returns "NG" when nothing matches, when
     * the array is empty, or when an entry with an empty code comes before the match: for ["", KE]
     * the result is "NG".
     */
    private String findMatchingCountry(CountriesRsp[] countries) {
        for (int i = 0; i < countries.length; i++) {
            if (TextUtils.isEmpty(countries[i].getCountryCode())) {
                return "NG";
            }
            String countryCode = countries[i].getCountryCode().toUpperCase();
            if (countryCode.equals(AppPreferences.loadCountry().getCountryCode().toUpperCase())) {
                return countryCode;
            }
        }
        return "NG";
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onViewClick(View view) {

        // Any of the three country views opens the country dialog. The country list is reloaded
        // with refresh false, so the page itself is not refreshed.
        if (view.getId() == R.id.iv_state || view.getId() == R.id.iv_state_arrows || view.getId() == R.id.iv_state_transition) {
            Bundle bundle = new Bundle();
            bundle.putString("utm_source", AppPreferences.appSource);
            bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
            AnalyticsUtils.logEventWithBundle(this, 857960000002L, "home_country_click", bundle);
            presenter.loadCountries(false);
            // Skips showing the dialog when the activity is finishing or the dialog is already
            // showing, so a repeated tap does not show it twice.
            if (!isFinishing() && !stateDialog.isShowing()) {
                stateDialog.show();
            }
        } else if (view.getId() == R.id.tv_history) {
            Bundle bundle = new Bundle();
            bundle.putString("utm_source", AppPreferences.appSource);
            bundle.putString("country_code", AppPreferences.loadCountry().getCountryCode());
            AnalyticsUtils.logEventWithBundle(this, 857960000003L, "home_history_click", bundle);
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (view.getId() == R.id.tv_Agreement) {
            AgreementActivity.start(this);
        } else if (view.getId() == R.id.btn_retry) {
            // Hiding the retry views shows the progress bar, so the screen shows loading while the
            // chain restarts from local info.
            showRetry(false);
            loadData();
        } else if (view.getId() == R.id.tv_contact) {
            emailDialog.show();
        }

    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * The language is set here rather than in initData, so that it happens before the layout id is
     * returned.
     */
    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        initLanguage();

        return R.layout.topup_sdk_activity_main;
    }

    /**
     * The order matters. The theme is applied first, and the intent values are saved before
     * anything reads the country. Views and adapters exist before loadData and initListeners use
     * them.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.topup_sdk_AppTheme);
        handleIntent();
        initViews();
        loadData();
        initListeners();
    }

    /**
     * With refresh true this continues the load chain into controls and links. With refresh false,
     * as from the country icon, it only updates the dialog and dismisses the loading dialog.
     */
    public void showCountries(CountriesRsp[] countries, boolean refresh) {
        // The matched code replaces the stored country, so a stored country missing from the list
        // becomes "NG".
        String countryCode = findMatchingCountry(countries);
        AppPreferences.saveCountry(new CountriesRsp(countryCode));
        stateDialog.setData(countries);

        ImageLoader.load(this, AppPreferences.currentCountry.getNationalFlag() + "", ivState);
        if (refresh) {
            refreshData();
        } else {
            release();
        }
    }

    /**
     * The order-verify flag is stored on every call, and a null control stores false. A null
     * control also skips the service-status check below, so it never opens the standby page.
     */
    public void handleControl(ControlRsp control) {
        if (control != null && control.getOrderVerifyCode()) {
            SpUtils.getInstance().put("sp_orderVerifyCode", true);
        } else {
            SpUtils.getInstance().put("sp_orderVerifyCode", false);
        }

        // any service status other than ONLINE opens the standby page
        if (control != null) {

            // A null status is treated like any non-ONLINE value, such as "OFFLINE".
            if (control.getServiceStatus() == null || !control.getServiceStatus().equals("ONLINE")) {
                H5Activity.start(this, control.getStandbyUrl(), "");
            }

        }
    }

    /**
     * Stores the account id before loading countries with refresh true, so the country step goes
     * on to request controls and links.
     */
    public void setAccountId(String accountId) {
        AppPreferences.accountId = accountId;
        presenter.loadCountries(true);
    }

    /**
     * Rebuilds the function strip and fragments from scratch on each call. An empty array leaves
     * content hidden with no spinner and no entries.
     */
    public void updateFunctions(BizRsp[] data) {
        functions.clear();
        functionAdapter.notifyDataSetChanged();
        removeAllFragments();
        if (data.length == 0) {
            showContent(false);
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Only "m_topup" and "data_topup" produce entries, and each one gets a fragment in the
        // same order. Other biz types are skipped, which keeps function index i matched with
        // fragment i.
        List<BizRsp> mList = Arrays.asList(data);
        for (int i = 0; i < mList.size(); i++) {
            BizRsp currentData = mList.get(i);
            if (currentData.getBizType().equals("m_topup")) {
                functions.add(new FunctionRsp("Airtime", currentData.getIconUrl(),
                        currentData.getIcon2Url(), currentData.getBizType(), ""));
                airtimeFragment = AirtimeFragment.newInstance(currentData.getBizType());
                addFragment(airtimeFragment);
            }
            if (currentData.getBizType().equals("data_topup")) {
                functions.add(new FunctionRsp("Data", currentData.getIconUrl(),
                        currentData.getIcon2Url(), currentData.getBizType(), ""));
                dataFragment = AirtimeFragment.newInstance(currentData.getBizType());
                addFragment(dataFragment);
            }
        }
        if (fragments.size() > 0) {
            showFragment(fragments.get(0));
        }
        // POS002 links come from the currentLink stored by updateBanners. They are appended after
        // the tabs with an empty biz type and their destination as skip URL, and null links are
        // skipped.
        if (AppPreferences.currentLink != null && AppPreferences.currentLink.getPOS002() != null && AppPreferences.currentLink.getPOS002().size() > 0) {
            List<LinkRsp.POS002Bean> pos002 = AppPreferences.currentLink.getPOS002();
            for (int i = 0; i < pos002.size(); i++) {
                if (pos002.get(i) != null) {
                    functions.add(new FunctionRsp(pos002.get(i).getName(), pos002.get(i).getImgUrl(), pos002.get(i).getImgUrl(), "", pos002.get(i).getDestination()));
                }
            }
            functionAdapter.notifyDataSetChanged();

        }

        // A saved biz type reselects its entry. For [m_topup, data_topup, link] with "data_topup"
        // saved, index 1 is selected and fragment 1 is shown.
        String currentBizType = AppPreferences.loadBizType();
        if (!TextUtils.isEmpty(currentBizType)) {
            for (int i = 0; i < functions.size(); i++) {
                if (functions.get(i).getBizType().equals(currentBizType)) {
                    functions.get(i).setSelect(true);
                    functionAdapter.notifyDataSetChanged();
                    if (i < fragments.size()) {
                        showFragment(fragments.get(i));
                    }
                    AppPreferences.saveBizType(functions.get(i).getBizType());
                } else {
                    functions.get(i).setSelect(false);
                    functionAdapter.notifyDataSetChanged();
                }

                // This check runs inside the loop. When the saved type matches no entry, index 0
                // is selected and its biz type saved on the first pass, and saving does not change
                // currentBizType, so later passes repeat the same outcome.
                if (isBizTypeAbsent(functions, currentBizType)) {
                    functions.get(0).setSelect(true);
                    functionAdapter.notifyDataSetChanged();
                    if (fragments.size() > 0) {
                        showFragment(fragments.get(0));
                    }
                    AppPreferences.saveBizType(functions.get(0).getBizType());
                }

            }
        } else {
            // With no saved type, the first entry is selected and its biz type becomes the saved
            // one.
            if (functions.size() > 0) {
                functions.get(0).setSelect(true);
                functionAdapter.notifyDataSetChanged();

                if (fragments.size() > 0) {
                    showFragment(fragments.get(0));
                }

                AppPreferences.saveBizType(functions.get(0).getBizType());
            }
        }


        functionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A GONE content area marks a load that has not finished, such as a failure or a pending
        // country change, so controls and links are requested again.
        if (fgContent.getVisibility() == View.GONE) {
            refreshData();
        }
    }

    public void updateBanners(LinkRsp data) {
        // The round trip through Gson stores a separate copy of the response. A null response
        // becomes a null currentLink, which leaves only the default banner and no POS002 links.
        AppPreferences.currentLink = new Gson().fromJson(new Gson().toJson(data), LinkRsp.class);
        // The list is cleared and the adapter notified before adding the new items, so stale
        // banners are never bound alongside the new ones.
        bannerItems.clear();
        banner.getAdapter().notifyDataSetChanged();
        if (AppPreferences.currentLink != null && AppPreferences.currentLink.getPOS001() != null) {
            bannerItems.addAll(AppPreferences.currentLink.getPOS001());
            banner.getAdapter().notifyDataSetChanged();
        }
        addDefaultBanner();
        // Biz types are requested only after currentLink is set, because the function list reads
        // its POS002 links from currentLink.
        presenter.loadBizTypes();
    }

    @Override
    public void release() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    /**
     * Showing content always hides the retry controls and the progress bar. Hiding content leaves
     * them as they are.
     */
    public void showContent(boolean visibility) {
        if (visibility) {
            fgContent.setVisibility(View.VISIBLE);
            showRetry(false);
            progressBar.setVisibility(View.GONE);
        } else {
            fgContent.setVisibility(View.GONE);
        }
    }

    public void showStateDialog() {
        stateDialog.show();
    }

    /**
     * Showing retry hides the progress bar and the content. Hiding retry shows the progress bar.
     * When showContent(true) calls this with false, it then hides the progress bar again, so the
     * content ends up visible with no spinner.
     */
    public void showRetry(boolean visible) {
        if (visible) {
            txtRetry.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            showContent(false);
        } else {
            txtRetry.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
