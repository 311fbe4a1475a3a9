/*
 * Drives the home screen under Robolectric against the stub backend and reads results back from
 * views, adapters, the fragment manager, shared preferences and Robolectric's shadows. Each test
 * reaches the screen through home, which starts it and then waits in settle until every tab
 * fragment lists the current country's operators, so assertions never see a half-loaded page.
 * Launch intents come either from the launcher or from the SDK builder through sdk. Pages the
 * screen opens are taken one at a time from the application's started-activity queue by started
 * and assertPage.
 */
package com.transsion.topup_sdk;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.transsion.topup_sdk.Common.model.bean.response.*;
import com.transsion.topup_sdk.Common.utils.utilcode.util.SpUtils;
import com.transsion.topup_sdk.Common.widget.*;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.*;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.*;
import java.util.*;

import stubs.TopupStubServer;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends StubBackedTest {

    @Test
    public void launcherStartShowsSavedBizType() {
        // Stored before launch, so a launcher start without a biz type extra has to read it from
        // preferences.
        AppPreferences.saveBizType("data_topup");
        MainActivity a = home(null);
        // Three tabs but only two fragments: the third tab is a link tab that opens a page, as
        // nativeTabAndLinkTab shows.
        assertEquals("[Airtime, Data, Bills]", tabs(a).stream().map(FunctionRsp::getTitle).collect(toList()).toString());
        assertEquals(2, frags(a).size());
        assertEquals("data_topup", selected(a));
        // No country was stored or passed, so loadCountry falls back to NG, whose dial code is
        // +234.
        assertEquals("+234", mobileCode(a));
        assertEquals(View.GONE, vis(a, R.id.progress));
    }

    @Test
    public void sdkLaunchAppliesExtras() {
        // The builder gets a lower-case country code; the screen must still pick KE (+254), show
        // Hausa labels, and log the upper-cased code together with the source w1 that sdk passes
        // to init.
        MainActivity a = home(sdk(new SavingKingSDK.Builder(app()).setCountryCode("ke").setLanguageType("Hausa").setBizType("data_topup")));
        assertEquals("+254", mobileCode(a));
        assertEquals("data_topup", selected(a));
        assertEquals("Tuntuɓe mu", text(a.findViewById(R.id.tv_contact)));
        assertTrue(logged("country_code=KE") && logged("utm_source=w1"));
    }

    @Test
    public void controlFlagAndStandbyPage() {
        MainActivity a = home(null);
        // After a normal NG load the verify flag is on and no standby page has been opened.
        assertTrue(verifyFlag());
        assertNull(started());
        // A null control answer clears the flag.
        a.handleControl(null);
        assertFalse(verifyFlag());
        // A standby URL is opened in H5Activity with an empty code.
        a.handleControl(new Gson().fromJson("{orderVerifyCode:true,serviceStatus:'OFFLINE',standbyUrl:'s/off'}", ControlRsp.class));
        assertTrue(verifyFlag());
        assertPage("s/off", "");
        // Without serviceStatus the standby URL still opens.
        a.handleControl(new Gson().fromJson("{standbyUrl:'s/none'}", ControlRsp.class));
        assertPage("s/none", "");
    }

    @Test
    public void bannerClickAndPlaceholder() {
        MainActivity a = home(null);
        Banner b = a.findViewById(R.id.banner);
        assertEquals(2, b.getAdapter().getRealCount());
        clickSlide(b);
        // Slide n (real position plus one) maps to page promo_ng_n, sent with code POS001.
        assertPage("/page/promo_ng_" + (b.getAdapter().getRealPosition(b.getCurrentItem()) + 1), "POS001");
        assertTrue(logged("home_banner_click"));
        // A link answer with no slides falls back to one placeholder whose image is the default
        // drawable resource id rather than a URL; clicking it starts nothing.
        a.updateBanners(new LinkRsp());
        assertEquals(1, b.getAdapter().getRealCount());
        assertEquals(R.drawable.topup_sdk_banner_default, ((LinkRsp.POS001Bean) b.getAdapter().getData(0)).getImgUrl());
        clickSlide(b);
        assertNull(started());
        settle(a);
    }

    @Test
    public void nativeTabAndLinkTab() {
        MainActivity a = home(null);
        assertEquals("m_topup", selected(a));
        // Tab 1 is native: it switches the visible fragment and saves its biz type to preferences.
        click(a.findViewById(R.id.rv_function), 1);
        assertEquals("data_topup", selected(a));
        assertEquals("data_topup", AppPreferences.loadBizType());
        // Tab 2 is a link tab: it opens the bills page with code POS002 and leaves the selected
        // tab and fragment as they were.
        click(a.findViewById(R.id.rv_function), 2);
        assertPage("/page/bills_ng", "POS002");
        assertEquals("data_topup", selected(a));
    }

    @Test
    public void countryPickReloadsHome() {
        MainActivity a = home(null);
        // The arrow, the transition icon and the flag each open the country dialog; the first two
        // are only checked and closed.
        dialog(a, R.id.iv_state_arrows, StateDialog.class).dismiss();
        dialog(a, R.id.iv_state_transition, StateDialog.class).dismiss();
        Dialog d = dialog(a, R.id.iv_state, StateDialog.class);
        // Row 1 of the country list is KE; picking it closes the dialog and reloads home for that
        // country.
        click(d.findViewById(R.id.rv_country), 1);
        assertFalse(d.isShowing());
        settle(a);
        assertEquals("+254", mobileCode(a));
        assertTrue(flag(a).contains("flag_ke.png"));
        // After the KE reload the verify flag is off and both fragments are back.
        assertFalse(verifyFlag());
        assertEquals(2, frags(a).size());
    }

    @Test
    public void languagePickRecreatesScreen() {
        // Built through a controller so the test can tell when the activity is recreated.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                sdk(new SavingKingSDK.Builder(app()).setLanguageType("English"))).setup();
        MainActivity a = c.get();
        settle(a);
        assertEquals("Contact us", text(a.findViewById(R.id.tv_contact)));
        click(dialog(a, R.id.iv_state, StateDialog.class).findViewById(R.id.rv_language), 5);
        // Waits until the controller holds a new activity instance, that is, until the screen has
        // been recreated in the new language.
        idleUntil(() -> c.get() != a);
        settle(c.get());
        assertEquals("Nous contacter", text(c.get().findViewById(R.id.tv_contact)));
        assertEquals(2, frags(c.get()).size());
    }

    @Test
    public void timeoutShowsRetryThatReloads() throws Exception {
        // The stub's port is read from the base URL resource so a silent socket can take its
        // place.
        int port = new URL(app().getString(R.string.topup_sdk_base_url)).getPort();
        server.stop();
        MainActivity a;
        // Listens on loopback but never answers, so requests connect and then time out instead of
        // failing at once.
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> vis(a, R.id.btn_retry) == View.VISIBLE);
        } finally {
            // In finally, so the stub is back on the same port for later tests even when the wait
            // fails.
            server = TopupStubServer.start(port);
        }
        assertEquals(a.getString(R.string.topup_sdk_net_work_is_not_good_please_retry), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_retry).performClick();
        // Retry has to bring back a full page, operators included.
        settle(a);
    }

    @Test
    public void agreementOpensPage() {
        MainActivity a = home(null);
        a.findViewById(R.id.tv_Agreement).performClick();
        Activity g = Robolectric.buildActivity(AgreementActivity.class, started()).setup().get();
        ArrayList<View> v = new ArrayList<>();
        g.getWindow().getDecorView().findViewsWithText(v, g.getString(R.string.topup_sdk_agreement_page_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, v.size());
    }

    @Test
    public void contactDialogCopiesAddress() {
        MainActivity a = home(null);
        Dialog d = dialog(a, R.id.tv_contact, EmailDialog.class);
        d.findViewById(R.id.tv_contactUs).performClick();
        assertEquals("contact@mail.example", app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(a.getString(R.string.topup_sdk_success), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }

    @Test
    public void emptyExtrasKeepStoredUnknownCountryIsNg() {
        // KE and data_topup are stored, then the cached country is dropped so loadCountry must
        // read the stored code.
        AppPreferences.saveCountry(new CountriesRsp("KE"));
        AppPreferences.saveBizType("data_topup");
        AppPreferences.currentCountry = null;
        // Empty extras must not override stored values.
        MainActivity a = home(new Intent(app(), MainActivity.class).putExtra("countryCode", "").putExtra("bizType", ""));
        assertEquals("+254", mobileCode(a));
        assertEquals("data_topup", selected(a));
        // An unknown code falls back to NG (+234), not to the stored KE.
        a = home(new Intent(app(), MainActivity.class).putExtra("countryCode", "zz"));
        assertEquals("+234", mobileCode(a));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Initialises with source w1, launches through the builder and returns the intent that launch
     * started, ready for buildActivity.
     */
    private static Intent sdk(SavingKingSDK.Builder b) {
        SavingKingSDK.init(app(), "w1");
        b.create().launch();
        return started();
    }

    /**
     * Pops the next activity started from the application; null when there is none.
     */
    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static MainActivity home(Intent i) {
        MainActivity a = startHome(i);
        settle(a);
        return a;
    }

    /** Until each fragment shows this country's operators. */
    private static void settle(MainActivity a) {
        // Operator codes begin with the country code, so a fragment still holding the previous
        // country's list fails the check, for example NG codes after KE was picked.
        idleUntil(() -> vis(a, R.id.fg_content) == View.VISIBLE && !frags(a).isEmpty() && frags(a).stream().allMatch(f ->
                ((BaseQuickAdapter<OperatorsRsp, ?>) ((RecyclerView) f.getView().findViewById(R.id.rv_operator)).getAdapter())
                        .getData().stream().anyMatch(o -> o.getCode().startsWith(AppPreferences.currentCountry.getCountryCode()))));
    }

    private static List<Fragment> frags(MainActivity a) {
        return a.getSupportFragmentManager().getFragments();
    }

    private static List<FunctionRsp> tabs(MainActivity a) {
        return ((BaseQuickAdapter<FunctionRsp, ?>) ((RecyclerView) a.findViewById(R.id.rv_function)).getAdapter()).getData();
    }

    private static Fragment shown(MainActivity a) {
        // One idle pass so pending fragment transactions finish before hidden states are read.
        idleUntil(() -> true);
        List<Fragment> v = frags(a).stream().filter(f -> !f.isHidden()).collect(toList());
        assertEquals(1, v.size());
        return v.get(0);
    }

    /** The one selected tab's biz type, also the visible fragment's. */
    private static String selected(MainActivity a) {
        List<FunctionRsp> s = tabs(a).stream().filter(FunctionRsp::getSelect).collect(toList());
        assertEquals(1, s.size());
        assertEquals(s.get(0).getBizType(), shown(a).getArguments().getString("bizType"));
        return s.get(0).getBizType();
    }

    private static String mobileCode(MainActivity a) {
        return text(shown(a).getView().findViewById(R.id.tv_mobileCode));
    }

    /**
     * Clicks the view and checks that the newest dialog has the expected type and is showing.
     */
    private static Dialog dialog(Activity a, int id, Class<?> type) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(d) && d.isShowing());
        return d;
    }

    private static boolean logged(String s) {
        // Reads what AnalyticsUtils wrote under its log tag.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains(s));
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Glide's request names its url. */
    private static String flag(MainActivity a) {
        // String.valueOf turns a missing tag into the text null, so a contains check on it just
        // fails.
        return String.valueOf(a.findViewById(R.id.iv_state).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    private static boolean verifyFlag() {
        return SpUtils.getInstance().getBoolean("sp_orderVerifyCode");
    }

    private static void click(RecyclerView rv, int position) {
        // Waits until the row is bound, since layout runs on the main looper.
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleUntil(() -> true);
    }

    private static void clickSlide(Banner b) {
        // ViewPager2's first child is its internal RecyclerView, and the current item is the
        // visible slide.
        click((RecyclerView) b.getViewPager2().getChildAt(0), b.getViewPager2().getCurrentItem());
    }

    private static void assertPage(String urlEnd, String code) {
        Intent i = started();
        assertEquals(H5Activity.class.getName(), i.getComponent().getClassName());
        // Only the end of the URL is compared, since its start comes from the base URL resource.
        assertTrue(i.getStringExtra("url").endsWith(urlEnd));
        assertEquals(code, i.getStringExtra("code"));
    }
}
