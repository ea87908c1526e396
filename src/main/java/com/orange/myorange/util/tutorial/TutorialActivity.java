/*
 * Runs a paged tutorial in which mNum selects the page, and the Back and Next buttons step it down
 * or up before calling updateView. updateView then either shows page mNum, with its text, its
 * screenshot and the paging dot turned on, or leaves the screen when mNum goes past either end.
 * Opening the screen clears the "displayTutorial" preference. Each pause and resume is reported to
 * MyOrangeApplication, and each resume also sends a "tuto_view" statistics event.
 */
package com.orange.myorange.util.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends Activity {
	public static final String TAG = "TutorialActivity";
	public static final String FROM_OPTION_MENU_EXTRA = "from_option_menu";
	
	/**
	 * Current page, numbered from 1. Values 1..nbPages are shown, 0 means leave through
	 * onBackPressed, and nbPages + 1 means the tutorial is finished; the click guards keep it
	 * within 0..nbPages + 1.
	 */
	private int mNum;
	private TextView mTutoText;
	private String[] mTutoTextLabels;
	private LinearLayout mBackLayout;
	private LinearLayout mNextLayout;
	private TextView mNextTextView;
	private ImageView mScreenshot;
	int nbPages = 0;
	/**
	 * One dot per page, kept so that list index i is always the dot for page i + 1, whatever the
	 * layout direction.
	 */
	private List<ImageView> mPagingIcons = new ArrayList<ImageView>();
	private Drawable mPagingDrawableOn;
	private Drawable mPagingDrawableOff;
	/**
	 * Drawable resource names, looked up by name for each page; like mTutoTextLabels, it needs at
	 * least nbPages entries because updateView indexes it with mNum - 1.
	 */
	private String[] mScreenshotResId;
	/**
	 * When true, finishing the last page only closes this screen and does not start the home
	 * activity.
	 */
	private boolean mFromOptionMenu = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restore from saved state is handed to MyOrangeApplication.restartApplication instead
		// of rebuilding the tutorial from the bundle.
		if(savedInstanceState != null) {
			MyOrangeApplication.restartApplication(this);
		}
		
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly; a missing key defaults to false.
		mFromOptionMenu = getIntent().getExtras().getBoolean(FROM_OPTION_MENU_EXTRA, false);
		
		// do not display the tutorial again
		PrefManager.saveBoolInPreferences(this, "displayTutorial", false);
		
		Utils.switchToUserLocale(this);
		this.setTitle(R.string.app_name);
		setContentView(R.layout.tutorial_navigation);

		mNum = 1;
		mTutoText = (TextView) findViewById(R.id.id_tuto_text);
		mTutoTextLabels = getResources().getStringArray(R.array.tuto_pages_desc);
		mScreenshot = (ImageView) findViewById(R.id.id_tuto_img);
		mScreenshotResId = getResources().getStringArray(R.array.tuto_image_id);
		nbPages = getResources().getInteger(R.integer.tuto_pages_nb);
		LinearLayout pagingLayout = (LinearLayout) findViewById(R.id.id_tuto_paging);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Converts an 8 dp right margin into pixels; for example, density 2.0 gives (int) 16.0 =
		// 16 px. All dots share this one params object.
		final float scale = this.getResources().getDisplayMetrics().density;
		int pixels = (int) (8 * scale);
		params.setMargins(0, 0, pixels, 0);
		for(int i =0; i < nbPages ; i++) {
			ImageView image = new ImageView(this);
			image.setLayoutParams(params);
			pagingLayout.addView(image);
			// In right-to-left locales the dots are still added to the layout in order, but each
			// one is prepended to the list. With 3 pages the layout holds v0 v1 v2, the list
			// becomes [v2, v1, v0], and page 1 lights v2, the rightmost dot.
			if(Utils.isLocaleRTL(this))
				mPagingIcons.add(0, image);
			else
				mPagingIcons.add(image);				
		}
		mBackLayout = (LinearLayout) findViewById(R.id.id_tuto_back);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going down to 0 makes updateView call onBackPressed.
				if (mNum > 0) {
					mNum--;
				}
				updateView();
			}
		});
		mNextLayout = (LinearLayout) findViewById(R.id.id_tuto_next);
		mNextTextView = (TextView) mNextLayout.findViewById(R.id.id_tuto_next_text);

		mNextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reaching nbPages + 1 makes updateView end the tutorial.
				if (mNum < nbPages + 1) {
					mNum++;
				}
				updateView();
			}
		});
		
		// These must be loaded before the first updateView call below, because that call sets
		// every dot's drawable.
		mPagingDrawableOn = getResources().getDrawable(R.drawable.dot_tuto_page_on);
		mPagingDrawableOff = getResources().getDrawable(R.drawable.dot_tuto_page_off);
		
		updateView();
	}

	private void updateView() {
		if (mNum == 0) {
			onBackPressed();
		} else if (mNum == nbPages + 1) {
			// start home screen
			if(!mFromOptionMenu) {
				Intent intent;
				intent = new Intent(this, MyOrangeActivity.class);
				// NEW_TASK together with CLEAR_TOP brings the home activity up and clears
				// activities above any instance of it already in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		} else {
			// On the last page the Next button shows the end label, since one more press finishes
			// the tutorial.
			if (mNum == nbPages) {
				mNextTextView.setText(getResources().getString(R.string.tutorial_end));
			} else {
				mNextTextView.setText(getResources().getString(R.string.tutorial_next));
			}
			
			// mNum is 1-based, so page 1 reads index 0 of both arrays.
			mTutoText.setText(mTutoTextLabels[mNum - 1]);
			mScreenshot.setImageResource(Utils.getDrawableResourceIdByName(this, mScreenshotResId[mNum - 1]));
			
			// Exactly one dot, the one for the current page, is turned on, and all the others are
			// turned off.
			for(int i=0; i<nbPages; i++) {
				if(i == mNum - 1)
					mPagingIcons.get(i).setImageDrawable(mPagingDrawableOn);
				else
					mPagingIcons.get(i).setImageDrawable(mPagingDrawableOff);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.v(TAG, "onPause");
		MyOrangeApplication.activityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.v(TAG, "onResume");
		MyOrangeApplication.activityResumed(this);
		sendStats();
	}

	/**
	 * Called from every onResume, so the view event is sent again each time the screen returns to
	 * the foreground.
	 */
	public void sendStats() {
		StatisticsManager.getInstance(this).sendViewEvent(this, "tuto_view");
	}
}
