/*
 * Robolectric tests of the balance screens, run against a local Backend that setUp starts and
 * tearDown stops. Each test opens a list, waits until it holds the number of rows the server
 * returns, and checks how those rows are drawn. It then clicks a row and builds the activity whose
 * start intent the click recorded. Only the side-menu test builds the main screen.
 */
package com.orange.myorange.myaccount.balances;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
import com.orange.myorange.SplashActivityTest;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.ui.GenericFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalancesTest {

    /**
     * Stays null unless a test builds the main screen, which is why tearDown checks it first.
     */
    private ActivityController<MyOrangeActivity> main;

    @Before
    public void setUp() throws IOException {
        // Started before any screen is built, so screens that fetch on creation find the server
        // up.
        Backend.start();
        // as the main screen does when it starts
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).loadMenuLabels();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        Backend.stop();
    }

    /** A menu fragment as a tile opens it, once the server's rows are shown. */
    private static ListView menu(String menuCode, final int rows) {
        // The MENU_CODE extra tells GenericFragmentActivity which menu to show, as a tile would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericFragmentActivity.class).putExtra("MENU_CODE", menuCode);
        Activity activity = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Rows arrive asynchronously, so this polls until the count is exactly rows; a count that
        // never matches leaves the outcome to waitFor.
        Backend.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Throws if id is missing under parent or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(ListView list, int row, Class<T> type) {
        // Position and id are both row. Under Robolectric the started intent is recorded rather
        // than launched, so the next line reads it back.
        list.performItemClick(null, row, row);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // Fails here if the click started another screen, before anything is built from the
        // intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void balancesListTheServerBalancesAndOpenTheirDetail() {
        // The four rows are main credit, an internet gauge, an unlimited balance and an empty one,
        // checked in that order.
        ListView list = menu("balance", 4);
        assertTrue(text(list.getRootView(), R.id.date).startsWith("As of "));
        View credit = list.getAdapter().getView(0, null, list);
        assertEquals("Main credit", text(credit, R.id.text1));
        assertEquals("2500 FCFA remaining", text(credit, R.id.text2));
        // The main credit has no gauge, so its progress group is gone.
        assertEquals(View.GONE, credit.findViewById(R.id.progress_group).getVisibility());
        View internet = list.getAdapter().getView(1, null, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the gauge's animation
        assertEquals("700 MB remaining", text(internet, R.id.text2));
        assertEquals("1000 MB", text(internet, R.id.progress_right_text));
        // With 700 of 1000 MB left, the bar reads 70 once its animation has run.
        assertEquals(70, ((ProgressBar) internet.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("Unlimited", text(list.getAdapter().getView(2, null, list), R.id.text2));
        View sms = list.getAdapter().getView(3, null, list);
        assertEquals("Empty", text(sms, R.id.text2));
        assertEquals(View.VISIBLE, sms.findViewById(R.id.icon_image).getVisibility());

        Activity activity = (Activity) list.getContext();
        // The clicked menu item starts the help screen, which must name help_balance in
        // DESC_LAYOUT; 0 would mean the extra is absent.
        shadowOf(activity).clickMenuItem(27);
        assertEquals(R.layout.help_balance, shadowOf(activity).getNextStartedActivity().getIntExtra("DESC_LAYOUT", 0));

        // Row 1, the internet pass, opens a detail with its text, a limit button and an update
        // date.
        DetailedBalanceActivity detail = open(list, 1, DetailedBalanceActivity.class);
        assertEquals("Internet pass", text(detail.getWindow().getDecorView(), R.id.text1));
        assertEquals("Valid 30 days from subscription.", ((TextView) ((LinearLayout) detail.findViewById(R.id.additional_texts)).getChildAt(0)).getText().toString());
        assertEquals("Set a limit", text(detail.getWindow().getDecorView(), R.id.button));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.date).startsWith("As of "));
    }

    @Test
    public void planAndBalancesOpenFromTheSideMenuAndOpenThePlanDetail() {
        // Kept in main so tearDown destroys it; it opens with no extras.
        main = Robolectric.buildActivity(MyOrangeActivity.class).setup();
        SplashActivityTest.tapSideMenu(main.get(), "planbalances");
        // The side menu adds the fragment under its menu code as tag.
        ListView list = ((ListFragment) main.get().getSupportFragmentManager().findFragmentByTag("planbalances")).getListView();
        Backend.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("Jamono Prepaid", text(list.getAdapter().getView(0, null, list), R.id.plan));
        DetailedPlanActivity plan = open(list, 0, DetailedPlanActivity.class);
        assertEquals("771234567", text(plan.getWindow().getDecorView(), R.id.msisdn));
        assertEquals(2, ((LinearLayout) plan.findViewById(R.id.additional_texts)).getChildCount());
    }
}
