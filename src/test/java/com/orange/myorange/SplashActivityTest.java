/*
 * Tests the launch flow from SplashActivity to the main screen against the in-process server.
 * launch, nextActivity and tapSideMenu are public static so other tests can drive the same flow.
 * The tests cover the side menu built from the server's tabs, the language chosen on first launch,
 * and a config without the roaming class. They also cover the fatal dialog shown for a call status
 * with no content.
 */
package com.orange.myorange;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.orange.eden.EdenResponse;
import com.orange.myorange.sidemenu.SideMenuItem;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Starts the launcher activity of the manifest, as a launcher would. */
    public static void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Built with the launch intent the manifest declares, as a launcher would send it. The
        // idle then runs the messages posted during setup.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, once the data call (on a real thread) and the splash time are over. */
    public static Intent nextActivity() throws InterruptedException {
        // Up to 300 rounds of 100 ms of looper time plus a 20 ms real sleep. The looper clock
        // moves the splash delay on while the real thread finishes the data call.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        // No screen after 30 s of looper time fails the test.
        throw new AssertionError("no screen started");
    }

    /** Taps the row of a menu code in the side menu of the main screen. */
    public static void tapSideMenu(MyOrangeActivity main, String menuCode) {
        ListView menu = (ListView) main.findViewById(R.id.menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every row with that code is clicked, not only the first. An unknown code clicks
            // nothing and raises no error.
            if (((SideMenuItem) menu.getAdapter().getItem(i)).getCode().equals(menuCode)) {
                // A null view is passed, so the click handling gets only the position and id.
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherReachesMainScreenWithTheMenusOfTheServerTabs() throws Exception {
        Backend.start();
        JsonArray tabs = Backend.state().getAsJsonArray("tabs");
        // Removes the shops tab from the live state, so the side menu built from the answer must
        // have no shops entry.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getAsJsonObject().get("name").getAsString().equals("shops")) {
                tabs.remove(i);
            }
        }
        // The tutorial is turned off so the launch can end on the main screen, which the assertion
        // expects.
        PrefManager.saveBoolInPreferences(RuntimeEnvironment.getApplication(), "displayTutorial", false);
        launch();
        Intent next = nextActivity();
        assertEquals(MyOrangeActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MyOrangeActivity> main = Robolectric.buildActivity(MyOrangeActivity.class, next).setup();
        ListView menu = (ListView) main.get().findViewById(R.id.menu);
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            codes.add(((SideMenuItem) menu.getAdapter().getItem(i)).getCode());
        }
        // The list must match the menu rows exactly and in order, empty codes included.
        assertEquals(Arrays.asList("home", "", "myaccount", "balance", "plan", "planbalances", "invoices", "options", "addoptions", "topup",
                "assistance", "messages", "faq", "contact", "", "share"), codes);
        main.pause().stop().destroy();
    }

    @Test
    public void firstLaunchAsksForTheLanguageWhenTheDeviceOneIsNotListed() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // German is set as the device language. The dialog must then be offered, with French as
        // its second item.
        Locale.setDefault(Locale.GERMANY);
        PrefManager.saveBoolInPreferences(app, "displayTutorial", false);
        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Français", shadowOf(dialog).getItems()[1].toString());
        // Picking French stores its code in the preferences and lets the launch go on to the main
        // screen.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("fr", PrefManager.getPreferencesValue(app, "language_key", null));
        assertEquals(MyOrangeActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithoutRoamingClassInTheConfigReachesTheMainScreen() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // properties is private in ConfigManager, so reflection reaches the loaded config to
        // remove the key. The finally block puts it back.
        Field field = ConfigManager.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties config = (Properties) field.get(ConfigManager.getInstance(app));
        Object roaming = config.remove("roaming.activity.class");
        try {
            PrefManager.saveBoolInPreferences(app, "displayTutorial", false);
            launch();
            assertEquals(MyOrangeActivity.class.getName(), nextActivity().getComponent().getClassName());
        } finally {
            config.put("roaming.activity.class", roaming);
        }
    }

    @Test
    public void statusWithoutContentEndsInItsFatalDialogWhenProspectsAreNotAllowed() throws Exception {
        // The activity is only created, not resumed. The test calls onPostExecuteCall itself
        // instead of waiting for a real call.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Field field = ConfigManager.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties config = (Properties) field.get(ConfigManager.getInstance(splash));
        // With prospects not allowed, a response without content must end in the fatal dialog.
        config.setProperty("prospect.allowed", "false");
        try {
            EdenResponse response = new EdenResponse();
            // A bare response with status 546 and no content, handed over as the listener would
            // receive it.
            response.setStatus(546);
            splash.onPostExecuteCall("get", response);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(splash.getString(R.string.error_network), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
            // The positive button closes the splash, which the isFinishing check proves.
            dialog.findViewById(R.id.dialog_positive).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            // Set back to true in finally, so later tests see prospects allowed.
            config.setProperty("prospect.allowed", "true");
        }
    }
}
