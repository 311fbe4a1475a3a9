package com.transsion.topup_sdk;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.MAIN.mvp.ui.activity.MainActivity;
import com.transsion.topup_sdk.storage.AppPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class HomeTest extends StubBackedTest {

    @Test
    public void launchFromLauncherLoadsHomePage() {
        MainActivity activity = startHome(null);
        RecyclerView tabs = activity.findViewById(R.id.rv_function);
        assertNotNull(AppPreferences.cachedBizType);
        assertEquals("NG", AppPreferences.currentCountry.getCountryCode());
        assertEquals("m_topup", AppPreferences.loadBizType());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
