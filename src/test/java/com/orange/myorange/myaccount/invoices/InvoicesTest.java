/*
 * Robolectric tests of the invoices screens, run against a local Backend that is started and
 * stopped around each test. The invoices helper opens the main screen and taps its side menu. It
 * then waits for the list to show the server's invoices or, when none are expected, its empty
 * view. One test follows an invoice into its detail, copies its pay reference and turns the device
 * to landscape to reach a histogram of all invoices. The other test empties the server's invoices
 * first. Every test goes through invoices, so main is always set when tearDown runs.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.robolectric.annotation.Config;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The en locale fixes formats such as "Jun 1, 2024" and "15,000 FCFA" that the assertions expect,
 * and portrait is the start the landscape switch needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-port")
public class InvoicesTest {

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

    /** The invoices list, opened from the side menu, once it shows what the server has. */
    private ListView invoices(final int rows) {
        main = Robolectric.buildActivity(MyOrangeActivity.class).setup();
        SplashActivityTest.tapSideMenu(main.get(), "invoices");
        final ListFragment fragment = (ListFragment) main.get().getSupportFragmentManager().findFragmentByTag("invoices");
        // With zero rows the count matches at once, so the wait also needs the empty view on
        // screen. With rows, an exact count is enough.
        Backend.waitFor(() -> fragment.getListView().getAdapter().getCount() == rows
                && (rows > 0 || fragment.getView().findViewById(R.id.empty_view).isShown()));
        return fragment.getListView();
    }

    /**
     * row is the id of one header line; its text is the R.id.value view inside it.
     */
    private static String value(View header, int row) {
        return ((TextView) header.findViewById(row).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void anInvoiceOfTheMenuOpensItsDetailThatTurnsToAHistogramOfAll() {
        ListView list = invoices(4);
        // Row 3, the fourth invoice, is an unpaid one of 15,000 FCFA.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Jun 1, 2024", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("15,000 FCFA - Unpaid", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        list.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The controller is kept so the detail's configuration can change later.
        ActivityController<InvoicesDetailActivity> controller = Robolectric.buildActivity(InvoicesDetailActivity.class, intent).setup();
        ListView detail = (ListView) controller.get().findViewById(android.R.id.list);
        // Position 0 of the detail list is the header that holds the invoice's fields.
        View header = detail.getAdapter().getView(0, null, detail);
        assertEquals("F-2024-06", value(header, R.id.invoiceNumero));
        assertEquals("15,000 FCFA", value(header, R.id.invoiceAmount));
        assertEquals("Unpaid", value(header, R.id.invoiceStatus));
        assertEquals("Jun 15, 2024", value(header, R.id.invoiceDueDate));
        assertEquals("15,000 FCFA", value(header, R.id.invoiceRemainingAmount));
        // Tapping the pay link's value puts the payment reference on the clipboard.
        header.findViewById(R.id.invoicePayLink).findViewById(R.id.value).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PAY-778899", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Adds land to the current qualifiers, and the detail answers the new configuration by
        // starting the histogram. The histogram is made visible so its bars get laid out and have
        // heights.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        Intent landscape = shadowOf(controller.get()).getNextStartedActivity();
        InvoicesLandscapeActivity histogram = Robolectric.buildActivity(InvoicesLandscapeActivity.class, landscape).setup().visible().get();
        ViewGroup bars = (ViewGroup) histogram.findViewById(R.id.histogram);
        assertEquals(4, bars.getChildCount());
        assertEquals("20,000 FCFA", ((TextView) bars.getChildAt(2).findViewById(R.id.invoiceAmount)).getText().toString());
        // Bar 2 shows 20,000 FCFA and must be twice as tall as bar 1, allowing one pixel of
        // rounding. partial > 0 keeps two empty bars from passing.
        int partial = bars.getChildAt(1).findViewById(R.id.invoiceHistoShape).getHeight();
        int credit = bars.getChildAt(2).findViewById(R.id.invoiceHistoShape).getHeight();
        assertTrue(partial > 0 && Math.abs(credit - 2 * partial) <= 1);
    }

    @Test
    public void withoutInvoicesTheListShowsItsEmptyText() {
        // Gson's add replaces the server's invoices with an empty array before the screen asks for
        // them.
        Backend.state().add("invoices", new JsonArray());
        ListView list = invoices(0);
        // The empty view sits next to the list, so it is found through the list's parent.
        assertEquals("You have no invoice.", ((TextView) ((View) list.getParent()).findViewById(R.id.empty_view)).getText().toString());
    }
}
