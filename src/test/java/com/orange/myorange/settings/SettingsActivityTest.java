/*
 * Robolectric tests of the settings screen. They check that a language change reaches the main
 * screen's side menu, that a choice made with no language stored is reported as a change, and that
 * the notifications row subscribes at the local backend and is reported when the screen is left.
 * Settings are seeded through ConfigManager and PrefManager as a first launch would leave them.
 * Results travel back as the settings activity's result intent, which the first test hands to the
 * main activity itself through receiveResult.
 */
package com.orange.myorange.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The settings as a first launch leaves them. */
    private static void firstLaunchSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app).saveSettingsIntoPrefs();
        // English is stored here, which is why the first test expects the side menu to read "Home"
        // before the change.
        PrefManager.saveInPreferences(app, "language_key", "en");
    }

    /** Picks the second entry of the language dialog, then leaves the settings. */
    private static void chooseTheSecondLanguage(SettingsActivity settings) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // The list must have its rows laid out before performItemClick can click one; its first
        // row opens the dialog, which only shows once the looper is idled.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picks entry 1 of the dialog that was just shown; with English stored, the first test
        // expects this to turn the menu's first label into "Accueil".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settings.onBackPressed();
    }

    @Test
    public void languageChangeRestartsTheMainScreen() throws Exception {
        Backend.start();
        firstLaunchSettings();
        ActivityController<MyOrangeActivity> controller = Robolectric.buildActivity(MyOrangeActivity.class).setup();
        MyOrangeActivity main = controller.get();
        // This reference is read again after the result, so the label can only change if the same
        // ListView's adapter is refreshed in place.
        ListView menu = (ListView) main.findViewById(R.id.menu);
        assertEquals("Home", ((SideMenuItem) menu.getAdapter().getItem(0)).getLabel());

        // Item 11 is expected to start the settings for a result; the test takes that started
        // intent rather than launching SettingsActivity on its own.
        shadowOf(main).clickMenuItem(11);
        ShadowActivity.IntentForResult forSettings = shadowOf(main).getNextStartedActivityForResult();
        // Built from the very intent that main started, so any extras main put in it reach the
        // settings.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, forSettings.intent).setup().get();
        chooseTheSecondLanguage(settings);

        // The two activities are built separately and Robolectric does not pass results between
        // them, so the settings' result intent is handed to main here as RESULT_OK for the same
        // request.
        shadowOf(main).receiveResult(forSettings.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals("Accueil", ((SideMenuItem) menu.getAdapter().getItem(0)).getLabel());
        controller.pause().stop().destroy();
    }

    @Test
    public void settingWithoutStoredValueOpensAndIsChangedOnceChosen() throws Exception {
        // Unlike firstLaunchSettings, no language is saved, so this checks that a choice counts as
        // a change when there was no stored value.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).saveSettingsIntoPrefs();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        chooseTheSecondLanguage(settings);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("language_key_changed", false));
    }

    @Test
    public void notificationsCheckSubscribesAtTheServer() throws Exception {
        Backend.start();
        firstLaunchSettings();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // getChildAt(1) only has a view because the rows were populated just above; the row is
        // clicked through its view, as a tap would be.
        list.getChildAt(1).performClick();

        // Taken from the backend's live state, so its size grows once the request arrives and the
        // wait below can poll it.
        final JsonObject subscriptions = Backend.state().getAsJsonObject("notificationSubscriptions");
        // the server has it, and the subscriber's task has handed its answer to the main thread
        Backend.waitFor(() -> subscriptions.size() == 1 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // The task's answer is posted to the main looper, which only runs here when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one subscription is expected, keyed by whatever registration id the app sent, so
        // the first entry is read without knowing its key.
        JsonObject subscription = subscriptions.entrySet().iterator().next().getValue().getAsJsonObject();
        assertTrue(subscription.get("subscribe").getAsBoolean());
        assertEquals("orange", subscription.getAsJsonArray("channels").get(0).getAsString());

        // The action bar's up button; the asserts expect it to finish the settings and flag the
        // notifications change in the result.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        Intent result = shadowOf(settings).getResultIntent();
        assertTrue(result.getBooleanExtra("notifs_allow_key_changed", false));
    }
}
