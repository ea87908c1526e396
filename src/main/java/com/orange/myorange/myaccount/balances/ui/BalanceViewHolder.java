/*
 * Renders a BalanceData into a balance row: title, amount text, an optional percentage gauge, a
 * status icon, an arrow and description paragraphs. Both constructors look up the same view ids
 * and then call init. init reads the configuration once to choose whether the gauge fills with the
 * used or the remaining amount and whether "used" is the default text, and it mirrors the gauge
 * for right-to-left locales. update is the single entry point: it sets the text and gauge by
 * balance kind (unlimited, numeric or text-only), then the arrow, paragraphs and warning icon, and
 * finally overrides the display for an empty balance. The gauge can be animated from 0 with a
 * one-second ValueAnimator.
 */
package com.orange.myorange.myaccount.balances.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.BalanceData;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ZoningProgressBar;

import java.util.List;

public class BalanceViewHolder {
    private static final String TAG = "BalanceViewHolder";

    private final static int VISIBLE_ = View.VISIBLE;
    private final static int INVISIBLE_ = View.INVISIBLE;
    private final static int GONE_ = View.GONE;
    protected Context mContext;
    protected LinearLayout additionalTextsGroup;
    protected TextView text1;
    protected TextView progressLeftText;
    protected TextView progressRightText;
    protected TextView text2;
    protected ProgressBar progressBar;
    /**
     * Target gauge value on the 0–100 scale set by the gauge, computed in update;
     * AnimatorAsyncTask also reads it as its stopping point.
     */
    protected int progressGoal;
    protected ImageView iconImage;
    protected ImageView arrowImage;
    protected View progressViewGroup;
    private Handler mHandler = new Handler();
    /**
     * When true the gauge shows the used share and the bar is reverted; when false it shows the
     * remaining share.
     */
    private boolean fillGaugeWithUsed = false;
    /**
     * Only the default for the "balance_remaining_key" preference; a stored preference value takes
     * precedence in getRemainUsed.
     */
    private boolean displayUsed = false;

    /**
     * Must run after the views are found, because init casts and adjusts the progress bar.
     */
    public BalanceViewHolder(Activity rootActivity) {
        mContext = rootActivity;

        text1 = (TextView) rootActivity.findViewById(R.id.text1);
        text2 = (TextView) rootActivity.findViewById(R.id.text2);

        progressLeftText = (TextView) rootActivity.findViewById(R.id.progress_left_text);
        progressRightText = (TextView) rootActivity.findViewById(R.id.progress_right_text);

        progressBar = (ProgressBar) rootActivity.findViewById(R.id.progress_bar);
        iconImage = (ImageView) rootActivity.findViewById(R.id.icon_image);
        arrowImage = (ImageView) rootActivity.findViewById(R.id.arrow_image);
        progressViewGroup = rootActivity.findViewById(R.id.progress_group);

        additionalTextsGroup = (LinearLayout) rootActivity.findViewById(R.id.additional_texts);
        init();
    }

    public BalanceViewHolder(View view) {
        mContext = view.getContext();

        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);

        progressLeftText = (TextView) view.findViewById(R.id.progress_left_text);
        progressRightText = (TextView) view.findViewById(R.id.progress_right_text);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        iconImage = (ImageView) view.findViewById(R.id.icon_image);
        arrowImage = (ImageView) view.findViewById(R.id.arrow_image);
        progressViewGroup = view.findViewById(R.id.progress_group);

