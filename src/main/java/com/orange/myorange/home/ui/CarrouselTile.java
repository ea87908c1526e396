package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.orange.appsplus.StateListener;
import com.orange.appsplus.catalog.CatalogManager;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.widget.AppsPlusManager;
import com.orange.appsplus.widget.BrowsingListener;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.ace.AceActivity;
import com.orange.myorange.ace.AceConnector;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.AceConfig;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.Collection;

/**
 * 
 *         Display ONE Ace element on the home fragment.
 * 
 *         Can be used as the base for other top banner components on the home
 *         fragment.
 * 
 *         Inherits from Tile and implements Ace dedicated Listeners.
 * 
 */
public class CarrouselTile extends Tile implements BrowsingListener, StateListener {

	// Main frame layout that will contain any ACE generated fragment.
	protected FrameLayout mFrame;

	/**
	 * Null until onTileCreated runs.
	 */
	protected AppsPlusManager mAceManager;

	// To manage the different states to be displayed
	protected ViewLoader viewLoader = null;
	
	/**
	 * Set in onTileCreated, with "GENERIC" when the configured id is empty. Catalog names are
	 * matched by substring.
	 */
	protected String CATALOG_ID;
	// Current catalog/page displayed
	protected String mCurrentPageId;    
	
	// Element attached to the currently displayed page
	protected Element mCurrentElement; 
	
	// The client id used by this tile.
	protected String mclientId;  
	
	
	AceConfig aceConfig;
	
	public CarrouselTile(Context context) {
		super(context);
	}

