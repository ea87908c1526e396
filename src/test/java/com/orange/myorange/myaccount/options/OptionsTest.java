/*
 * Robolectric tests of subscribing to options and setting a limit, run against a local Backend.
 * The tests edit the server's JSON state before a screen opens and read it afterwards to see what
 * was stored. Screens open as a notification would, through the main screen's SET_MENU and
 * GOTO_ADD_OPTIONS extras. From there, list waits for the menu's fragment to fill, and confirm
 * walks from a row through the option detail to its confirm screen. Each step builds the activity
 * whose start intent the previous click recorded. answer waits for the result dialog. After a
 * subscription the main screen is paused and resumed, then the test waits for the list to reflect
 * the change.
 */
package com.orange.myorange.myaccount.options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.DetailedBalanceActivity;
import com.orange.myorange.myaccount.options.data.OptionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Set by menu, which every test calls, so tearDown can rely on it.
     */
    private ActivityController<MyOrangeActivity> main;

    @Before
    public void setUp() throws IOException {
        Backend.start();
    }

    @After
    public void tearDown() {
        // The next main screen clears the menu fragments left in its static cache: destroyed, as the system would
        main.pause().stop().destroy();
        Backend.stop();
    }

    /** The main screen, sent to a menu as a notification does. */
    private MyOrangeActivity menu(String menuCode, boolean gotoAddOptions) {
        // SET_MENU picks the menu to show. With GOTO_ADD_OPTIONS true the main screen also starts
        // Add options itself, as the first test expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrangeActivity.class)
                .putExtra(MyOrangeActivity.SET_MENU, menuCode).putExtra(MyOrangeActivity.GOTO_ADD_OPTIONS, gotoAddOptions);
        main = Robolectric.buildActivity(MyOrangeActivity.class, intent).setup();
        return main.get();
    }

    /** The list of a menu, once the server's answer shows in it. */
    private static ListView list(final MyOrangeActivity activity, String menuCode) {
        // Runs pending main-thread work so the menuCode fragment is in place before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(menuCode)).getListView();
        // Waits only for a first row, not for a set count, so callers that expect given content
        // wait again on names.
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item must be an OptionData; rows are matched by its name.
            names.add(((OptionData) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** The confirm screen of an option, from a list of options through its detail. */
    private static OptionsConfirmActivity confirm(Activity from, ListView list, String name) {
        // A name not in the list gives -1 here.
        int row = names(list).indexOf(name);
        list.performItemClick(null, row, row);
        OptionsDetailActivity detail = next(from, OptionsDetailActivity.class);
        // Accepting on the detail leads to the confirm screen, where the option's fields are
        // filled.
        detail.findViewById(R.id.accept_button).performClick();
        return next(detail, OptionsConfirmActivity.class);
    }

    /**
     * Each child of fieldsView is one field, with its input under R.id.text.
     */
    private static void type(LinearLayout fields, int row, String text) {
        ((EditText) fields.getChildAt(row).findViewById(R.id.text)).setText(text);
    }

    /** Waits for the dialog that shows the server's answer, and returns its message. */
    private static String answer() {
        // Requiring the message view keeps the wait going while the latest dialog is one without
        // it.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private static JsonObject option(String id) {
        // Reads the server's live state, so edits made here before a screen opens are served, and
        // reads after a request see what was stored.
        for (JsonElement option : Backend.state().getAsJsonArray("options")) {
            if (option.getAsJsonObject().get("id").getAsString().equals(id)) {
                return option.getAsJsonObject();
            }
        }
        // An unknown id fails the test with the id as its message.
        throw new AssertionError(id);
    }

    @Test
    public void subscribingWithFilledFieldsAddsTheOptionToTheList() {
        MyOrangeActivity options = menu("options", true);
        assertEquals(Arrays.asList("Internet spending limit", "100 SMS"), names(list(options, "options")));
        // peek leaves the intent in place, so next can still take it once Add options has been
        // started.
        Backend.waitFor(() -> shadowOf(options).peekNextStartedActivity() != null);
        AddOptionsActivity add = next(options, AddOptionsActivity.class);
        OptionsConfirmActivity confirm = confirm(add, (ListView) add.findViewById(android.R.id.list), "Friends and family");
        LinearLayout fields = (LinearLayout) confirm.findViewById(R.id.fieldsView);
        type(fields, 0, "Mum");
        type(fields, 1, "771234567");
        // The third field is a spinner; clicking opens a dialog of choices, and its row 1 is
        // stored as Sunday.
        fields.getChildAt(2).findViewById(R.id.spinner).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        confirm.findViewById(R.id.accept_button).performClick();

        assertEquals("You have subscribed to Friends and family.", answer());
        JsonObject values = option("opt_friends").getAsJsonObject("fieldValues");
        // Values are keyed by field name, in field order.
        assertEquals("{\"Nickname\":\"Mum\",\"Number\":\"771234567\",\"Day\":\"Sunday\"}", values.toString());
        main.pause().resume();
        ListView list = list(options, "options");
        // The subscribed list must come to include the new option.
        Backend.waitFor(() -> names(list).contains("Friends and family"));
    }

    @Test
    public void aFieldFailingItsValidationKeepsAcceptDisabled() {
        // Opens Add options directly, without the subscribed list in front of it.
        MyOrangeActivity addOptions = menu("addoptions", false);
        OptionsConfirmActivity confirm = confirm(addOptions, list(addOptions, "addoptions"), "Internet 1 GB");
        LinearLayout fields = (LinearLayout) confirm.findViewById(R.id.fieldsView);
        View accept = confirm.findViewById(R.id.accept_button);
        type(fields, 0, "me@example");
        type(fields, 1, "me@example");
        assertFalse(accept.isEnabled());

        type(fields, 0, "me@example.sn");
        type(fields, 1, "me@example.sn");
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertEquals("You have subscribed to Internet 1 GB.", answer());
        // The value is stored under the field name e-mail.
        assertEquals("me@example.sn", option("opt_internet_1gb").getAsJsonObject("fieldValues").get("e-mail").getAsString());
        // back on Add options, the subscribed option is no longer offered
        main.pause().resume();
        ListView list = list(addOptions, "addoptions");
        // Once subscribed, the option must drop out of Add options.
        Backend.waitFor(() -> !names(list).contains("Internet 1 GB"));
    }

    @Test
    public void prefilledValidFieldsEnableAcceptAtOnce() {
        // Gives the roaming option one text field with a prefilled value and empty validation
        // before the screen loads, so accept is on without typing.
        option("opt_roaming").add("fieldsToFill", JsonParser.parseString(
                "[{\"name\": \"Country\", \"type\": \"simpleText\", \"prefilledValues\": [\"Mali\"], \"validation\": \"\"}]"));
        MyOrangeActivity addOptions = menu("addoptions", false);
        OptionsConfirmActivity confirm = confirm(addOptions, list(addOptions, "addoptions"), "Roaming pass");
        View accept = confirm.findViewById(R.id.accept_button);
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertEquals("You have subscribed to Roaming pass.", answer());
        assertEquals("Mali", option("opt_roaming").getAsJsonObject("fieldValues").get("Country").getAsString());
    }

    @Test
    public void settingALimitFromTheBalanceSendsThePickedValue() {
        MyOrangeActivity balances = menu("balance", false);
        // Row 1 of balances is the internet balance whose detail has the limit button.
        list(balances, "balance").performItemClick(null, 1, 1);
        DetailedBalanceActivity detail = next(balances, DetailedBalanceActivity.class);
        detail.findViewById(R.id.button).performClick();
        // Idling lets the list dialog of limits show. Item 2 is the value the server then stores
        // as 2000.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);

        assertEquals("The limit of Internet spending limit is now 2000.", answer());
        assertEquals("2000", option("opt_internet_limit").get("limit").getAsString());
    }

    @Test
    public void addOptionsLeaveOutHiddenAndNonCompliantOptions() {
        // A hidden option before the shown ones
        option("opt_internet_1gb").addProperty("hidden", "true");
        // The list must hold exactly these two names, in this order.
        assertEquals(Arrays.asList("Friends and family", "Roaming pass"), names(list(menu("addoptions", false), "addoptions")));
    }
}
