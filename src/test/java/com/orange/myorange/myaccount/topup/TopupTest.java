/*
 * Robolectric tests of the top-up flows: a scratch card on the own line, a transfer to a typed
 * number, and a transfer to a number picked from the address book. Each test opens the main screen
 * on the top-up menu through SET_MENU and waits for its three rows. It then clicks through a chain
 * of screens, each built from the intent the previous click recorded. Along the way, answer waits
 * for and closes the server's result dialog, and credit reads the main balance from the Backend's
 * JSON state. Contacts serves the address book to the last test.
 */
package com.orange.myorange.myaccount.topup;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
import com.orange.myorange.SplashActivityTest;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopupTest {

    /**
     * Always set by topup, which every test calls first.
     */
    private ActivityController<MyOrangeActivity> main;

    @Before
    public void setUp() throws IOException {
        Backend.start();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        Backend.stop();
    }

    /** The top-up menu of the main screen, once the account shows its own row. */
    private MyOrangeActivity topup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrangeActivity.class).putExtra(MyOrangeActivity.SET_MENU, "topup");
        main = Robolectric.buildActivity(MyOrangeActivity.class, intent).setup();
        MyOrangeActivity activity = main.get();
        // Runs the pending fragment work so list finds the topup fragment.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = list(activity);
        // the own line and a transfer, above the airtime row
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
        return activity;
    }

    /**
     * Fails with a NullPointerException if no fragment has the topup tag yet.
     */
    private static ListView list(MyOrangeActivity activity) {
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("topup")).getListView();
    }

    private static void click(MyOrangeActivity activity, int row) {
        list(activity).performItemClick(null, row, row);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the dialog of the server's answer, returns its message and closes it. */
    private static String answer() {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
        // Without dismissing, the old dialog would still be showing, and the next answer would
        // read its message again.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    private static double credit() {
        // The first balance in the server state is the main credit; nRemaining starts at 2500.
        return Backend.state().getAsJsonArray("balances").get(0).getAsJsonObject().get("nRemaining").getAsDouble();
    }

    @Test
    public void scratchCardTopsUpTheOwnLineOnce() {
        MyOrangeActivity home = topup();
        click(home, 0);
        // The payment screen finishes itself and starts the scratch card screen when that is the
        // only method.
        TopupSelectPaymentMethodActivity payment = next(home, TopupSelectPaymentMethodActivity.class);
        // Only the scratch card is left for the own line: it opens at once
        assertTrue(payment.isFinishing());
        TopupScratchCodeActivity scratch = next(payment, TopupScratchCodeActivity.class);
        assertEquals("771234567", ((TextView) scratch.findViewById(R.id.recipient)).getText().toString());

        type(scratch, R.id.code, "1234567890123");
        // A 13-digit code keeps validate off; the 14-digit one below enables it.
        assertFalse(scratch.findViewById(R.id.validate).isEnabled());
        type(scratch, R.id.code, "12345678901234");
        scratch.findViewById(R.id.validate).performClick();
        assertEquals("1000 FCFA added to 771234567.", answer());
        // 2500 plus the card's 1000 gives 3500.
        assertEquals(3500, credit(), 0);

        // The same code sent again is refused, and the credit stays at 3500.
        scratch.findViewById(R.id.validate).performClick();
        assertEquals("The code 12345678901234 has already been used.", answer());
        assertEquals(3500, credit(), 0);
    }

    /** The main credit as My balances shows it, once it is the given text. */
    private static void balanceShows(MyOrangeActivity main, String credit) {
        // Switches the main screen to My balances and waits for the first row, the main credit, to
        // read credit, since the list reloads from the server.
        SplashActivityTest.tapSideMenu(main, "balance");
        ListView balances = ((ListFragment) main.getSupportFragmentManager().findFragmentByTag("balance")).getListView();
        Backend.waitFor(() -> balances.getAdapter().getCount() > 0
                && ((TextView) balances.getAdapter().getView(0, null, balances).findViewById(R.id.text2)).getText().toString().equals(credit));
    }

    @Test
    public void transferToATypedNumberNeedsTheRightCode() {
        MyOrangeActivity home = topup();
        balanceShows(home, "2500 FCFA remaining");
        // Goes back to top-up, since balanceShows left the main screen on balances.
        SplashActivityTest.tapSideMenu(home, "topup");
        click(home, 1);
        TopupSelectRecipientActivity recipient = next(home, TopupSelectRecipientActivity.class);
        type(recipient, R.id.number, "776543210");
        recipient.findViewById(R.id.validate).performClick();
        TopupSelectPaymentMethodActivity payment = next(recipient, TopupSelectPaymentMethodActivity.class);
        // Another number may also receive a transfer
        ListView methods = (ListView) payment.findViewById(android.R.id.list);
        assertEquals(2, methods.getAdapter().getCount());
        // Row 1 is the transfer method, which leads to the amount screen.
        methods.performItemClick(null, 1, 1);

        TopupTransferAmountActivity amount = next(payment, TopupTransferAmountActivity.class);
        assertEquals("2500 FCFA", ((TextView) amount.findViewById(R.id.credit)).getText().toString());
        type(amount, R.id.amount, "50");
        amount.findViewById(R.id.validate).performClick();
        // 50 is refused with the minimum-amount message; 1500 goes on to the summary.
        assertEquals(amount.getString(R.string.topup_transfer_min_error_msg), answer());
        type(amount, R.id.amount, "1500");
        amount.findViewById(R.id.validate).performClick();
        TopupTransferResumeActivity resume = next(amount, TopupTransferResumeActivity.class);
        assertEquals("776543210", ((TextView) resume.findViewById(R.id.recipient)).getText().toString());
        resume.findViewById(R.id.validate).performClick();
        TopupTransferConfirmActivity confirm = next(resume, TopupTransferConfirmActivity.class);

        // A wrong code is refused and nothing is debited from the 2500.
        type(confirm, R.id.code, "0000");
        confirm.findViewById(R.id.validate).performClick();
        assertEquals("Wrong transfer code.", answer());
        assertEquals(2500, credit(), 0);

        type(confirm, R.id.code, "1234");
        confirm.findViewById(R.id.validate).performClick();
        assertEquals("1500 FCFA sent to 776543210.", answer());
        // 2500 less 1500 leaves 1000, which My balances must then show.
        assertEquals(1000, credit(), 0);
        balanceShows(home, "1000 FCFA remaining");
    }

    /** The address book: contact 7 has two numbers. */
    public static class Contacts extends ContentProvider {
        /**
         * Phone queries take the contact id as the first selection argument, which must be
         * present. Id 7 gives two numbers and any other id gives none. Any other URI is read as a
         * contact URI, giving one row of id and name. Rows must match the projection's column
         * count or MatrixCursor throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                if (args[0].equals("7")) {
                    cursor.addRow(new Object[]{"776543210"});
                    cursor.addRow(new Object[]{"781112233"});
                }
            } else {
                // parseId throws if the URI does not end in a numeric id.
                cursor.addRow(new Object[]{ContentUris.parseId(uri), "Fatou Ndiaye"});
            }
            return cursor;
        }

        /**
         * Returning true marks the provider ready; the write methods change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedContactWithSeveralNumbersGoesOnWithTheChosenNumberAndTheName() {
        // Puts the provider under the contacts authority so the app's contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // READ_CONTACTS is granted, so the contact pick goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyOrangeActivity home = topup();
        click(home, 1);
        TopupSelectRecipientActivity recipient = next(home, TopupSelectRecipientActivity.class);
        recipient.findViewById(R.id.contacts).performClick();
        // The contacts button starts a pick for result, answered below with the URI of contact 7.
        Intent pick = shadowOf(recipient).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(recipient).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));

        // With two numbers the screen asks in a dialog; row 1 is the second number.
        ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(2, numbers.getAdapter().getCount());
        numbers.performItemClick(null, 1, 1);
        TopupSelectPaymentMethodActivity payment = next(recipient, TopupSelectPaymentMethodActivity.class);
        // The recipient shows the contact's name with the chosen number in brackets.
        assertEquals("Fatou Ndiaye (781112233)", ((TextView) payment.findViewById(R.id.recipient)).getText().toString());
    }
}
