/*
 * Checks the top-up fragment of the home page against the stub: operator and goods lists per biz
 * type, the phone hint and number history popup, order confirmation with and without a captcha,
 * the stub's order limits and the ad slot, plus two standalone widgets. open starts home for a
 * country and tab points f at the visible fragment, so v, pick and tapOperator act on the tab
 * shown last. confirm and expect wrap the order dialog: type a code if needed, confirm, wait for
 * the loading dialog to close, then check the toast or the started page.
 */
package com.transsion.topup_sdk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.transsion.topup_sdk.Common.model.bean.response.LinkRsp;
import com.transsion.topup_sdk.Common.widget.ObserverButton;
import com.transsion.topup_sdk.Common.widget.autotextview.AutoTextView;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.H5Activity;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;
import com.transsion.topup_sdk.home.airtime.AirtimeFragment;
import com.transsion.topup_sdk.storage.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TopupTest extends StubBackedTest {

    /**
     * The home screen and the visible fragment that v searches; both are replaced by open and tab.
     */
    private MainActivity a;
    private AirtimeFragment f;

    @Test
    public void operatorsAndGoods() {
        open("NG");
        RecyclerView ops = v(R.id.rv_operator), air = v(R.id.rv_goods_airtime);
        // NG shows the indicator; KE hides it, as orderOpensPaymentPage shows.
        assertEquals(VISIBLE, v(R.id.indicator_parent).getVisibility());
        assertTrue(row(ops, 0).findViewById(R.id.iv_bg).isSelected());
        // Row 2 reads mark, list price and paid price: 4% off ₦500 gives ₦480.
        assertEquals("4% off ₦500 ₦480", text(row(air, 2), R.id.tv_mark, R.id.tv_rice, R.id.tv_rice_pay));
        // Operator 1's row 1 has no discount, so it shows one price and no mark, and operator 0
        // loses its selection.
        tapOperator(1);
        assertEquals("₦500", text(row(air, 1), R.id.tv_rice_pay));
        assertEquals(GONE, row(air, 1).findViewById(R.id.rl_mark).getVisibility());
        assertFalse(row(ops, 0).findViewById(R.id.iv_bg).isSelected());

        row(a.findViewById(R.id.rv_function), 1).performClick();
        // The data tab has its own fragment, so f is pointed at it again.
        tab();
        assertEquals(GONE, v(R.id.tv_airtime).getVisibility());
        View data = row(v(R.id.rv_goods_data), 1);
        assertEquals("2.5GB 30 Days 2000₦ 1800₦", text(data, R.id.tv_name, R.id.tv_day_num, R.id.tv_day, R.id.tv_rice, R.id.tv_rice_pay));
        // The list price of a discounted data row is struck through.
        assertTrue(((TextView) data.findViewById(R.id.tv_rice)).getPaint().isStrikeThruText());
        // A bundle row holds its own list of benefit rows.
        RecyclerView rows = row(v(R.id.rv_goods_bundle), 0).findViewById(R.id.rv_content);
        assertEquals("Calls 30 min All networks", text(row(rows, 1), R.id.tv_f, R.id.tv_s, R.id.tv_t));
    }

    @Test
    public void phoneHintAndHistory() {
        open("NG");
        View hint = v(R.id.tv_phone_number_hint);
        row(v(R.id.rv_goods_airtime), 0).performClick();
        // Choosing goods with no number shows the hint and opens no dialog.
        assertEquals(VISIBLE, hint.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        EditText phone = v(R.id.et_number);
        phone.setText("71000");
        // Five digits hide the hint, four show it again.
        assertEquals(GONE, hint.getVisibility());
        phone.setText("7100");
        assertEquals(VISIBLE, hint.getVisibility());
        // Both confirms fail on a wrong code, yet both numbers end up in the number history, as
        // the reopened screen shows.
        confirm(pick("71000001", 0), "wrong");
        row(a.findViewById(R.id.rv_function), 1).performClick();
        tab();
        ((EditText) v(R.id.et_number)).setText("71000002");
        row(v(R.id.rv_goods_data), 0).performClick();
        confirm(ShadowDialog.getLatestDialog(), "wrong");

        // Reopening home prefills the last number used and shows the history icon.
        open("NG");
        phone = v(R.id.et_number);
        View icon = v(R.id.iv_phone_select);
        assertEquals("71000002 " + VISIBLE, phone.getText() + " " + icon.getVisibility());
        icon.performClick();
        var pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) pop.getContentView();
        // Row 1 is the older number; choosing it fills the field and closes the popup.
        row(list, 1).findViewById(R.id.tv_number).performClick();
        assertEquals("71000001", phone.getText().toString());
        assertFalse(pop.isShowing());
        icon.performClick();
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // Deleting one of two numbers keeps the popup open; deleting the last one closes it and
        // hides the icon.
        assertTrue(pop.isShowing());
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        assertFalse(pop.isShowing());
        assertEquals(GONE, icon.getVisibility());
    }

    @Test
    public void captchaOrderWithWrongCode() {
        open("NG");
        Dialog d = pick("71000011", 2);
        assertEquals("71000011 MTN Airtime 500.0 NGN", text(d.findViewById(android.R.id.content), R.id.tv_number, R.id.tv_operator, R.id.tv_biz_type, R.id.tv_price));
        assertEquals(VISIBLE, d.findViewById(R.id.rl_code).getVisibility());
        // Confirm stays disabled until a code is typed.
        assertFalse(d.findViewById(R.id.btn_confirm).isEnabled());
        confirm(d, "wrong");
        assertEquals(a.getString(R.string.topup_sdk_invalid_verify_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void orderOpensPaymentPage() {
        open("KE");
        assertEquals(GONE, v(R.id.indicator_parent).getVisibility());
        Dialog d = pick("71000021", 0);
        assertEquals(GONE, d.findViewById(R.id.rl_code).getVisibility());
        confirm(d, null);
        Intent page = page();
        // The payment URL is the base URL, then pay/, then the order id passed as code, then the
        // back parameter.
        assertTrue(page.getStringExtra("url").startsWith(a.getString(R.string.topup_sdk_base_url) + "pay/" + page.getStringExtra("code") + "?back="));
    }

    @Test
    public void orderErrors() {
        open("KE");
        // A number containing a letter is refused before ordering and shows the hint.
        confirm(pick("7100a", 0), null);
        assertEquals(VISIBLE, v(R.id.tv_phone_number_hint).getVisibility());
        String goods = a.getString(R.string.topup_sdk_You_have_reached_quantity_limit_1);
        String daily = a.getString(R.string.topup_sdk_You_have_reached_quantity_limit_12);
        // Worked sequence: 71000031 gets goods 0 twice and its third try hits the goods limit;
        // 71000032 has five orders over both operators when its sixth hits the daily limit. The
        // trailing numbers are the stub's error codes.
        expect("71000031", 0, null);
        expect("71000031", 0, null);
        expect("71000031", 0, goods); // 1427
        expect("71000032", 0, null);
        expect("71000033", 0, goods); // 1428
        expect("71000032", 1, null);
        expect("71000032", 1, null);
        // From here on the goods rows belong to operator 1.
        tapOperator(1);
        expect("71000032", 0, null);
        expect("71000032", 0, null);
        expect("71000032", 1, daily); // 1429
        expect("71000033", 1, null);
        expect("71000033", 1, daily); // 1430
    }

    @Test
    public void adOpensItsPage() {
        open("NG");
        View ad = v(R.id.iv_ad);
        assertEquals(VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent page = page();
        assertTrue((page.getStringExtra("url") + " " + page.getStringExtra("code")).endsWith("/page/ad_ng POS003"));
        AppPreferences.currentLink = new Gson().fromJson("{POS003:[]}", LinkRsp.class);
        // With an empty POS003 list the refresh hides the ad.
        f.refreshData();
        idleUntil(() -> ad.getVisibility() == GONE);
    }

    @Test
    public void observerButtonNeedsEveryInput() {
        var app = RuntimeEnvironment.getApplication();
        ObserverButton b = new ObserverButton(app, null);
        EditText x = new EditText(app), y = new EditText(app);
        StringBuilder heard = new StringBuilder();
        // Trace of what the listener hears: registration reports false, x alone false, both filled
        // true, x cleared false.
        b.observerEnable(heard::append, x, y);
        x.setText("1");
        y.setText("2");
        assertTrue(b.isEnabled());
        x.setText("");
        assertFalse(b.isEnabled());
        assertEquals("falsefalsetruefalse", heard.toString());
    }

    @Test
    public void autoTextViewFitsItsWidth() {
        AutoTextView t = new AutoTextView(RuntimeEnvironment.getApplication(), null);
        t.setMaxTextSize(20);
        // At 200 by 60 pixels one digit fits at the 20 sp maximum while 300 digits shrink to 6 sp;
        // sizes are compared in pixels, sp times scaledDensity.
        t.layout(0, 0, 200, 60);
        float sp = t.getResources().getDisplayMetrics().scaledDensity;
        t.setText("1");
        assertEquals(20 * sp, t.getTextSize(), 0.5f);
        t.setText("8".repeat(300));
        assertEquals(6 * sp, t.getTextSize(), 0.5f);
    }

    private void open(String country) {
        a = startHome(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("countryCode", country));
        tab();
    }

    private void tab() {
        // Lets the tab switch finish before the visible fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment t : a.getSupportFragmentManager().getFragments()) {
            if (t.isVisible()) f = (AirtimeFragment) t;
        }
        // Waits until the operator list is bound.
        row(v(R.id.rv_operator), 0);
    }

    private void tapOperator(int i) {
        // The wait reads the list the adapter held before the click and ends once that list's
        // first item differs from the old one.
        var goods = ((BaseQuickAdapter<?, ?>) ((RecyclerView) v(R.id.rv_goods_airtime)).getAdapter()).getData();
        Object old = goods.get(0);
        row(v(R.id.rv_operator), i).performClick();
        idleUntil(() -> !goods.isEmpty() && goods.get(0) != old);
    }

    private <T extends View> T v(int id) {
        return f.requireView().findViewById(id);
    }

    private static View row(RecyclerView rv, int i) {
        idleUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View in, int... ids) {
        String s = "";
        for (int id : ids) s += " " + ((TextView) in.findViewById(id)).getText();
        return s.trim();
    }

    private Intent page() {
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    private Dialog pick(String number, int goods) {
        ((EditText) v(R.id.et_number)).setText(number);
        row(v(R.id.rv_goods_airtime), goods).performClick();
        // The latest dialog is the order dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Types the code (null: no captcha), confirms, waits for the answer. */
    private static void confirm(Dialog d, String code) {
        if (code != null) {
            ImageView img = d.findViewById(R.id.iv_code);
            // The code is typed only once the captcha image has loaded.
            idleUntil(() -> ((BitmapDrawable) img.getDrawable()).getBitmap() != null);
            ((EditText) d.findViewById(R.id.et_code)).setText(code);
        }
        d.findViewById(R.id.btn_confirm).performClick();
        // Confirming shows a loading dialog, and its closing marks the answer's arrival.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
    }

    private void expect(String number, int goods, String toast) {
        // Cleared so a toast from an earlier order cannot be mistaken for this one.
        ShadowToast.reset();
        confirm(pick(number, goods), null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A toast means no page was opened; no toast means the payment page was started.
        assertEquals(toast == null, shadowOf(a).getNextStartedActivity() != null);
    }
}
