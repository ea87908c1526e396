package com.orange.myorange.oke.myaccount.topup;

import android.content.Intent;
import android.os.Looper;

import com.orange.myorange.Backend;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.ui.GenericFragmentActivity;
import com.orange.myorange.util.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirtimeTopupFragmentTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void footerOpensTheAirtimePage() throws Exception {
        Backend.start();
        // The main screen loads the menu labels at its start
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).loadMenuLabels();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericFragmentActivity.class)
                .putExtra(GenericFragmentActivity.INTENT_FRAGMENT_CLASS, AirtimeTopupFragment.class.getName())
                .putExtra("MENU_CODE", "topup");
        GenericFragmentActivity activity = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AirtimeTopupFragment fragment = (AirtimeTopupFragment) activity.getSupportFragmentManager().findFragmentByTag("content");

        fragment.airTimeView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://airtime-topup.example/", web.getStringExtra("WEB_URL"));
    }
}
