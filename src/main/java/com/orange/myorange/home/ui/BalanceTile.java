package com.orange.myorange.home.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Balance;
import com.orange.eden.data.model.get.Balances;
import com.orange.eden.util.MyLog;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.BalanceData;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/*
 *
 * BalanceTile class
 * 
 * Get Balance from Get page on eden
 * and display them in a tile
 * dashboard_tile_no_gauge.xml if there is no gauge to display
 * dashboard_tile_one_gauge.xml if there is 1 gauge to display
 * dashboard_tile_two_gauges.xml if there is 2 gauges to display
 * dashboard_tile_error_gauge.xml if eden returned no balances
 * 
 * Also can display an error message 
 *
 */
public class BalanceTile extends Tile {	

	
	/**
	 * Null means the last response had no balances and selects the error layout; an empty list
	 * selects the no-gauge layout. It is reset to null on every response.
	 */
	private List<BalanceData> mBalances;	
	private TextView mDateTextView;

	private static final String NB_GAUGES_ATTR = "nb_gauges";
	private static final String TILE_MODEL_ATTR = "tile_model";

	private int mNbGauges = 1;
	/**
	 * Layout currently inflated: 0 = no gauge or error, 1 = one gauge, 2 = two gauges.
	 */
	private int mTileModel = 1;
	
	private String mLastUpdateDate = "";
	
	public BalanceTile(Context context) {
		super(context);
	}
	
	public BalanceTile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BalanceTile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BalanceTile(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		TAG = "BalanceDashboardTile";	
		
		
		/* set the number of gauges of the tile*/
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.BalanceTile);
		
		// Falls back to 1 when the attribute is absent.
		mNbGauges = styledAttrs.getInt(R.styleable.BalanceTile_nbGauges, 1);
		styledAttrs.recycle();
		
		MyLog.v(TAG, "mNbGauges="+mNbGauges+" "+this);

		/* bundle is used to save model after a tile_model switch */
		mBundle.putInt(NB_GAUGES_ATTR, mNbGauges);
		
		super.init(context, attrs);
		