	public CarrouselTile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CarrouselTile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CarrouselTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	    	super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		TAG = "CarrouselTile";
		super.init(context, attrs);
		// Runs after super.init, and both loads key on mMenuCode.
		ConfigManager.getInstance(mContext).loadAceConfig(mMenuCode);
		ConfigManager.getInstance(mContext).loadMenuClass(mMenuCode);
	}

	@Override
	protected void inflateChildren(Context context) {
		LayoutInflater.from(context).inflate(R.layout.dashboard_tile_carrousel,
				this, true);
	}

	@Override
	public void onClick(View v) {
		// Intentionally empty
	}
	
	/**
	 * EDEN hooks are unused: content comes through the ACE listener callbacks.
	 */
	@Override
	protected void getData() {}

	@Override
	protected void setData(){}

	@Override
	protected void parseResponse(EdenResponse response) {}
	

	@Override
	public void onTileCreated() {
		
		MyLog.v(TAG, "onTileCreated "+mMenuCode);
		
		// Later getters read aceConfig, so onTileCreated must run before them.
		aceConfig = ConfigManager.getInstance(mContext).getMenuAceConfig(mMenuCode);
		
		if(TextUtils.isEmpty(aceConfig.getCatalogId())){
			CATALOG_ID = "GENERIC";
		} else {
			CATALOG_ID = aceConfig.getCatalogId();
		}
		
		mFrame = (FrameLayout) findViewById(R.id.appsplus_basic_container);
		
		viewLoader = new ViewLoader(findViewById(R.id.waiting_layout),
				findViewById(R.id.empty_view), mFrame);
		
		// Client id is "tile_" + catalog id + user locale. For example, "GENERIC" with a locale of
		// "fr" gives "tile_GENERICfr".
		mclientId = "tile_" + CATALOG_ID + Utils.getUserLocale(mContext);
		
		// Ace initialization
		mAceManager = AceConnector.getInstance(mContext.getApplicationContext()).getAceManager();
	
		MyLog.v(TAG, "register browsing listener "+this);		
		AceConnector.getInstance(mContext).setBrowsingListener(this);
				
		// A failed select means the client is not yet registered, so it is added and then
		// selected.
		if (!mAceManager.selectClient(mclientId)) {
			MyLog.v(TAG, "addClient "+mclientId + " to "+this);
			mAceManager.addClient(mclientId, null, mContext, AceConnector.getInstance(mContext), false);
			mAceManager.selectClient(mclientId);
		}	
		
		MyLog.v(TAG, "Add state listener " +this);
		AceConnector.getInstance(mContext).addStateListener(this);
		// Get the list of catalogs
		mAceManager.setCatalogListAsHome(mclientId, false);
		// With no catalogs yet, selection waits for onCatalogsListChange or onTaskResult.
		if(mAceManager.getCatalogList()!=null && mAceManager.getCatalogList().size()>0){
			setCatalog(mAceManager.getCatalogList());
		}
		
	}

	// If tile become visible
	@Override
	public void onResume() {
		super.onResume();
		MyLog.v(TAG, "onResume "+ this);
		AceConnector.getInstance(mContext).addStateListener(this);
		// The state listener is always re-added. Browsing and client selection are only taken back
		// while the home fragment is visible.
		if(isVisible()){
			MyLog.v(TAG, "register browsing listener "+this);
			mAceManager.selectClient(mclientId);
			AceConnector.getInstance(mContext).setBrowsingListener(this);
		}	
	}
	
	// Off the window of an activity that goes away, e.g. on rotation, the tile takes no more ACE
	// states; the new activity's tile registers its own.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (((Activity) mContext).isFinishing() || ((Activity) mContext).isChangingConfigurations()) {
			AceConnector.getInstance(mContext.getApplicationContext()).removeStateListener(this);
		}
	}

	Fragment mParentFragment;
	
	/**
	 * The fragment tagged "home" is cached after it is first found. The context must be a
	 * FragmentActivity. No fragment counts as not visible.
	 */
	private boolean isVisible() {
		
		if(mParentFragment == null){
			mParentFragment = ((FragmentActivity) mContext).getSupportFragmentManager()
					.findFragmentByTag("home");
		}
		
		return mParentFragment == null ? false : mParentFragment.isVisible();
	}
	
	// If tile become active after another fragment becomes visible
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		MyLog.v(TAG, "onHiddenChanged "+ hidden);
		// If becomes visible
		if(!hidden){
			MyLog.v(TAG, "register browsing listener "+this);
			AceConnector.getInstance(mContext).setBrowsingListener(this);
			// Catalog selection was deferred by onTaskResult while the tile was hidden, so it is
			// applied now.
			if(setCatalog){
				// Init catalog should have be set at creation of the tile : do it here
				Collection<String> catalogList = mAceManager.getCatalogList();
				if(catalogList!=null){
					setCatalog(catalogList);
				}
				setCatalog = false;
			}
			if(AceConnector.getInstance(mContext).isLocalContent()){
				// In local mode, get the list of catalogs manually
				AceConnector.getInstance(mContext).getCatalogs();
			}
			// getCurrentClient() must be non-null here.
			if(mAceManager!=null && mAceManager.getCurrentClient().getId().compareTo(mclientId) != 0){
				mAceManager.selectClient(mclientId);
			}		
			onPageAvailable(null);
		}
	}
	
	protected String getStatisticsBannerClicId() {
		return aceConfig.getStatisticsBannerClicId();
	}
	
	protected String getEmptyText() {
		return Utils.getStringByResourceName(mContext, aceConfig.getEmptyTextResId());
	}
	
	/**
	 * True while a catalog selection is pending until the tile is shown.
	 */
	private boolean setCatalog = false;
	
	private void setCatalog(Collection<String> catList){
		boolean displayed = false;
		// Every name containing CATALOG_ID is selected in turn, so the last match stays selected.
		// The start page loads only while no page is current.
		for (String name : catList) {
			if (name.contains(CATALOG_ID)) {					
				// Store the clientId<->CatalogID mapping
				mAceManager.setClientCatalog(mclientId, name);
				mAceManager.selectCatalog(name);
				displayed = true;
				if(mCurrentPageId==null){
					// Fixed start page of the catalog.
					mCurrentPageId = CatalogManager.HOME_PAGE_ID;
					MyLog.v(TAG, "load page "+ mCurrentPageId + " of catalog " + name);
					mAceManager.loadPage(mCurrentPageId);
				}
			}
		}
		if(!displayed) {
			MyLog.v(TAG, "status EMPTY : catalog "+CATALOG_ID+" not found");
			viewLoader.setEmptyViewText(getEmptyText());
			viewLoader.setStatus(ViewLoader.LIST_STATUS.EMPTY);
		} else {
			MyLog.v(TAG, "status LOADED");
			viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
		}
	}

	@Override
	public void onPageAvailable(View view) {
		Log.v(TAG, "onPageAvailable ");
		if(view != null) {			
			MyLog.v(TAG, "onPageAvailable status LOADED");
			viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
			// Only if the catalog was not previously displayed, refresh is
			// useless otherwise
			if (mFrame.getChildAt(0) != view) {

				mFrame.removeAllViews();
				mFrame.addView(view);
				mFrame.invalidate();
			}
			mCurrentElement = (Element) view.getTag(R.id.appsplus_attached_element);
		}		
	}

	@Override
	public void onPageRequest(String pageId) {
		
		Log.v(TAG, "onPageRequest - Page id = " + pageId);
		
		// Requests for this one page id are ignored. The current page, or any page when none is
		// current, loads in place; any other page opens in AceActivity.
		if(!"9425449f-e0d4-40d2-86e0-942721756082".equals(pageId)){
			if (pageId != null
					&& (mCurrentPageId == null || mCurrentPageId.compareTo(pageId) == 0)) {
				mAceManager.loadPage(pageId);
				mCurrentPageId = pageId;				
			} else if (pageId != null) {
				loadNewPage(pageId);
			}
		}
	}

	@Override
	public void onCatalogsListChange(Collection<String> pList) {
		
		Log.v(TAG, "onCatalogsListChange - Catalogs list:");
		
		// Cleared so that setCatalog loads the start page again.
		mCurrentPageId = null;
		
		setCatalog(pList);
	}

	@Override
	public void onCatalogRequested(String pName) {
		
		Log.v(TAG, "onCatalogRequested - Select Catalog: " + pName);
		
		loadNewPage(pName);
	}
	
	@Override
	public void onExternalLaunch(int pCode, String pUri) {}
	
	@Override
	public void onProgress(int pStep) throws InterruptedException {}
	
	protected void loadNewPage(String aPageId) {
		MyLog.d(TAG, "loadNewPage ");
		Intent intent = new Intent(mContext, AceActivity.class);
		intent.putExtra("ace_page_id", aPageId);
		intent.putExtra("MENU_CODE", mMenuCode);
		mContext.startActivity(intent);
		Utils.overridePendingTransitionLaunch((Activity)mContext);
		// The context must be an Activity. onResume adds the state listener back.
		AceConnector.getInstance(mContext).removeStateListener(this);
	}

	// Triggered by ACE when anything related to an eventual taskCode, including progress and result is returned
	@Override
	public void onTaskResult(int pTaskCode, int pResultCode) {		
		MyLog.v(TAG, "onTaskResult");	
		
		if(isVisible()){
			mAceManager = AceConnector.getInstance(mContext.getApplicationContext()).getAceManager();
			Collection<String> catalogList = mAceManager.getCatalogList();
			if(catalogList!=null && catalogList.size() > 0){
				// Select the configured catalog
				setCatalog(catalogList);
			}			
		} else {
			// Selection is applied in onHiddenChanged when the tile is shown again.
			setCatalog = true;			
		}
		
		// Only the TASK_INIT and TASK_LOAD_SUPP tasks change the loading status.
		boolean progressTask = (pTaskCode == AppsPlusManager.TASK_INIT) || (pTaskCode == AppsPlusManager.TASK_LOAD_SUPP);

		// Task is no longer busy
		boolean result = (pResultCode & AppsPlusManager.STATUS_ERROR) == 0;
		
		if (progressTask && result) {							

			// STATUS_OK and STATUS_OK_NOT_MODIFIED mark the tile loaded when a current catalog
			// exists. Other codes leave the status unchanged. onPostRefresh below still runs for
			// every task, which pairs it with onPreRefresh in onStartTask.
			switch (pResultCode) {
			
				case AppsPlusManager.STATUS_OK:
				case AppsPlusManager.STATUS_OK_NOT_MODIFIED:					
					if(mAceManager!=null && mAceManager.getCurrentCatalog()!=null){
						MyLog.v(TAG, "catalog loaded, display catalog");
						viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
					} else {
						MyLog.e(TAG, "status EMPTY : Catalog with STATUS_OK_NOT_MODIFIED but not loaded, should not happen");
						viewLoader.setEmptyViewText(getEmptyText());
						viewLoader.setStatus(ViewLoader.LIST_STATUS.EMPTY);
					}
					break;
					
	
				default:
					break;
			}
		}
		
		((OnFragmentRefreshedListener)mContext).onPostRefresh();
	}

	

	// Triggered by ACE whenever any user interaction occurs.
	@Override
	public void onUserAction(int pActionCode, String pHost, String pLink,
			Bundle pExtra) {
		
		MyLog.v(TAG, "pActionCode=" + pActionCode);
		
		MyLog.v(TAG, "pHost=" + pHost);
		
		MyLog.v(TAG, "pLink=" + pLink);
		if (pExtra != null) {
			for (String key : pExtra.keySet()) {
				MyLog.v(TAG, "Bundle " + key + " => " + pExtra.get(key));
			}
		}
		
		// A banner click is only counted for action code 258 while the tile is visible.
		if(isVisible() && pActionCode == 258){
			StatisticsManager.getInstance(mContext).sendClickEvent(getStatisticsBannerClicId(), pLink);
		}
	}

	
	@Override
	public void onStartTask(int pTaskCode, String pInfo) {
		((OnFragmentRefreshedListener)mContext).onPreRefresh();
		// The loading indicator only replaces an empty view, never loaded content.
		if(viewLoader.isEmpty()){
			viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADING);
		}
	}
	
	

}
