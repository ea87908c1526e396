package com.orange.appsplus.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.orange.appsplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerWithCursor is a widget used to browse "screens" of information with a visual cursor that
 * reflects the number and the current position within pager of the screens of information.
 * Browsing is done by screen swiping, and pages can optionally be scrolled automatically.
 */
class PagerWithCursor extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * This is in milliseconds.
     */
    private static final int DEFAULT_SCROLL_INTERVAL = 4000;
    /**
     * Context reference
     */
    private Context mContext;
    /**
     * Pager displaying the pages
     */
    private ViewPager mViewPager;

    /**
     * Indicator used within pager
     */
    private ViewPagerIndicator mPageIndicator;

    /**
     * Pager listener reference
     */
    private OnPagerEventListener mListenerViewPager;

    /**
     * Layout resource ids of the default pager items
     */
    private List<Integer> mViewIds = new ArrayList<>();

    /**
     * Save the currently selected item
     */
    private int mSelectedItem = -1;

    /**
     * Indicate the next position to go to
     */
    private int mNextOffset = 1;

    /**
     * Auto scroll flag
     */
    private boolean mAutoScrollOn = false;

    /**
     * This tracks the ViewPager scroll state; onPageScrolled can reset it to idle early.
     */
    private int mScrollingState = ViewPager.SCROLL_STATE_IDLE;

    private int mScrollInterval = DEFAULT_SCROLL_INTERVAL;
    private final Runnable mScroller = new Runnable() {

        @Override
        public void run() {
            execScroller();
        }
    };

    /**
     * Constructor
     *
     * @param context The view context
     */
    public PagerWithCursor(Context context) {
        super(context);
        mContext = context;
        initView(getResources().getDimensionPixelSize(R.dimen.appsplus_default_spacing), null);
    }

    /**
     * Constructor
     *
     * @param aContext The view context
     * @param attrs    the xml node attribute
     */
    public PagerWithCursor(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        initAttrs(aContext, attrs);
    }

    /**
     * Constructor
     *
     * @param aContext  The view context
     * @param attrs     the xml node attribute
     * @param defaultId the default styling
     */
    public PagerWithCursor(Context aContext, AttributeSet attrs, int defaultId) {
        super(aContext, attrs, defaultId);
        initAttrs(aContext, attrs);
    }

    /**
     * Parse all the attributes defined for this widget
     *
     * @param aContext The view context
     * @param aAttrs   the xml node attribute
     */
    private void initAttrs(Context aContext, AttributeSet aAttrs) {
        mContext = aContext;
        Resources aRes = getResources();
        TypedArray a = aContext.obtainStyledAttributes(aAttrs, R.styleable.PagerWithCursor);
        TypedValue outValue = new TypedValue();

        int pagercursorpadding = getResources().getDimensionPixelSize(R.dimen.appsplus_xsmall_spacing);
        // The attribute is in dp; the default above is already in pixels.
        if (a.hasValue(R.styleable.PagerWithCursor_cursor_padding)) {
            pagercursorpadding = (int) (a.getInteger(R.styleable.PagerWithCursor_cursor_padding, 0) * aRes.getDisplayMetrics().density);
        }
        if (a.getValue(R.styleable.PagerWithCursor_array_layout, outValue)) {
            int resId = outValue.resourceId;
            TypedArray b = aRes.obtainTypedArray(resId);
            for (int i = 0; i < b.length(); i++) {
                // An entry that is not a resource reference is stored as 0.
                mViewIds.add(b.getResourceId(i, 0));
            }
            b.recycle();
        }
        a.recycle();
        initView(pagercursorpadding, aAttrs);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Notify listener that initial page selection happened
        if (mSelectedItem != -1 && mListenerViewPager != null) {
            // On reattach the listener gets the current page again, but only if a page was already
            // recorded.
            mListenerViewPager.onPageSelected(mSelectedItem, getSize());
        }
        mViewPager.requestLayout();
        resumeAutoScroll();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        // No scroll step runs while the view is detached; onAttachedToWindow resumes it.
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View#onVisibilityChanged()
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown() checks the whole ancestor chain, so hiding any parent also pauses scrolling.
        if (isShown()) {
            resumeAutoScroll();
        } else {
            pauseAutoScroll();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.ViewGroup#dispatchTouchEvent(MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This sees touches before the pager child does. A press holds off auto-scroll for the
        // whole gesture, and UP or CANCEL restarts a full interval.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pauseAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            resumeAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            resumeAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Initialise the view
     *
     * @param paginationpadding padding for pagination
     * @param attrs             the xml node attribute passed to the indicator
     */
    private void initView(int paginationpadding, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // The weight of 1 gives the pager the leftover height. The indicator's weight of 0 keeps
        // its measured height.
        LinearLayout.LayoutParams layoutForviewPager = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams layoutForIndicator = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);

        mViewPager = new ViewPager(mContext);
        mViewPager.setClickable(true);
        mViewPager.setLayoutParams(layoutForviewPager);
        // This widget is the pager's page-change listener; it both moves the indicator and feeds
        // the auto-scroll direction.
        mViewPager.setOnPageChangeListener(this);

        // Indicator
        mPageIndicator = new ViewPagerIndicator(mContext, attrs);
        // The top padding gets extra small spacing to separate the bullets from the pages.
        mPageIndicator.setPadding(paginationpadding, getResources().getDimensionPixelSize(R.dimen.appsplus_small_spacing)
                + paginationpadding, paginationpadding, paginationpadding);
        mPageIndicator.setLayoutParams(layoutForIndicator);
        mPageIndicator.setViewPager(mViewPager);

        addView(mViewPager);
        addView(mPageIndicator);

        if (mViewIds != null) {
            initPager();
        }
    }

    /**
     * Generate the adapter for the Pager
     */
    private void initPager() {
        DefaultAdapter adapter = new DefaultAdapter(mViewIds);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Change the size of this widget
     *
     * @param pWidth Width wanted
     * @param pHeight Height wanted
     */
    public void adjustContentSize(int pWidth, int pHeight) {
        // This needs layout params, so the view must already be added to a parent.
        ViewGroup.LayoutParams layoutForviewPager = this.getLayoutParams();
        layoutForviewPager.width = pWidth;
        layoutForviewPager.height = pHeight;
        this.requestLayout();
        this.postInvalidate();
    }

    /**
     * Show or hide the cursor
     *
     * @param pHide <code>true</code> to hide the cursor
     *              <code>false</code> to show to cursor
     */
    public void hideCursor(boolean pHide) {
        if (pHide)
            mPageIndicator.setVisibility(View.GONE);
        else
            mPageIndicator.setVisibility(View.VISIBLE);
    }

    public void setBulletsDrawable(StateListDrawable bullet) {
        mPageIndicator.setBulletsDrawable(bullet);
    }

    /**
     * Set time in milliseconds between two pages
     *
     * @param pDelay The delay to set in milliseconds
     */
    public void setScrollInterval(int pDelay) {
        // The new interval takes effect at the next scheduling; a step already posted keeps its
        // old delay.
        mScrollInterval = pDelay;
    }

    /**
     * Update scroller state to be <code>pOn</code>
     *
     * @param pOn Flag to activate or desactivate auto scroller
     */
    public void setAutoScroll(boolean pOn) {
        Log.v("AppsPlus_Widget", "PagerWithCursor.setAutoScroll(): " + pOn);
        // Calls with an unchanged value do nothing, so they do not reset a pending timer.
        if (mAutoScrollOn != pOn) {

            // Stop current scroller
            removeCallbacks(mScroller);

            mAutoScrollOn = pOn;

            // Start new scrolling if true
            if (pOn && isShown()) {
                // If the view is hidden now, scrolling starts later through resumeAutoScroll()
                // from the visibility or attach callbacks.
                postDelayed(mScroller, mScrollInterval);
            }
        }
    }

    /**
     * Set the listener for this pager
     *
     * @param listener the action listener on this pager
     */
    public void setOnPagerEventListener(OnPagerEventListener listener) {
        mListenerViewPager = listener;
        // The new listener is told the current page immediately.
        mListenerViewPager.onPageSelected(mViewPager.getCurrentItem(), getSize());
    }

    /**
     * Inject the custom adapter for pager
     *
     * @param adapter the adapter to spread data into pager
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        // The indicator reads its count from the pager's adapter, so it follows a custom adapter.
        // mViewIds is left unchanged.
        mViewPager.setAdapter(adapter);
        invalidate();
    }

    /**
     * Provide a list of layout resources that will be used as pager items.
     *
     * @param newViewIds the layout resources to replace the pager items
     */
    public void usedefaultadapters(List<Integer> newViewIds) {
        // The caller's list is kept as is and shared with the new adapter and getViewIds().
        this.mViewIds = newViewIds;
        initPager();
    }

    /**
     * Get the list of layout resources used as pager items.
     *
     * @return the layout resources of the pager items
     */
    public List<Integer> getViewIds() {

        return mViewIds;
    }

    /**
     * Get the next page if possible
     *
     * @return <code>true</code> if the next page could be displayed
     * <code>false</code> otherwise
     */
    public boolean nextItem() {
        boolean moved = true;
        // There is no wrap-around; on the last page this returns false and stays put.
        if (mViewPager.getCurrentItem() < getSize() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        } else {
            moved = false;
        }
        return moved;
    }

    /**
     * Get the previous page if possible
     *
     * @return <code>true</code> if the previous page could be displayed
     * <code>false</code> otherwise.
     */
    public boolean previousItem() {
        boolean moved = true;
        // There is no wrap-around; on the first page this returns false and stays put.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        } else {
            moved = false;
        }
        return moved;
    }

    /**
     * Check if there is a next position
     *
     * @return <code>true</code> if there is a following page
     * <code>false</code> otherwise.
     */
    public boolean hasNext() {
        return (mViewPager.getCurrentItem() < getSize() - 1);
    }

    /**
     * Retrieve the current item position
     *
     * @return an integer which is the position of the current pager item
     */
    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Get the number of pages
     *
     * @return an integer which is the number of pages
     */
    public int getSize() {
        // Without an adapter the size is 0, so hasNext() and nextItem() report no next page.
        return (mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0);
    }

    /**
     * Provide information about view scrolling state
     *
     * @return <code>true</code> if view is currently scrolling
     * <code>false</code> otherwise
     */
    public boolean isScrolling() {
        return (mScrollingState != ViewPager.SCROLL_STATE_IDLE);
    }

    public void resumeAutoScroll() {

        // Make sure to remove any existing Runnable
        removeCallbacks(mScroller);

        // Schedule a new runnable for scrolling
        if ((mViewPager.getAdapter() != null) && mAutoScrollOn && isShown()) {
            // Auto-scroll is scheduled only when it is enabled, an adapter exists, and the view
            // and all its ancestors are visible.
            postDelayed(mScroller, mScrollInterval);
        }
    }

    public void pauseAutoScroll() {
        removeCallbacks(mScroller);
    }

    /**
     * Executes the scroller
     */
    void execScroller() {
        if (mViewPager.getAdapter() != null) {

            // Stop current scrolling event
            removeCallbacks(mScroller);

            // Gather current data
            int count = mViewPager.getAdapter().getCount() - 1;
            // Auto-scroll bounces back and forth between the ends. The first page forces the
            // direction forward and the last page forces it backward; pages in between keep the
            // current direction. With 3 pages the sequence is 0, 1, 2, 1, 0, 1, ...
            int currentPosition = mViewPager.getCurrentItem();

            // Compute next position and rebound
            if (currentPosition == 0)
                mNextOffset = 1;
            else if (currentPosition == count)
                mNextOffset = -1;

            // Move to next position
            mViewPager.setCurrentItem(currentPosition + mNextOffset, true);

            // Set next scrolling event
            if (mAutoScrollOn) {
                // The step reposts itself while auto-scroll is on. Visibility, detach and touch
                // handling are what pause it.
                postDelayed(mScroller, mScrollInterval);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {

        // Update current scrolling state
        mScrollingState = state;
    }

    /**
     * {@inheritDoc}
     *
     * @see ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Update Last state reference
        if (positionOffset == 0) {
            // A settling scroll counts as finished once the offset reaches 0, so isScrolling()
            // returns false before the pager reports SCROLL_STATE_IDLE.
            if (mScrollingState == ViewPager.SCROLL_STATE_SETTLING) {
                mScrollingState = ViewPager.SCROLL_STATE_IDLE;
            }
            // mSelectedItem stays -1 until a page has been seen. The first settled frame (offset
            // 0) reports the initial page to the listener exactly once and records it.
            if (mSelectedItem == -1 && mListenerViewPager != null) {
                mListenerViewPager.onPageSelected(position, getSize());
                mSelectedItem = position;
            }
        }
        // Indicator
        mPageIndicator.onChangePosition(position, positionOffset);
    }

    /**
     * {@inheritDoc}
     *
     * @see ViewPager.OnPageChangeListener#onPageSelected()
     */
    @Override
    public void onPageSelected(int position) {

        // Indicator
        mPageIndicator.onChangePosition(position, 0);

        // Make sure that selected page is not already the current one and notify listener
        if (mSelectedItem != -1 && mSelectedItem != position) {

            // Update next offset
            if (position < mSelectedItem) {
                // A user swipe also sets the auto-scroll direction, so the next automatic step
                // keeps going the way the user moved.
                mNextOffset = -1;
            } else {
                mNextOffset = 1;
            }

            if (mListenerViewPager != null) {
                mListenerViewPager.onPageSelected(position, getSize());
            }
        }
        // The position is always recorded, so the first selection only fills in the -1 marker and
        // never counts as a change.
        mSelectedItem = position;
    }

    /**
     * Default adapter for pager
     *
     */
    static class DefaultAdapter extends PagerAdapter {

        private List<Integer> mItemResourceIds;

        public DefaultAdapter(List<Integer> itemsList) {
            mItemResourceIds = itemsList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without attaching it, then added by hand. The position must be
            // a valid index into the list.
            View view = LayoutInflater.from(container.getContext()).inflate(mItemResourceIds.get(position), container, false);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself.
            return view == object;
        }

        @Override
        public int getCount() {
            return mItemResourceIds.size();
        }
    }

    /**
     * Nested class that displays a page indicator for ViewPager
     */
    static class ViewPagerIndicator extends View {

        /**
         * States used to select appropriate Drawable from StateListDrawable
         */
        private static final int[] STATES_SELECTED = { android.R.attr.state_selected };
        private static final int[] STATES_DEFAULT = new int[] {};

        /**
         * Indicators dimension
         */
        private static final int SIZE = 8;

        /**
         * Increment between two indicators
         */
        @SuppressWarnings("unused")
        private static final float INDICATOR_INTERVAL = 1;

        /**
         * Related ViewPager
         */
        private ViewPager mRelatedViewPager;

        /**
         * Drawable used for the indicators
         */
        private StateListDrawable mIndicator;

        /**
         * Increment between two indicators
         */
        private float mIndicatorIncrement;

        /**
         * Current selected indicator
         */
        private float mSelectedIndicatorPosition;

        /**
         * Position of the right indicator view
         */
        private int mRightIndicatorTop;
        private int mRightIndicatorLeft;

        /**
         * Indicator size
         */
        private int mIndicatorHeight;
        private int mIndicatorWidth;

        /**
         * Indicator color
         */
        private static final int BULLET_DEFAULT_COLOR_SELECTED = 0xFFF16E00;
        private static final int BULLET_DEFAULT_COLOR_DEFAULT = 0xFFCCCCCC;

        /**
         * Constructor
         *
         * @param context The view context
         */
        public ViewPagerIndicator(Context context) {
            this(context, null);
        }

        /**
         * Constructor
         *
         * @param context   The view context
         * @param attrs     The xml node attribute
         */
        public ViewPagerIndicator(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Constructor
         *
         * @param context   The view context
         * @param attrs     The xml node attribute
         * @param defStyle  The default styling
         */
        public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            // Read device density to compute Indicator size
            float dpi = 1;
            // If the density cannot be read, the default bullet size uses a density of 1.
            try {
                dpi = getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                Log.d("AppsPlus_Widget", "PagerWithCursor.ViewPagerIndicator.ViewPagerIndicator() - Unable to read density: " + e);
            }
            // SIZE is in density-independent units. At density 2.0 the default bullets are 16 px.
            int size = (int) (SIZE * dpi);

            // Read default drawable from style
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.drawable });

            // Set a default drawable if not found in style
            if (a.getDrawable(0) == null) {
                ShapeDrawable ss, sd;
                ss = new ShapeDrawable(new OvalShape());
                sd = new ShapeDrawable(new OvalShape());

                ss.getPaint().setColor(BULLET_DEFAULT_COLOR_SELECTED);
                ss.getPaint().setStyle(Paint.Style.FILL);
                ss.setIntrinsicWidth(size);
                ss.setIntrinsicHeight(size);
                sd.getPaint().setColor(BULLET_DEFAULT_COLOR_DEFAULT);
                sd.getPaint().setStyle(Paint.Style.FILL);
                sd.setIntrinsicWidth(size);
                sd.setIntrinsicHeight(size);

                mIndicator = new StateListDrawable();
                mIndicator.addState(STATES_SELECTED, ss);
                // StateListDrawable uses the first state set that matches, and an empty set
                // matches any state. The default entry must therefore be added after the selected
                // one.
                mIndicator.addState(STATES_DEFAULT, sd);
            } else {
                // The style drawable is cast directly, so it must be a StateListDrawable that has
                // a selected state.
                mIndicator = (StateListDrawable) a.getDrawable(0);
            }
            mIndicatorWidth = mIndicator.getIntrinsicWidth();
            mIndicatorHeight = mIndicator.getIntrinsicHeight();
            // One drawable is reused for every bullet and moved by canvas translation, so its
            // bounds stay at the origin.
            mIndicator.setBounds(0, 0, mIndicatorWidth, mIndicatorHeight);
            // The pitch is twice the bullet width, which leaves a gap of one bullet. For example,
            // 16 px bullets sit 32 px apart.
            mIndicatorIncrement = (mIndicatorWidth * 2);
            a.recycle();
        }

        public void setBulletsDrawable(StateListDrawable bullet) {
            mIndicator = bullet;

            mIndicatorWidth = mIndicator.getIntrinsicWidth();
            mIndicatorHeight = mIndicator.getIntrinsicHeight();
            mIndicator.setBounds(0, 0, mIndicatorWidth, mIndicatorHeight);
            mIndicatorIncrement = (mIndicatorWidth * 2);
            invalidate();
        }

        /**
         * Set view pager reference
         *
         * @param view A viewPager to be associated with this widget
         */
        public void setViewPager(ViewPager view) {
            mRelatedViewPager = view;
            invalidate();
        }

        /**
         * {@inheritDoc}
         *
         * @see android.view.View#onMeasure(int, int)
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Find number of indicators
            int count = getIndicatorCount();

            // Nothing to display
            if (count <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {

                // Get desired width and height
                int contentWidth = (int) (getPaddingLeft() + mIndicatorIncrement * (count - 1) + mIndicatorWidth + getPaddingRight());
                int contentHeight = getPaddingTop() + mIndicatorHeight + getPaddingBottom();

                // Measure view size
                int width = getMeasuredSize(widthMeasureSpec, contentWidth);
                int height = getMeasuredSize(heightMeasureSpec, contentHeight);

                // Compute position to center indicators
                mRightIndicatorLeft = getPaddingLeft() + ((width - contentWidth) / 2);
                mRightIndicatorTop = getPaddingTop() + ((height - contentHeight) / 2);

                setMeasuredDimension(width, height);
            }
        }

        /**
         * {@inheritDoc}
         *
         * @see android.view.View#onDraw(Canvas)
         */
        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            // Nothing to do
            int count = getIndicatorCount();
            // With no adapter or no pages nothing is drawn, and onMeasure falls back to the
            // default size.
            if (count == 0) {
                return;
            }

            // Move current position to top left indicator position
            canvas.translate(mRightIndicatorLeft, mRightIndicatorTop);
            canvas.save();

            // Draw all indicators
            mIndicator.setState(STATES_DEFAULT);
            for (int i = 0; i < count; i++) {
                mIndicator.draw(canvas);
                canvas.translate(mIndicatorIncrement, 0);
            }
            canvas.restore();

            // Draw selected indicator
            canvas.translate(mSelectedIndicatorPosition * mIndicatorIncrement, 0);
            mIndicator.setState(STATES_SELECTED);
            mIndicator.draw(canvas);
        }

        /**
         * Move the selected indicator to the given position
         *
         * @param position       the position of the current page
         * @param positionOffset the offset from that page while scrolling
         */
        public void onChangePosition(int position, float positionOffset) {
            mSelectedIndicatorPosition = position + positionOffset;
            invalidate();
        }

        /**
         * Utility to get view size to be displayed taking {@link View.MeasureSpec} into account.
         */
        private int getMeasuredSize(int measureSpec, int size) {

            // Compute the desired view size
            int result = size;
            int specMode = MeasureSpec.getMode(measureSpec);
            int specSize = MeasureSpec.getSize(measureSpec);

            // UNSPECIFIED falls through and keeps the content size.
            if (specMode == MeasureSpec.EXACTLY) {
                result = specSize;
            } else if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(size, specSize);
            }

            return result;
        }

        /**
         * Utility to get indicator count
         *
         * @return indicator count
         */
        int getIndicatorCount() {
            if (mRelatedViewPager != null && mRelatedViewPager.getAdapter() != null) {
                return mRelatedViewPager.getAdapter().getCount();
            } else {
                return 0;
            }
        }
    }

    /**
     * OnPagerEventListener is used to manage tap events over the pager and cursors
     */
    public interface OnPagerEventListener {

        /**
         * Called when there was a tap on a ViewPager dot.
         * Mainly used to select and jump to a particular Pager.
         *
         * @param position the position of the pager that has been clicked
         */
        public void onPageClicked(int position, View currentView);

        /**
         * Called to notify that position has been changed by getting the focus.
         * Used for updating text if possible.
         *
         * @param position the position of the page that has gained the focus.
         * @param currentSize the number of pages.
         */
        public void onPageSelected(int position, int currentSize);

        /**
         * Called when view is loaded by user.
         *
         * @param position the position of the page that has gained the focus.
         */
        public void onPageLoaded(int position);
    }
}