		mProperties = new Properties();
		mProperties.put("subsection", "balance");
		
	}		
	
	
	/**
	 * called when tile has to be refresh
	 * send an EDEN request to retrieve data
	 */	
	@Override
	protected void getData() {
		// The hosting context must implement OnFragmentRefreshedListener, or the cast below throws
		// ClassCastException.
		MyLog.v(TAG, "getData");
		((OnFragmentRefreshedListener)mContext).onPreRefresh();
		EdenLibManager.getData(mContext, "get", mProperties, this);
	}

	/**
	 * inflate independently of access to data
	 * in this method, we know which of 1 or 2 gauges layout to use
	 */
	@Override
	protected void inflateChildren(Context context) {
		MyLog.v(TAG, "inflateChildren mNbGauges="+mNbGauges);
		// Any value other than 1 or 2 falls back to the one-gauge layout. The bundle records which
		// model was inflated so setData can restore it.
		if (mNbGauges == 1) {
			LayoutInflater.from(context).inflate(R.layout.dashboard_tile_one_gauge,
					this, true);
			mTileModel = 1;
			mBundle.putInt(TILE_MODEL_ATTR, mTileModel);
		} else if (mNbGauges == 2) {
			LayoutInflater.from(context).inflate(R.layout.dashboard_tile_two_gauges,
					this, true);
			mTileModel = 2;
			mBundle.putInt(TILE_MODEL_ATTR, mTileModel);
		} else {
			LayoutInflater.from(context).inflate(R.layout.dashboard_tile_one_gauge,
					this, true);			
			mTileModel = 1;
			mBundle.putInt(TILE_MODEL_ATTR, mTileModel);
		}		
		
		// The date view is looked up again after every inflation because the old views are
		// removed.
		mDateTextView = (TextView) findViewById(R.id.last_update);
		
	}
	
	/**
	 * called when inflation and data are both finished
	 * compute tile_model and fill the tile fields with data
	 */
	@Override
	protected void setData() {
		MyLog.v(TAG, "setData mNbGauges="+mNbGauges+" "+this);		
		
		/* Restore attributes saved in the tag's bundle */
		mNbGauges = ((TileAttributesHolder)getTag()).mBundle.getInt(NB_GAUGES_ATTR);
		// Bundle.getInt returns 0 for a missing key, so an unsaved model reads as 0. The tag must
		// be a TileAttributesHolder or the cast throws.
		mTileModel = ((TileAttributesHolder)getTag()).mBundle.getInt(TILE_MODEL_ATTR);
		
		// This may swap the whole layout, so it must run before any findViewById below.
		computeTileModel();	
				
		/*change waiting to informations for eventually display tile informations*/
		findViewById(R.id.waiting_layout).setVisibility(View.GONE);
		findViewById(R.id.informations).setVisibility(View.VISIBLE);
		
		if (mTileModel == 0){
			/*no gauge to display*/
			
			MyLog.v(TAG, "setData for 0 gauge");

			if (mBalances == null) {
				/* eden return nothing, dashboard have to display an error message */
				MyLog.v(TAG,"error model");
				((TextView)findViewById(R.id.message)).setText(mContext.getString(R.string.bal_tile_error_message));
			} else {
				/* eden return balances but they do not have to be displayed */
				MyLog.v(TAG,"0 gauges model");
				mDateTextView.setText(mLastUpdateDate);
				((TextView)findViewById(R.id.message)).setText(mContext.getString(R.string.bal_tile_no_gauge_message));
			}
		} else if(mTileModel == 1) {
			/*One gauge to display*/
			
			MyLog.v(TAG, "setData for 1 gauge");
			
			mDateTextView.setText(mLastUpdateDate);
			TextView gaugeTitle = (TextView)findViewById(R.id.gauge_title);
			// Model 1 is only reached with a non-empty list, so index 0 exists here.
			if (mBalances.size() > 0 && mBalances.get(0) != null){
				gaugeTitle.setText(mBalances.get(0).title);
				View gaugeView = (findViewById(R.id.gauge_0));
				updateGauge(gaugeView, mBalances.get(0), false);
			}
		} else {
			/*Several gauges to display*/
			
			MyLog.v(TAG, "setData for "+mTileModel+" gauges");			
			
			mDateTextView.setText(mLastUpdateDate);		
			
			// Views are found by name (gauge_0, gauge_1, ...), and the same index reads mBalances,
			// so the list must hold at least mTileModel items.
			for(int i = 0; i < mTileModel; i++){ 
				
				View gaugeView = Utils.getViewByResourceName(mContext, BalanceTile.this, "gauge_"+i);		
				
				if(gaugeView!=null){
					updateGauge(gaugeView, mBalances.get(i), true);
				} else {
					MyLog.i(TAG, "Could not get gauge_"+i+" view ");
				}				
			}					
		}		
	}
	
	


	/**
	 * compute tile_model according to the number of gauges to display returned by eden and the number of gauge setted in the tile xml attribute
	 * create a new tile view for respecting the model 
	 */
	private void computeTileModel() {
		MyLog.v(TAG, "computeTileModel");
		
		setEnabled(true);
		
		// Both null and empty lists end as model 0 with a non-clickable tile. Null shows the error
		// layout; empty shows the no-gauge layout.
		if (mBalances == null || mBalances.size() == 0) {
			
			MyLog.v(TAG, "switch to 0 gauge model");
			
			removeAllViews();
			if (mBalances == null){
				// No balances returned by EDEN
				LayoutInflater.from(mContext).inflate(R.layout.dashboard_tile_error_gauge,
						this, true);
			} else {
				// No balances to display
				LayoutInflater.from(mContext).inflate(R.layout.dashboard_tile_no_gauge,
						this, true);
			}
			requestLayout();
			mTileModel = 0;
			mBundle.putInt(TILE_MODEL_ATTR, mTileModel);
			mDateTextView = (TextView) findViewById(R.id.last_update);
			
			setClickable(false);
			
			
		} else if ((mBalances.size() >= 1 && mNbGauges == 1 && mTileModel != 1)
				|| (mBalances.size() == 1 && mNbGauges > 1 && mTileModel != 1)) {
		
			MyLog.v(TAG, "switch to 1 gauge model");
			
			removeAllViews(); 
			LayoutInflater.from(mContext).inflate(R.layout.dashboard_tile_one_gauge,
					this, true);
			requestLayout();
			mTileModel = 1;
			mBundle.putInt(TILE_MODEL_ATTR, mTileModel);
			mDateTextView = (TextView) findViewById(R.id.last_update);
			
			setClickable(true);
			
		} else if ((mBalances.size() >= 2 && mNbGauges == 2 && mTileModel != 2)
				|| (mBalances.size() == 2 && mNbGauges > 2 && mTileModel != 2)) { 
		
			MyLog.v(TAG, "switch to 2 gauges model");
			
			removeAllViews();
			LayoutInflater.from(mContext).inflate(R.layout.dashboard_tile_two_gauges,
					this, true);
			requestLayout();
			mTileModel = 2;
			mBundle.putInt(TILE_MODEL_ATTR, mTileModel);
			mDateTextView = (TextView) findViewById(R.id.last_update);	
			
			setClickable(true);
			
		}


	}

	/**
	 * set gauge values and attributes 
	 * @param gaugeView
	 * @param balanceData
	 * @param showTitle
	 */
	private void updateGauge(View gaugeView, BalanceData balanceData, boolean showTitle) {

		MyLog.i(TAG, "Update Gauge "+(balanceData != null ? balanceData.title : null) +" "+ gaugeView);
		
		// A null balance leaves the gauge view as it was.
		if(balanceData != null){
			
			// Retrieve layout view
			SeekArc gauge = (SeekArc) gaugeView.findViewById(R.id.gauge);
			TextView gaugeValue = (TextView) gaugeView.findViewById(R.id.gauge_value);
			TextView gaugeUnit = (TextView) gaugeView.findViewById(R.id.gauge_unit);
			
			// make them visible, they could be hidded if an error previously occurs
			gaugeValue.setVisibility(View.VISIBLE);
			gaugeUnit.setVisibility(View.VISIBLE);
			
			// Get gauge name
			TextView gaugeTitle = (TextView) gaugeView.findViewById(R.id.gauge_title);
			if (gaugeTitle != null && showTitle) {
				gaugeTitle.setVisibility(View.VISIBLE);
				gaugeTitle.setText(balanceData.title);
			} else {
				MyLog.i(TAG, "Can not update Gauge title");
			}
		
			// An empty balance shows a red arc that animates from full (100) down to 0.
			if(balanceData.nRemaining == 0){
				
				gauge.setProgressColor(getResources().getColor(R.color.red_bar));
				gauge.setIgnoreThresholds(true);
				launchGaugeAnimation(gauge, 100, 0);
				gaugeValue.setText(R.string.bal_remaining_empty); 
				gaugeUnit.setVisibility(View.GONE);
				
			} else if (balanceData.nRemaining != -1.0 && balanceData.nUsed != -1.0){
				
				// Both remaining and used amounts are known: gauge shows the remaining ratio
				
				gauge.setIgnoreThresholds(false);
				gauge.setProgressColor(getResources().getColor(R.color.green_bar));
				// Progress is the remaining share of the total. Remaining 3 and used 1 give ratio
				// 25 and progress 75. Remaining 1 and used 2 give 33.3, truncated to 33. A value
				// of -1.0 marks an unknown amount.
				double ratio = 100/(balanceData.nRemaining+balanceData.nUsed);
				updateGaugeValue(balanceData.remaining, gaugeValue, gaugeUnit);
				int progressGoal = (int)(balanceData.nRemaining * ratio);
				launchGaugeAnimation(gauge,0,progressGoal);
				
			} else {
				
				// Case where remaining and used amounts are not both available.
				
				gauge.setIgnoreThresholds(true);
				
				// The colour is picked by priority: out of bundle, then unlimited, then the accent
				// colour. The status match ignores case.
				if(balanceData.status!=null && balanceData.status.equalsIgnoreCase("outofbundle")){
					gauge.setProgressColor(getResources().getColor(R.color.red_bar));				
				} else if (balanceData.unlimited) {
					gauge.setProgressColor(getResources().getColor(R.color.green_bar));					
				} else {
					gauge.setProgressColor(getResources().getColor(R.color.accent));					
				}
				
				// The remaining amount is preferred over the used amount.
				if (balanceData.nRemaining != -1.0){
					// Display remaining amount
					updateGaugeValue(balanceData.remaining, gaugeValue, gaugeUnit);					
				} else if (balanceData.nUsed != -1.0) {
					// Some case where remaining amount is not available
					updateGaugeValue(balanceData.used, gaugeValue, gaugeUnit);	
				} else if (balanceData.unlimited) {
					// Balance is unlimited
					gaugeValue.setText(R.string.bal_unlimited);
					gaugeUnit.setVisibility(View.GONE);
				} else {
					// No available amount
					gaugeValue.setVisibility(View.GONE);
					gaugeUnit.setVisibility(View.GONE);
				}
				
				// Without both amounts the arc always fills to 100.
				launchGaugeAnimation(gauge, 0, 100);
			}			

		}
		
		
	}

	/**
	 * Set a value on the gauge.
	 * Extract only the value as well as the unit/measurement
	 * @param valueUnitLabel
	 * @param gaugeValue
	 * @param gaugeUnit
	 */
	private void updateGaugeValue(String valueUnitLabel, TextView gaugeValue, TextView gaugeUnit) {
		// Split only at the first space: "1.5 GB" gives "1.5" and "GB", and "10 MB left" gives
		// "10" and "MB left". A label without a space hides the unit. A null label throws
		// NullPointerException.
		List<String> label = Arrays.asList(valueUnitLabel.split(" ", 2))	;
		if (label.size() == 1) {
			gaugeUnit.setVisibility(View.GONE);
			gaugeValue.setText(label.get(0).trim());
		} else {
			gaugeValue.setText(label.get(0).trim());
			gaugeUnit.setText(label.get(1).trim());
		}
	}

	
	/**
	 * The class to listen to the gauge's animation
	 * 
	 *
	 */
	public class GaugeUpdater implements ValueAnimator.AnimatorUpdateListener {
	    SeekArc mSeekArc;

	    public GaugeUpdater(SeekArc seekArc) {
	        mSeekArc = seekArc;
	    }

	    @Override
	    public void onAnimationUpdate(ValueAnimator animation) {
	        // The name "progress" must match the PropertyValuesHolder in launchGaugeAnimation. Any
	        // other name yields null, and unboxing it throws.
	        int currProgress =
	                (Integer) animation.getAnimatedValue("progress");
	        mSeekArc.setProgress(currProgress);
	        mSeekArc.requestLayout();
	    }
	}
	
	
	
	/**
	 * This method launches the gauge progress bar animation.
	 * It will grow from the starting angle to the finishing one.
	 * @param gauge
	 * @param startProgress
	 * @param endProgress
	 */
	private void launchGaugeAnimation(SeekArc gauge, int startProgress, int endProgress) {
		MyLog.v(TAG,"launchGaugeAnimation from "+startProgress+" to "+endProgress );		 		
		PropertyValuesHolder progressPropertyHolder = PropertyValuesHolder.ofInt("progress", startProgress, endProgress);
	    ValueAnimator progressAnimator = ValueAnimator.ofPropertyValuesHolder(progressPropertyHolder);
	    progressAnimator.setInterpolator(new LinearInterpolator());
	    progressAnimator.addUpdateListener(new GaugeUpdater(gauge));
	    // Linear over 1000 ms. Start and end are progress values from 0 to 100.
	    progressAnimator.setDuration(1000);
	    progressAnimator.start();
	 }


	@Override
	protected void parseResponse(EdenResponse response) { 
		MyLog.v(TAG, "parseResponse");	
		
		// Cleared first so that a response without balances leads to the error layout.
		mBalances = null;	
		
		GetResponse content = (GetResponse) response.getContent();
		Balances balances = content.getBalances();		
		mLastUpdateDate = mContext.getString(R.string.short_as_of, Utils.getShortUpdateDate(mContext, response));
		
		if (balances != null){
			
			// An empty item list gives an empty mBalances and so the no-gauge layout.
			List<? extends Balance> balanceItems = balances.getBalanceItems();
			mBalances = new ArrayList<BalanceData>();			
		
			for (Balance balance : balanceItems) {
				
				com.orange.myorange.myaccount.balances.data.BalanceData data = 
						new com.orange.myorange.myaccount.balances.data.BalanceData(balance);
				
				// Item order is kept, and the first items fill gauge_0 and gauge_1.
				mBalances.add(data);
			}	
			
		}else {
			MyLog.e(TAG, "Response content is null");
		}

	}
	
}
