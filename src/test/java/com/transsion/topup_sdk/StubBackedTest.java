package com.transsion.topup_sdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;
import com.transsion.topup_sdk.storage.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.TopupStubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stub backend on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubBackedTest {
    protected static TopupStubServer server;

    @Before
    public void startStubAndResetState() throws IOException {
        if (server == null) {
            try {
                server = TopupStubServer.start(18787);
            } catch (BindException alreadyServed) {
                // another sandbox of this run started it
            }
        }
        AppPreferences.currentCountry = null;
        AppPreferences.currentLink = null;
        AppPreferences.accountId = null;
        AppPreferences.uniqueId = null;
        AppPreferences.operators = new ArrayList<>();
    }

    /** Idles the main looper until the condition holds; network answers arrive from OkHttp's threads. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the home page with the given launch intent (null: from the launcher) and waits until it has loaded. */
    protected static MainActivity startHome(Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        View content = activity.findViewById(R.id.fg_content);
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        return activity;
    }
}
