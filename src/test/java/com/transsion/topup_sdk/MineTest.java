/*
 * Exercises the order life cycle under Robolectric against the stub: orders are made through the
 * KE home page's top-up fragment, paid by fetching the payment URL, then read back through the
 * history, detail, result and refund screens. The home field is started at most once per test by
 * order and is reused by history and detail, so every order a test makes shows up in that page's
 * history. Each screen is built by hand from the intent the previous one started, which started
 * waits for and consumes one at a time.
 */
package com.transsion.topup_sdk;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.transsion.topup_sdk.Common.model.bean.response.*;
import com.transsion.topup_sdk.Common.widget.CreateOrderDialog;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.*;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.*;
import com.transsion.topup_sdk.home.airtime.AirtimeFragment;
import com.transsion.topup_sdk.presenter.RechargePresenter;
import com.transsion.topup_sdk.presenter2.DetailPresenter;
import com.transsion.topup_sdk.presenter2.HistoryPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.net.*;
import java.time.Duration;
import java.util.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends StubBackedTest {
    /**
     * Card number, holder, bank, phone and email, in the order submit fills the refund fields.
     */
    private static final String[] FORM = {"4111", "Jo", "KCB", "0712345678", "jo@x.io"};
    private MainActivity home;

    @Test
    public void paymentPageBackUrlOpensPaidResult() throws Exception {
        // The payment page intent carries the payment URL and, as code, the order id.
        var pay = order("72000001", 0);
        var h5 = build(H5Activity.class, pay);
        WebView web = h5.findViewById(R.id.web_view);
        var client = shadowOf(web).getWebViewClient();
        var back = location(pay);
        // The client has to claim the back URL instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(web, back));
        client.onPageStarted(web, back, null);
        var result = started(h5);
        assertNull(shadowOf(h5).getNextStartedActivity()); // opened once
        assertEquals(id(pay), result.getStringExtra("orderId"));
        TextView tv = build(ResultActivity.class, result).findViewById(R.id.tv_result);
        // The result screen fetches the order state and shows paid.
        idleUntil(() -> shows(tv, R.string.topup_sdk_mine_pay_success));
    }

    @Test
    public void historyPagesOfTenGroupedByDayAndPayable() throws Exception {
        Intent[] o = new Intent[11];
        for (int i = 0; i < 11; i++) {
            if (i == 8) { // refunded orders leave the daily limit of 8
                for (int k = 0; k < 3; k++) refund(o[k]);
            }
            // Phone 72001000 gets orders 0 to 3, 72001001 gets 4 to 7 and 72001002 gets 8 to 10,
            // while g = i spreads them over operators and goods.
            o[i] = order("7200100" + i / 4, i);
        }
        var h = history();
        RecyclerView rv = h.findViewById(R.id.rv_history);
        var ad = rv.getAdapter();
        // First page: ten orders plus one day header, since all of them were made today.
        assertEquals(11, ad.getItemCount());
        SmartRefreshLayout srl = h.findViewById(R.id.refresh_layout);
        settle();
        assertTrue(srl.autoLoadMore());
        // Load more adds the eleventh order; it joins the existing day, so no second header
        // appears.
        idleUntil(() -> ad.getItemCount() > 11);
        assertEquals(12, ad.getItemCount()); // still one header for the day
        settle();
        // No third page exists, so load more reports false.
        assertFalse(srl.autoLoadMore());
        // Row 1 is the first order under the header.
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_pay));
        assertEquals(id(o[10]), id(started(h))); // the newest comes first
    }

    @Test
    public void groupOrdersByTimeNewestDayFirst() {
        var in = new ArrayList<OrderRsp.RecordsBean>();
        // Months are not zero-padded, so as plain text 2024-9-30 would sort after 2024-10-01; the
        // expected order shows days are compared as dates.
        for (String t : "2024-9-30 2024-10-01 2024-9-30 2023-12-31".split(" ")) {
            in.add(new Gson().fromJson("{orderTime:'" + t + "',orderId:" + in.size() + "}", OrderRsp.RecordsBean.class));
        }
        String s = "";
        for (var e : new HistoryPresenter().groupOrdersByTime(in)) s += (e.isHeader() ? "H" : "") + e.getRecord().getOrderId();
        // Each header holds its day's first record: H1 then 1 for 2024-10-01; H0, 0, 2 for
        // 2024-9-30, keeping input order within the day; H3, 3 for 2023-12-31.
        assertEquals("H11H002H33", s);
    }

    @Test
    public void detailPaysAndBuysAgainWithCaptchaWhereAsked() {
        // The new order is the newest, so detail opens it from history row 1.
        String id = id(order("72002000", 1));
        var d = detail();
        assertEquals(id, ((TextView) d.findViewById(R.id.tv_order_id)).getText() + "");
        assertTrue(shows(d.findViewById(R.id.tv_status), R.string.topup_sdk_mine_status_unpaid));
        tap(d.findViewById(R.id.btn_pay));
        assertEquals(id, id(started(d)));
        tap(d.findViewById(R.id.btn_buy_again));
        // KE asks for no code, so the order dialog keeps its code row hidden.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CreateOrderDialog);
        var dlg = ShadowDialog.getLatestDialog();
        assertFalse(dlg.findViewById(R.id.rl_code).isShown());
        tap(dlg.findViewById(R.id.btn_confirm));
        // Confirming makes a new order with a new id and closes the dialog.
        assertNotEquals(id, id(started(d)));
        assertFalse(dlg.isShowing());
        // as for an NG order (NG asks for a code, so none can be made here)
        var ng = new Gson().fromJson("{countryCode:NG,bizType:m_topup,sellerCode:NG_MTN,goodsId:1001,totalMoney:100,benefitNo:72002001}", OrderDetailRsp.class);
        d.showOrderDetail(ng);
        tap(d.findViewById(R.id.btn_buy_again));
        // The captcha image arrives over the network before the code row is checked.
        idleUntil(() -> ((ImageView) dlg.findViewById(R.id.iv_code)).getDrawable() != null);
        assertTrue(dlg.findViewById(R.id.rl_code).isShown());
        ((TextView) dlg.findViewById(R.id.et_code)).setText("x");
        tap(dlg.findViewById(R.id.btn_confirm));
        idleUntil(() -> d.getString(R.string.topup_sdk_invalid_verify_code).equals(ShadowToast.getTextOfLatestToast()));
        // the same error after the screen has been left
        ShadowLog.clear();
        // Logs are cleared first so only this call can match; the presenter is detached right
        // after the request, and error 1425 must still be logged by the callback with no view
        // attached.
        var p = new DetailPresenter();
        p.attachView(d);
        p.fetchUniqueId("x", ng, new Gson().fromJson("[{code:P}]", PlatformRsp[].class));
        p.detachView();
        idleUntil(() -> ShadowLog.getLogsForTag("ApiCallback").stream().anyMatch(l -> l.msg.startsWith("business error 1425")));
    }

    @Test
    public void paidOrderDetailSendsRefund() throws Exception {
        // location pays the order, so the detail shows it as paid.
        location(order("72003000", 2));
        var d = detail();
        assertTrue(shows(d.findViewById(R.id.tv_status), R.string.topup_sdk_mine_status_paid));
        tap(d.findViewById(R.id.btn_refund));
        var r = build(RefundActivity.class, started(d));
        var state = submit(r); // refused: nothing filled in
        // The state shows sending at first and is cleared once the empty form is refused.
        assertTrue(shows(state, R.string.topup_sdk_mine_refund_sending));
        idleUntil(() -> state.length() == 0);
        submit(r, FORM);
        idleUntil(() -> shows(state, R.string.topup_sdk_mine_refund_accepted));
    }

    // through the top-up tab of the KE home page (started once); returns the payment page
    private Intent order(String phone, int g) {
        // Started lazily with KE and reused for the rest of the test.
        if (home == null) home = startHome(new Intent().putExtra("countryCode", "ke"));
        var f = (AirtimeFragment) home.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = f.getView().findViewById(R.id.rv_operator);
        idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        var ops = ((BaseQuickAdapter<OperatorsRsp, ?>) rv.getAdapter()).getData();
        // Operator is g mod the operator count and goods is (g / count) mod that operator's goods
        // count; with two operators, g = 3 gives operator 1 and its goods 1.
        var op = ops.get(g % ops.size());
        var p = new RechargePresenter();
        // Attached to the visible fragment, so the answer reaches the screen that then starts the
        // payment page.
        p.attachView(f);
        p.loadPlatforms(phone, "", op.getGoods().get(g / ops.size() % op.getGoods().size()), op);
        return started(home);
    }

    // pays the order; returns the back url
    private String location(Intent pay) throws Exception {
        var c = (HttpURLConnection) new URL(pay.getStringExtra("url")).openConnection();
        // Redirects are not followed, so the payment response's own Location header can be read.
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    private void refund(Intent pay) throws Exception {
        location(pay);
        // RefundActivity needs only the orderId extra.
        var state = submit(build(RefundActivity.class, new Intent().putExtra("orderId", id(pay))), FORM);
        idleUntil(() -> shows(state, R.string.topup_sdk_mine_refund_accepted));
    }

    private TextView submit(RefundActivity r, String... form) {
        int[] ids = {R.id.et_card_no, R.id.et_holder, R.id.et_bank, R.id.et_phone, R.id.et_email};
        // Fills only as many fields as values given; with none, the form is submitted empty.
        for (int i = 0; i < form.length; i++) ((TextView) r.findViewById(ids[i])).setText(form[i]);
        tap(r.findViewById(R.id.btn_submit));
        return r.findViewById(R.id.tv_refund_state);
    }

    private HistoryActivity history() {
        tap(home.findViewById(R.id.tv_history));
        var h = build(HistoryActivity.class, started(home));
        RecyclerView rv = h.findViewById(R.id.rv_history);
        // More than one item means the day header and at least one order have arrived.
        idleUntil(() -> rv.getAdapter().getItemCount() > 1);
        return h;
    }

    private DetailActivity detail() {
        var h = history();
        tap(((RecyclerView) h.findViewById(R.id.rv_history)).findViewHolderForAdapterPosition(1).itemView);
        var d = build(DetailActivity.class, started(h));
        // An empty status means the detail has not loaded yet.
        idleUntil(() -> ((TextView) d.findViewById(R.id.tv_status)).length() > 0);
        return d;
    }

    private boolean shows(View v, int string) {
        return v.getContext().getString(string).contentEquals(((TextView) v).getText());
    }

    private void tap(View v) {
        // A click on a hidden view would pass silently, so visibility is asserted first.
        assertTrue(v.isShown());
        v.performClick();
    }

    private String id(Intent i) {
        // Payment and detail intents carry the order id under code.
        return i.getStringExtra("code");
    }

    private Intent started(Activity a) {
        // Pages are started from network callbacks, so the test waits before popping.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private <T extends Activity> T build(Class<T> c, Intent i) {
        // setup runs create, start and resume.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private void settle() { // ends the footer's animations
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
