/*
 * Tests the home dashboard against Backend, with native graphics and a fixed screen size so gauges
 * really draw and their pixels can be read. home() opens GenericFragmentActivity on the "home"
 * menu code and waits for the tiles and balances. It then advances the clock so the gauges finish
 * drawing. The dashboard has two children per tile, with tiles at even indices. gauge() and arc()
 * read one gauge of the balance tile by drawing it into a bitmap and sampling its stroke.
 */
package com.orange.myorange.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.home.ui.BalanceTile;
import com.orange.myorange.home.ui.CarrouselTile;
import com.orange.myorange.home.ui.MyPlanTile;
import com.orange.myorange.home.ui.SimpleTile;
import com.orange.myorange.util.ui.GenericFragmentActivity;
import com.orange.myorange.util.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /**
     * ARGB values, compared directly with Bitmap.getPixel results.
     */
    private static final int GREEN = 0xFF32C832, RED = 0xFFCD3C14, ACCENT = 0xFFFF7900, TRACK = 0xFFCCCCCC;

    private ActivityController<GenericFragmentActivity> screen;

    @Before
    public void setUp() throws IOException {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The home menu, as a tile opens it, once the balance tile shows the server's balances and its gauges are drawn. */
    private ViewGroup home(final int tiles) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericFragmentActivity.class).putExtra("MENU_CODE", "home");
        screen = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().visible();
        Activity activity = screen.get();
        final ViewGroup dashboard = (ViewGroup) activity.findViewById(R.id.dashboard);
        // Five tiles give ten children. With more than one tile, the test also waits for the
        // balance tile's last-update text, which shows that the balances have arrived; a single
        // default tile has no such field.
        Backend.waitFor(() -> dashboard.getChildCount() == 2 * tiles
                && (tiles == 1 || text(dashboard.getChildAt(0), R.id.last_update).length() > 0));
        // Advances the main looper's clock two seconds, so delayed gauge drawing has run before
        // pixels are sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dashboard;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View gauge(ViewGroup dashboard, int index) {
        // The gauges are siblings under gauge_0's parent, so an index picks the one in that
        // position.
        return ((ViewGroup) dashboard.getChildAt(0).findViewById(R.id.gauge_0).getParent()).getChildAt(index);
    }

    /** Colour of the arc of a gauge at an angle (0 = right, 90 = bottom), on the middle of its stroke. */
    private static int arc(View gauge, double angle) {
        View arc = gauge.findViewById(R.id.gauge);
        Bitmap bitmap = Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(bitmap));
        // Samples on a circle a twelfth of the width inside the edge, meant as the stroke's
        // middle. For a 120 px view the radius is 60 - 10 = 50, so angle 0 reads (110, 60) and
        // angle 270 reads (60, 10), the top.
        double radius = arc.getWidth() / 2.0 - arc.getWidth() / 12.0;
        return bitmap.getPixel((int) (arc.getWidth() / 2.0 + radius * Math.cos(Math.toRadians(angle))),
                (int) (arc.getHeight() / 2.0 + radius * Math.sin(Math.toRadians(angle))));
    }

    @Test
    public void homeShowsThePlanTilesWithTheServerBalances() {
        ViewGroup dashboard = home(5);
        assertTrue(dashboard.getChildAt(0) instanceof BalanceTile);
        assertTrue(dashboard.getChildAt(2) instanceof MyPlanTile);
        assertTrue(dashboard.getChildAt(4) instanceof SimpleTile);
        assertTrue(dashboard.getChildAt(6) instanceof CarrouselTile);

        // Main credit: only what is left is known, the arc is full
        View credit = gauge(dashboard, 0);
        assertEquals("Main credit", text(credit, R.id.gauge_title));
        assertEquals("2500", text(credit, R.id.gauge_value));
        assertEquals("FCFA", text(credit, R.id.gauge_unit));
        // The right end is accent-coloured, so the arc runs all the way round.
        assertEquals(ACCENT, arc(credit, 0));
        // Internet pass: 700 MB left of 1000, the arc fills 70% from the bottom left
        View internet = gauge(dashboard, 1);
        assertEquals("700", text(internet, R.id.gauge_value));
        // At 70% from the bottom left the arc reaches the top (270) but not the right side (0),
        // which shows the track colour.
        assertEquals(GREEN, arc(internet, 270));
        assertEquals(TRACK, arc(internet, 0));

        assertEquals("Jamono Prepaid", text(dashboard.getChildAt(2), R.id.plan));
        assertEquals("771234567", text(dashboard.getChildAt(2), R.id.msisdn));
        dashboard.getChildAt(4).performClick();
        // The top-up tile starts GenericFragmentActivity with the "topup" menu code.
        Intent topup = shadowOf((Activity) dashboard.getContext()).getNextStartedActivity();
        assertEquals(GenericFragmentActivity.class.getName(), topup.getComponent().getClassName());
        assertEquals("topup", topup.getStringExtra("MENU_CODE"));
    }

    @Test
    public void theBalanceTileShowsTheCreditOfATopupWhenTheHomeComesBack() {
        ViewGroup dashboard = home(5);
        // a top-up of the own line, as the top-up screens make it and announce it
        Backend.state().getAsJsonArray("balances").get(0).getAsJsonObject().addProperty("nRemaining", 3500);
        // Tags the balance as stale; the resume below makes the home fetch it again.
        MyOrangeApplication.notifyRefresh("balance_key");
        screen.pause().resume();
        Backend.waitFor(() -> text(gauge(dashboard, 0), R.id.gauge_value).equals("3500"));
    }

    @Test
    public void theTilesAreShownAgainWhenTheHomeViewOrScreenIsRebuilt() {
        home(5);
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        Fragment home = fragments.findFragmentByTag("content");
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        // Checked right after reattaching without waiting, so the rebuilt view must show the tiles
        // it already had: 10 children.
        assertEquals(10, ((ViewGroup) screen.get().findViewById(R.id.dashboard)).getChildCount());

        // recreate builds a new activity, so the dashboard is looked up again and the test waits
        // for its tiles.
        screen.recreate();
        final ViewGroup dashboard = (ViewGroup) screen.get().findViewById(R.id.dashboard);
        assertNotNull(dashboard);
        Backend.waitFor(() -> dashboard.getChildCount() == 10);
    }

    @Test
    public void planTileOpensThePlanWithItsDescription() {
        ViewGroup dashboard = home(5);
        dashboard.getChildAt(2).performClick();
        Intent intent = shadowOf((Activity) dashboard.getContext()).getNextStartedActivity();
        Activity plan = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        // The text helper takes a view, so the plan screen's decor view serves as the parent.
        assertEquals("Jamono Prepaid", text(plan.getWindow().getDecorView(), R.id.plan));
        LinearLayout paragraphs = (LinearLayout) plan.findViewById(R.id.additional_texts);
        assertEquals(2, paragraphs.getChildCount());
        assertEquals("Internet pass and SMS options can be added at any time.", ((TextView) paragraphs.getChildAt(1)).getText().toString());
    }

    @Test
    public void gaugesShowUnlimitedAndOutOfBundleBalances() {
        // Replaces the server's balances before the home opens: one unlimited balance, and one out
        // of bundle that only gives the amount used.
        Backend.state().add("balances", JsonParser.parseString("[{\"title\": \"Calls\", \"status\": \"ok\", \"unlimited\": \"true\"},"
                + "{\"title\": \"Internet\", \"status\": \"outofbundle\", \"nUsed\": 1200, \"unit\": \"MB\"}]"));
        ViewGroup dashboard = home(5);
        View calls = gauge(dashboard, 0);
        assertEquals("Unlimited", text(calls, R.id.gauge_value));
        // An unlimited balance shows a word instead of an amount, so its unit is hidden and its
        // arc is full and green.
        assertEquals(View.GONE, calls.findViewById(R.id.gauge_unit).getVisibility());
        assertEquals(GREEN, arc(calls, 0));
        // Out of bundle, with only what was used known: the used amount on a red arc
        View internet = gauge(dashboard, 1);
        assertEquals("1200", text(internet, R.id.gauge_value));
        assertEquals("MB", text(internet, R.id.gauge_unit));
        // Red at angle 0 shows a full arc for an out-of-bundle balance.
        assertEquals(RED, arc(internet, 0));
    }

    @Test
    public void theWebTileOpensItsPageInTheApp() {
        ViewGroup dashboard = home(5);
        // Child 8 is the fifth tile, the web tile, which opens an in-app WebViewActivity with its
        // URL and title.
        dashboard.getChildAt(8).performClick();
        Intent web = shadowOf((Activity) dashboard.getContext()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/offers", web.getStringExtra("WEB_URL"));
        assertEquals("Offers", web.getStringExtra("WEB_TITLE"));
    }

    @Test
    public void theDefaultTileWarnsOnceBeforeOpeningItsPageInTheBrowser() {
        // a plan type without a dashboard of its own gets the default tiles
        Backend.state().getAsJsonObject("account").addProperty("planType", "Postpaid");
        // With a single tile the dashboard has two children, and the tile is child 0.
        ViewGroup dashboard = home(1);
        Activity activity = (Activity) dashboard.getContext();
        dashboard.getChildAt(0).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // warn_text is tapped before confirming. The second click below shows no new dialog, since
        // the latest dialog is still this one, and goes straight to the browser.
        warning.findViewById(R.id.warn_text).performClick();
        warning.findViewById(R.id.dialog_positive).performClick();
        assertEquals("http://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        dashboard.getChildAt(0).performClick();
        assertEquals(warning, ShadowDialog.getLatestDialog());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
