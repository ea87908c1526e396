/*
 * Binds an AccountData to the plan, number, icon, arrow and description views of an account row,
 * found either in an Activity or in an inflated View. Call setDetailedMode before update, because
 * update reads the stored mode to decide whether to list the plan description paragraphs and which
 * icon to show. In detail mode the arrow is hidden, each paragraph is inflated into the
 * additional-texts container, and the default plan icon is always used.
 */
package com.orange.myorange.myaccount.balances.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.AccountData;
import com.orange.myorange.util.Utils;

import java.util.List;

public class AccountViewHolder {
    private static final String TAG = "AccountViewHolder";
    private final static int VISIBLE_ = View.VISIBLE;
    private final static int GONE_ = View.GONE;

    private TextView plan;
    private TextView msisdn;
    private LinearLayout additionalTextsGroup;
    private ImageView image;
    private ImageView arrow;
    private Context mContext;
    /**
     * False until setDetailedMode is called, so a fresh holder renders the compact row.
     */
    private boolean detailedMode = false;

    public AccountViewHolder(Activity rootActivity) {
        mContext = rootActivity;
        plan = (TextView) rootActivity.findViewById(R.id.plan);
        msisdn = (TextView) rootActivity.findViewById(R.id.msisdn);
        image = (ImageView) rootActivity.findViewById(R.id.image);
        arrow = (ImageView) rootActivity.findViewById(R.id.arrow);
        additionalTextsGroup = (LinearLayout) rootActivity.findViewById(R.id.additional_texts);
    }

    /**
     * Looks up the same view ids inside a row view instead of an Activity, taking the context from
     * that view.
     */
    public AccountViewHolder(View view) {
        mContext = view.getContext();
        plan = (TextView) view.findViewById(R.id.plan);
        msisdn = (TextView) view.findViewById(R.id.msisdn);
        image = (ImageView) view.findViewById(R.id.image);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        additionalTextsGroup = (LinearLayout) view.findViewById(R.id.additional_texts);
    }

    /**
     * The arrow may be absent from the layout, so it is null-checked before its visibility
     * changes: hidden in detail mode, shown otherwise.
     */
    public void setDetailedMode(boolean detailedMode) {
        this.detailedMode = detailedMode;
        if (detailedMode) {
            if (arrow != null) {
                arrow.setVisibility(GONE_);
            }
        } else {
            if (arrow != null) {
                arrow.setVisibility(VISIBLE_);
            }
        }
    }


    /**
     * Requires the plan, number, container and image views to exist in the layout, and data must
     * not be null.
     */
    public void update(AccountData data) {
        plan.setText(data.plan);
        msisdn.setText(data.msisdn);

        // addAdditionalTexts
        additionalTextsGroup.removeAllViews();

        // The container is emptied on every call, so a reused holder never keeps paragraphs from a
        // previous account. Paragraphs are added only in detail mode, one inflated TextView each.
        if (detailedMode) {
            List<String> additionalTexts = data.planDescription;
            if (additionalTexts != null && !additionalTexts.isEmpty()) {
                for (String text : additionalTexts) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    TextView textView = (TextView) inflater.inflate(R.layout.myaccount_balances_additional_text, null);
                    textView.setText(text);
                    additionalTextsGroup.addView(textView);
                }
            }
        }

        int iconId = Utils.getDrawableResourceIdByEdenId(mContext, data.icon);

        // An id of -1 is treated as "no matching drawable". In that case, and always in detail
        // mode, the default plan icon is shown.
        if (iconId != -1 && !detailedMode) {
            image.setImageResource(iconId);
        } else {
            image.setImageResource(R.drawable.icon_myorange_default_plan);
        }
    }
}
