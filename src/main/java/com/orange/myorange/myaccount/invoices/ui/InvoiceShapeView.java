package com.orange.myorange.myaccount.invoices.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.orange.myorange.R;

/**
 * Fixed-width rectangle whose height is asked from its InvoiceHistoView manager on every measure
 * pass.
 */
public class InvoiceShapeView extends View {

    /** Store ShapeDrawable for graphical rendering */
    private ShapeDrawable mDrawable;

    /** Histogram manager */
    private InvoiceHistoView manager;

    /** Bar width (constants) */
    private static int BAR_WIDTH;

    /**
     * Simple Constructor
     *
     * @param  context   contextual info
     */
    public InvoiceShapeView(Context context) {
        super(context);
        initShape(context.getResources().getColor(R.color.accent));
    }

    /**
     * Simple Constructor
     *
     * @param  context context
     * @param  attrs layout attribute set
     */
    public InvoiceShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShape(context.getResources().getColor(R.color.accent));
    }

    /**
     * Simple Constructor
     *
     * @param  context context
     * @param  attrs layout attribute set
     * @param  defStyle layout style
     */
    public InvoiceShapeView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initShape(context.getResources().getColor(R.color.accent));
    }

    /**
     * Setter for shape color
     * @param color new shape colour
     */
    public void setColor(int color) {
        mDrawable.getPaint().setColor(color);
        mDrawable.invalidateSelf();
    }

    /**
     * Shape initialisation process
     *
     * @param color shape color
     */
    private void initShape(int color) {
        // The field is static, so every new instance overwrites the same shared width.
        BAR_WIDTH = (int)getResources().getDimension(R.dimen.invoices_bar_width);

        mDrawable = new ShapeDrawable(new RectShape());
        mDrawable.getPaint().setColor(color);
        // Height 100 is only used until onMeasure sets bounds from the manager's height.
        mDrawable.setBounds(0, 0, BAR_WIDTH, 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In edit mode no manager exists, so a fixed 100 height is used. Otherwise setSizeManager
        // must have run before the first measure, since manager is dereferenced here.
        if(!isInEditMode()) {
            int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Computes height and set current view accordingly
            int h = manager.getHistoSize(parentHeight);
            // Overrides whatever size super.onMeasure recorded.
            setMeasuredDimension(BAR_WIDTH, h);
            // Keeps the drawable bounds equal to the measured size so onDraw fills the whole view.
            mDrawable.setBounds(0, 0, BAR_WIDTH, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(BAR_WIDTH, 100);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if( !isInEditMode() ) {
            // Every layout pass replaces the params with wrap_content centred horizontally, so
            // params given in XML do not last.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParams(lp);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Manager setter
     *
     * @param billHistoView histogram manager
     */
    public void setSizeManager(InvoiceHistoView billHistoView) {
        manager = billHistoView;
        // invalidate redraws with the new colour; requestLayout makes onMeasure re-query the
        // height.
        invalidate();
        requestLayout();
    }
}
