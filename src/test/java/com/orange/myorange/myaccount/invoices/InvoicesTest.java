package com.orange.myorange.myaccount.invoices;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.invoices.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-port")
public class InvoicesTest {

    private static Data invoice(String id, double amount, double toBePaid, Data.Payment_status status) {
        Data data = new Data();
        data.id = id;
        data.date = 1714521600000L;
        data.amount = amount;
        data.amountToBePaid = toBePaid;
        data.payStatus = status;
        return data;
    }

    private static String value(View header, int row) {
        return ((TextView) header.findViewById(row).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void invoiceDetailTurnsToAHistogramOfTheInvoices() {
        ArrayList<Data> datas = new ArrayList<>();
        datas.add(invoice("F-2024-04", 10000, 0, Data.Payment_status.PAID));
        datas.add(invoice("F-2024-05", 20000, -2500, Data.Payment_status.CREDIT));
        Data unpaid = invoice("F-2024-06", 15000, 15000, Data.Payment_status.UNPAID);
        unpaid.payLink = "PAY-778899";
        unpaid.payLinkName = "Payment reference";
        unpaid.payLinkType = Data.Link_type.PRINT;
        datas.add(unpaid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoicesDetailActivity.class)
                .putExtra(InvoicesDetailActivity.DATA, unpaid).putParcelableArrayListExtra("datas", datas);
        ActivityController<InvoicesDetailActivity> controller = Robolectric.buildActivity(InvoicesDetailActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(android.R.id.list);
        View header = list.getAdapter().getView(0, null, list);

        assertEquals("F-2024-06", value(header, R.id.invoiceNumero));
        assertEquals("15,000 FCFA", value(header, R.id.invoiceAmount));
        assertEquals("Unpaid", value(header, R.id.invoiceStatus));
        assertEquals("15,000 FCFA", value(header, R.id.invoiceRemainingAmount));
        assertEquals(View.GONE, header.findViewById(R.id.invoiceDueDate).getVisibility());
        header.findViewById(R.id.invoicePayLink).findViewById(R.id.value).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PAY-778899", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        Intent landscape = shadowOf(controller.get()).getNextStartedActivity();
        InvoicesLandscapeActivity histogram = Robolectric.buildActivity(InvoicesLandscapeActivity.class, landscape).setup().visible().get();
        ViewGroup bars = (ViewGroup) histogram.findViewById(R.id.histogram);
        assertEquals(3, bars.getChildCount());
        assertEquals("20,000 FCFA", ((TextView) bars.getChildAt(1).findViewById(R.id.invoiceAmount)).getText().toString());
        int paid = bars.getChildAt(0).findViewById(R.id.invoiceHistoShape).getHeight();
        int credit = bars.getChildAt(1).findViewById(R.id.invoiceHistoShape).getHeight();
        assertTrue(paid > 0 && Math.abs(credit - 2 * paid) <= 1);
    }
}