        additionalTextsGroup = (LinearLayout) view.findViewById(R.id.additional_texts);
        init();
    }

    /**
     * If either revert or mirror applies, progressBar must be a ZoningProgressBar or the cast
     * throws ClassCastException. Both can apply, revert first.
     */
    private void init() {
        fillGaugeWithUsed = ConfigManager.getInstance(mContext).balanceFillGaugeWithUsed();
        if (fillGaugeWithUsed) {
            ((ZoningProgressBar) progressBar).revert();
        }
        if (Utils.isLocaleRTL(mContext)) {
            ((ZoningProgressBar) progressBar).mirror();
        }

        displayUsed = ConfigManager.getInstance(mContext).balanceDisplayUsed();
    }

    /**
     * Detail mode hides the arrow with GONE so it takes no space. Otherwise it is VISIBLE when
     * clickable and INVISIBLE when not, so non-clickable rows keep the arrow's space and line up
     * with clickable ones.
     */
    public void setClickable(boolean clickable, boolean inDetailMode) {
        if (inDetailMode) {
            arrowImage.setVisibility(GONE_);
        } else if (clickable) {
            arrowImage.setVisibility(VISIBLE_);

        } else {
            arrowImage.setVisibility(INVISIBLE_);
        }
    }

    // addAdditionalTexts
    private void clearAdditionalTexts() {
        additionalTextsGroup.removeAllViews();
    }

    /**
     * Inflates one paragraph view with no parent, restyles it to the small body text appearance,
     * and appends it to the container.
     */
    private void addAdditionalText(String shortDescription, boolean inDetailMode) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        TextView textView = (TextView) inflater.inflate(R.layout.myaccount_balances_additional_text, null);
        textView.setTextAppearance(mContext, R.style.text_body_small);
        textView.setText(shortDescription);

        additionalTextsGroup.addView(textView);
    }

    private boolean isNotNullOrEmpty(String data) {
        return !(data == null) && !data.equalsIgnoreCase("");
    }

    /**
     * The tap-to-topup case is a renewable option with exactly 0 remaining. Outside detail mode it
     * swaps the amount text for shortDescription and shows the available value as a used text; in
     * detail mode that used text becomes the first paragraph.
     */
    private boolean isTapToTopupSpecialCase(BalanceData data, OptionData option) {
        return ((option != null) && option.renewable && (data.nRemaining == 0));
    }

    /**
     * option may be null. With manageProgressBar true the gauge animates from 0; with false it is
     * set directly. Order matters: the empty-balance block at the end runs after
     * handleWarningColor so it can override the text, gauge and icon set earlier.
     */
    public void update(BalanceData data, OptionData option, boolean manageProgressBar) {
        if (isNotNullOrEmpty(data.title)) {
            text1.setVisibility(VISIBLE_);
            text1.setText(data.title);
        } else {
            text1.setVisibility(GONE_);
        }

        text2.setVisibility(VISIBLE_);
        // The icon is hidden in detail mode or when no drawable matches (-1); handleWarningColor
        // may show it again later.
        int iconId = Utils.getDrawableResourceIdByEdenId(mContext, data.icon);
        if (iconId != -1 && !data.isInDetailMode) {
            iconImage.setImageResource(iconId);
            iconImage.setVisibility(VISIBLE_);
        } else {
            iconImage.setVisibility(GONE_);
        }
        TypedValue typedValue = new TypedValue();
        // Statuses other than "ok" and "outofbundle" (any case) are only logged; rendering does
        // not change.
        if (data.status != null && !data.status.equalsIgnoreCase("ok") && !data.status.equalsIgnoreCase("outofbundle")) {
            Log.e(TAG, "status not handled : " + data.status);
        }

        // Three branches. Unlimited balances show the used text, or the generic unlimited label,
        // with no gauge. Balances where neither amount is -1 get the gauge. The rest show the used
        // or remaining text without a gauge; if both are missing, text2 keeps whatever it showed
        // before.
        if (data.unlimited) {
            progressViewGroup.setVisibility(View.GONE);
            if (isNotNullOrEmpty(data.used)) {
                text2.setText(mContext.getString(R.string.bal_used, data.used));
            } else {
                text2.setText(mContext.getResources().getString(R.string.bal_unlimited));
            }
        } else if (data.nRemaining != -1 && data.nUsed != -1) {
            // A caller-supplied status message replaces the amount. INVISIBLE keeps the gauge's
            // space, so the row height does not change.
            if (data.statusMessage != null) {
                text2.setText(data.statusMessage);
                progressViewGroup.setVisibility(INVISIBLE_);
            } else {
                text2.setText(getRemainUsed(data));
                if (isTapToTopupSpecialCase(data, option) && !data.isInDetailMode) {
                    text2.setText(data.shortDescription);
                }
                if (isNotNullOrEmpty(data.available)) {
                    progressLeftText.setVisibility(VISIBLE_);
                    progressRightText.setVisibility(VISIBLE_);
                    if (isTapToTopupSpecialCase(data, option) && !data.isInDetailMode) {
                        progressRightText.setText(mContext.getString(R.string.bal_used, data.available));
                    } else {
                        progressRightText.setText(data.available);
                    }
                } else {
                    progressLeftText.setVisibility(GONE_);
                    progressRightText.setVisibility(GONE_);
                }

                progressBar.setMax(100);
                // Scale factor of 100 divided by the total. For example, 30 remaining and 70 used
                // gives 1.0 per unit, so the remaining gauge is 30 and the used gauge 70; the int
                // cast truncates fractions. With both amounts 0 the factor is infinite, the
                // product is NaN, and the cast gives 0.
                double _100percent = (double) 100 / (data.nRemaining + data.nUsed);
                if (manageProgressBar) {
                    // Reset to 0 so the animation starts from empty, even on a reused row that
                    // showed another value.
                    progressBar.setProgress(0);
                    if (fillGaugeWithUsed) {
                        progressGoal = (int) (_100percent * data.nUsed);
                    } else {
                        progressGoal = (int) (_100percent * data.nRemaining);
                    }
                    launchGaugeAnimation(progressBar, 0, progressGoal);

                } else {
                    if (fillGaugeWithUsed) {
                        progressBar.setProgress((int) (_100percent * data.nUsed));
                    } else {
                        progressBar.setProgress((int) (_100percent * data.nRemaining));
                    }
                }
                progressViewGroup.setVisibility(VISIBLE_);
            }
        } else {
            progressViewGroup.setVisibility(GONE_);
            if (isNotNullOrEmpty(data.used)) {
                text2.setText(mContext.getString(R.string.bal_used, data.used));
            } else if (data.remaining != null) {
                text2.setText(mContext.getString(R.string.bal_remaining, data.remaining));
            }
        }


        // The arrow reflects whether the entry has description paragraphs, unless detail mode
        // hides it.
        setClickable(data.isEnabled(), data.isInDetailMode);

        List<String> additionalTexts = data.descriptionText;
        // Cleared on every call, so a reused holder does not accumulate paragraph views.
        clearAdditionalTexts();
        if (data.isInDetailMode) {
            if (isTapToTopupSpecialCase(data, option)) {
                addAdditionalText(mContext.getString(R.string.bal_used, data.available), data.isInDetailMode);
            }
            if (!(additionalTexts == null || additionalTexts.isEmpty())) {
                for (String text : additionalTexts) {
                    addAdditionalText(text, data.isInDetailMode);
                }
            }
        } else {
            // Outside detail mode, one short description is shown only when it is longer than one
            // character and the tap-to-topup case has not already used it as the amount line.
            if (data.shortDescription != null && data.shortDescription.length() > 1 && !isTapToTopupSpecialCase(data, option)) {
                addAdditionalText(data.shortDescription, data.isInDetailMode);
            }
        }

        handleWarningColor(data);

        // An empty balance overrides the earlier output. With a remaining-share gauge, the gauge
        // is hidden and the empty message shown. With a used-share gauge, the text stays and the
        // icon is hidden, undoing handleWarningColor.
        if (data.nRemaining == 0) {
            if (!fillGaugeWithUsed) {
                progressViewGroup.setVisibility(GONE_);
                text2.setText(mContext.getString(R.string.bal_remaining_empty));
            } else {
                iconImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies when the icon id is "warning" or nothing remains, since && binds tighter than ||.
     * This shows the icon even in detail mode.
     */
    private void handleWarningColor(BalanceData data) {
        if (data.icon != null && data.icon.equals("warning") || data.nRemaining == 0) {
            iconImage.setVisibility(View.VISIBLE);
            // Yellow only when something remains but less than 20% of the total: 15 remaining of
            // 100 is yellow, 25 of 100 is not. An empty balance always gets the plain alert icon.
            if (data.nRemaining > 0 && data.nRemaining < ((data.nRemaining + data.nUsed) * 0.2)) {
                iconImage.setImageResource(R.drawable.icon_alert_yellow);
            } else {
                iconImage.setImageResource(R.drawable.icon_alert);
            }

        }
    }


    /**
     * Reads the "balance_remaining_key" preference, defaulting to "remaining", or to "used" when
     * displayUsed is set. Any stored value other than "remaining" counts as used. The preferred
     * amount is shown when non-empty; otherwise the other amount is formatted instead.
     */
    private String getRemainUsed(BalanceData data) {
        String defaultValue = "remaining";
        if (displayUsed) {
            defaultValue = "used";
        }
        String value = PrefManager.getPreferencesValue(mContext, "balance_remaining_key", defaultValue);
        boolean remain = value.equals("remaining");

        if (remain) {
            if (isNotNullOrEmpty(data.remaining)) {
                return mContext.getString(R.string.bal_remaining, data.remaining);
            } else {
                return mContext.getString(R.string.bal_used, data.used);
            }
        } else {
            if (isNotNullOrEmpty(data.used)) {
                return mContext.getString(R.string.bal_used, data.used);
            } else {
                return mContext.getString(R.string.bal_remaining, data.remaining);
            }
        }
    }

    // ANIMATION
    public class AnimatorAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Moves the gauge toward progressGoal by publishing one increment roughly every 5 ms. Each
         * increment runs on the UI thread in onProgressUpdate, and onPostExecute sets the exact
         * goal at the end.
         */
        @Override
        protected Void doInBackground(Void... params) {

            while (progressBar.getProgress() < progressGoal) {
                publishProgress();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            progressBar.incrementProgressBy(1);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setProgress(progressGoal);
        }
    }

    /**
     * Copies the animator's current "progress" value onto the holder's gauge on each animation
     * frame.
     */
    public class GaugeUpdater implements ValueAnimator.AnimatorUpdateListener {

        public GaugeUpdater(ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        ProgressBar mProgressBar;

        @Override
        public void onAnimationUpdate(ValueAnimator updatedAnimation) {
            // The name "progress" must match the PropertyValuesHolder built in
            // launchGaugeAnimation; otherwise getAnimatedValue returns null and unboxing throws
            // NullPointerException.
            int currProgress = (Integer) updatedAnimation.getAnimatedValue("progress");
            progressBar.setProgress(currProgress);
            progressBar.requestLayout();
        }
    }

    /**
     * Animates linearly from "from" to "to" over 1000 ms, with every frame applied through
     * GaugeUpdater.
     */
    private void launchGaugeAnimation(ProgressBar _progressBar, int from, int to) {
        MyLog.v(TAG, "launchGaugeAnimation from " + from + " to " + to);
        PropertyValuesHolder progressPropertyHolder = PropertyValuesHolder.ofInt("progress", from, to);
        ValueAnimator progressAnimator =
                ValueAnimator.ofPropertyValuesHolder(progressPropertyHolder);

        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new GaugeUpdater(_progressBar));
        progressAnimator.setDuration(1000);
        progressAnimator.start();

    }
}
