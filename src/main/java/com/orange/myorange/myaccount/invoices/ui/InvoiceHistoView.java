package com.orange.myorange.myaccount.invoices.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.invoices.data.Data;

/**
 * One bar of the invoice histogram, made of an amount label, a bar and a date label. The bar
 * height is this bill's share of the max amount, applied to the height left over after two label
 * heights.
 */
public class InvoiceHistoView extends LinearLayout {

    /**
     * Store context
     */
    private final Context context;

    /**
     * TextView managing amount value
     */
    private TextView amount;

    /**
     * View managing histogram shape
     */
    private InvoiceShapeView histo;

    /**
     * TextView managing date value
     */
    private TextView date;

    /**
     * Store amount ratio
     */
    private double sizeRatio;

    /**
     * Store max amount value
     */
    private double max;

    /**
     * Simple Constructor
     *
     * @param context contextual info
     */
    public InvoiceHistoView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Simple Constructor
     *
     * @param context contextual info
     * @param attrs   AttributeSet
     */
    public InvoiceHistoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Init graphical fields
     */
    private void init() {
        // Children are looked up once and then reused. An IllegalStateException is thrown if the
        // inflated layout lacks invoiceAmount, invoiceHistoShape or invoiceDate, so this view must
        // have its children before bindToBill runs.
        if (amount == null) {
            amount = (TextView) findViewById(R.id.invoiceAmount);
            if (amount == null) {
                throw new IllegalStateException("BillHistoView must have a TextView named billAmount");
            }
        }
        if (histo == null) {
            histo = (InvoiceShapeView) findViewById(R.id.invoiceHistoShape);
            if (histo == null) {
                throw new IllegalStateException("BillHistoView must have a ImageView named billHisto");
            }
        }
        if (date == null) {
            date = (TextView) findViewById(R.id.invoiceDate);
            if (date == null) {
                throw new IllegalStateException("BillHistoView must have a TextView named billDate");
            }
        }
    }

    /**
     * Set max amount vlaues
     *
     * @param max max amount
     */
    public void setMaxAmount(double max) {
        // Read only in bindToBill, so it must be set before binding; a later change has no effect
        // until the bill is bound again.
        this.max = max;

    }

    /**
     * Bind managed view to managed bill
     *
     * @param bill   bill data
     * @param isLast boolean indicating if its last bill
     */
    public void bindToBill(Data bill, boolean isLast) {
        init();

        double amountVal = bill.amount;

        // Set amount
        String displayedAmount = bill.getFormattedAmount(context, bill.amount);
        amount.setText(displayedAmount);
        // Set date
        date.setText(bill.getLandscapeDate(context));

        // Set histo size
        sizeRatio = (1.0 * amountVal) / (max * 1.0);

        // Set histo shape colour
        switch (bill.payStatus) {
            // Only the four listed statuses change the colour. Any other status keeps the bar's
            // current colour, which on a reused view is the previous bill's colour.
            case CREDIT:
                // No break to always go to PAID case
            case PAID:
                histo.setColor(getResources().getColor(R.color.accent));
                break;
            case UNPAID:
                // No break to always go to PARTIAL case
            case PARTIAL:
                histo.setColor(getResources().getColor(android.R.color.holo_red_light));
                break;
            default:
                break;
        }

        // Must run after sizeRatio is set: this makes the bar ask getHistoSize again on its next
        // measure.
        histo.setSizeManager(this);
    }

    /**
     * Compute and return histo height
     *
     * @param parentHeight parent Height for ratio calculus
     * @return histogram height
     */
    public int getHistoSize(int parentHeight) {

        // Example: parentHeight 300, amount label measured at 20 and ratio 0.5 give (300 - 40) *
        // 0.5 = 130. The cast truncates toward zero. Uses the label's last measured height.
        int size = (int) ((parentHeight - (amount.getMeasuredHeight() * 2)) * sizeRatio);

        // A negative result, from labels taller than the parent or a negative amount, is clamped
        // to an empty bar.
        if (size < 0) {
            size = 0;
        }

        return size;
    }
}
