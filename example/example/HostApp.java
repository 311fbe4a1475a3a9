/*
 * Runs the SDK end to end under Robolectric from a plain main method. main starts a local stub
 * server, passes the launch words through a system property, runs the run test through JUnitCore,
 * then stops the server and exits 0 only on success. The test launches the SDK as a host would,
 * waits for the home page, prints what it shows and draws the window into a PNG.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;
import com.transsion.topup_sdk.SavingKingSDK;
import com.transsion.topup_sdk.storage.AppPreferences;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.TopupStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A host app as the README starts it: the stub backend runs on this machine, the SDK is
 * initialised and launched as a host would, and the home page it loads is printed and saved as
 * target/home.png. Arguments: country code, language type, biz type (defaults KE English m_topup).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostApp {
    public static void main(String[] args) throws Exception {
        // The test below runs in Robolectric's own class loader: the arguments reach it as a property.
        System.setProperty("host.launch", args.length == 3 ? String.join(" ", args) : "KE English m_topup");
        // Started before the test and stopped after it, so the server on port 18787 lives for the
        // whole run.
        TopupStubServer server = TopupStubServer.start(18787);
        Result result = JUnitCore.runClasses(HostApp.class);
        // runClasses reports nothing on its own, so each failure's stack trace is printed here.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // With main's default the split gives launch[0] "KE", launch[1] "English" and launch[2]
        // "m_topup"; a word containing a space would shift the rest.
        String[] launch = System.getProperty("host.launch").split(" ");
        Application app = RuntimeEnvironment.getApplication();
        SavingKingSDK.init(app, "example_host");
        new SavingKingSDK.Builder(app).setCountryCode(launch[0]).setLanguageType(launch[1]).setBizType(launch[2]).create().launch();
        // Robolectric records the started activity instead of running it, so the intent is taken
        // from the application's shadow and setup drives the activity up to resumed.
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        View content = activity.findViewById(com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R.id.fg_content);
        // Waits at most 30 s for fg_content to become visible, idling every 50 ms; on timeout the
        // test goes on rather than failing.
        long end = System.currentTimeMillis() + 30000;
        while (content.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle(50);
        }
        // Forty rounds of 50 ms add about two more seconds of idling after the wait, however it
        // ended.
        for (int i = 0; i < 40; i++) {
            idle(50); // images arrive from Glide's threads
        }
        System.out.println("Country: " + AppPreferences.currentCountry.getCountryCode()
                + ", flag " + AppPreferences.currentCountry.getNationalFlag());
        if (AppPreferences.currentLink != null && AppPreferences.currentLink.getPOS001() != null) {
            AppPreferences.currentLink.getPOS001().forEach(b -> System.out.println("Banner: " + b.getImgUrl() + " -> " + b.getDestination()));
        }
        System.out.println("Screen:");
        print(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the configured 360×640 dp screen at
        // xhdpi (2×) makes that about 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist, or opening the
        // stream throws.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Runs every task already queued on the paused main looper, then sleeps so background threads
     * can post more before the next call.
     */
    static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
    }

    /**
     * Walks the tree depth first and prints each shown, non-empty text on one line. A hidden
     * view's whole subtree is skipped, and the indent never grows, so the output is flat.
     */
    static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
