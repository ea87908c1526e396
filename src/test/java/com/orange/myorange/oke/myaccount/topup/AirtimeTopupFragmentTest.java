/*
 * Starts the local backend, then opens the main activity with its menu set to "topup" through the
 * SET_MENU extra. It finds the fragment added under that tag and checks that its airtime row is
 * shown. It then checks that clicking the row starts WebViewActivity with the airtime top-up
 * address in WEB_URL.
 */
package com.orange.myorange.oke.myaccount.topup;

import android.content.Intent;
import android.os.Looper;

import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.util.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirtimeTopupFragmentTest {

    /**
     * Kept as a field so tearDown can close the activity after the test; it is set only once the
     * test builds the activity.
     */
    private ActivityController<MyOrangeActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        Backend.stop();
    }

    @Test
    public void topUpFromTheMenuShowsTheAirtimeRowThatOpensItsPage() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrangeActivity.class).putExtra(MyOrangeActivity.SET_MENU, "topup");
        main = Robolectric.buildActivity(MyOrangeActivity.class, intent).setup().visible();
        // Runs the work queued on the main looper, such as adding the chosen fragment, so that it
        // has happened before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AirtimeTopupFragment fragment = (AirtimeTopupFragment) main.get().getSupportFragmentManager().findFragmentByTag("topup");
        assertTrue(fragment.airTimeView.isShown());

        fragment.airTimeView.performClick();
        // The click itself does not run the web page; Robolectric only records the started intent,
        // and the next two asserts read its target class and extra.
        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://airtime-topup.example/", web.getStringExtra("WEB_URL"));
    }
}
