/*
 * Home dashboard screen that picks a set of tiles from the account's plan type and stacks them in
 * a RelativeLayout, each tile followed by a divider. Account data comes from a "get" request
 * through Eden, using the cached response once the activity exists and a network request in
 * getData with this fragment as callback. parseResponse stores AccountData, which setData then
 * reads to choose the tile set, falling back to "default" when there is no account or no tile
 * config for the plan. Tiles are inflated once per key and cached in tilesView, and refresh,
 * resume and hidden events are passed to cached tiles for the current key list.
 */
package com.orange.myorange.home;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Account;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.home.ui.Tile;
import com.orange.myorange.home.ui.TileAttributesHolder;
import com.orange.myorange.myaccount.balances.data.AccountData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class DashboardFragment extends MyOrangeAbstractFragment implements MyOrangeApplication.RefreshListener {
    /**
     * Tile set used when there is no account or the plan has no tile list; loadTiles lowercases
     * keys before lookup.
     */
    private static final String PROSPECT_TYPE = "default";
    /**
     * Shared by all instances and starting at 1, so the first id from generateViewId is 1.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Null until parseResponse sees an account; a later response without one leaves the earlier
     * value in place.
     */
    private AccountData mAccountData;
    private ConfigManager mConfigManager;
    /**
     * Sent with both the cached and the network "get" request.
     */
    private Properties mProperties;
    private View rootView;
    private List<String> tiles = new ArrayList();
    private Hashtable<String, View> tilesView = new Hashtable<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.TAG = "DashboardFragment";
        this.rootView = inflater.inflate(R.layout.dashboard, container, false);
        Utils.switchToUserLocale(getActivity());
        // The fragment must be created with arguments carrying MENU_CODE; onResume compares this
        // code with the activity's current menu.
        this.MENU_CODE = getArguments().getString("MENU_CODE");
        MyOrangeApplication.addRefreshListener(this.MENU_CODE, this);
        MyOrangeApplication.addRefreshListener("balance_key", this);
        this.menuLabel = getString(R.string.app_name);
        this.mConfigManager = ConfigManager.getInstance(getActivity());
        // The waiting layout and list view go to the ViewLoader; setData marks it LOADED.
        this.viewLoader = new ViewLoader(this.rootView.findViewById(R.id.waiting_layout), null, this.rootView.findViewById(android.R.id.list));
        this.mProperties = new Properties();
        this.mProperties.put("subsection", "account");
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLog.d(this.TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Any cached "get" response is shown as soon as the activity exists, without a network
        // call.
        getDataFromCache();
    }

    @Override
    public void sendStats() {
        String statisticsEngine = ConfigManager.getInstance(getActivity()).getStatisticsEngine();
        // With the "capptain" engine the dashboard is logged as a click event; any other engine
        // logs it as a view event.
        if (statisticsEngine.equals("capptain")) {
            StatisticsManager.getInstance(getActivity()).sendClickEvent("dashboard_view");
        } else {
            StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), "dashboard_view");
        }
    }

    @Override
    protected void getDataFromCache() {
        EdenResponse response = EdenManager.getInstance(getActivity()).getFromCache("get", EdenLibManager.getEdenProperties(getActivity(), this.mProperties), EdenLibManager.getEdenHeaderProperties());
        // If there is no cached response or it has no content, the dashboard is left unchanged.
        if (response != null && response.getContent() != null) {
            treatResponse(response);
        }
    }

    @Override
    public void notifyRefresh() {
        super.notifyRefresh();
        // Only tiles that were already inflated receive the refresh.
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.size(); i++) {
                Tile myView = (Tile) this.tilesView.get(this.tiles.get(i));
                if (myView != null) {
                    myView.notifyRefresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean shown = true;
        if (getActivity() instanceof MyOrangeActivity) {
            // Tiles resume when the fragment is visible or its menu code is the activity's current
            // one; for any other activity type shown stays true.
            shown = isVisible() || ((MyOrangeActivity) getActivity()).getCurrentMenuCode().equals(this.MENU_CODE);
        }
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.size(); i++) {
                Tile myView = (Tile) this.tilesView.get(this.tiles.get(i));
                if (myView != null && shown) {
                    myView.onResume();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.size(); i++) {
                Tile myView = (Tile) this.tilesView.get(this.tiles.get(i));
                if (myView != null) {
                    myView.onHiddenChanged(hidden);
                }
            }
        }
    }

    @Override
    protected void getData() {
        ((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
        EdenLibManager.getData(getActivity(), "get", this.mProperties, this);
    }

    @Override
    protected void setData() {
        MyLog.v(this.TAG, "DashboardFragment setData");
        // The loader is marked loaded before the tiles are built, even if no tile list is found
        // afterwards.
        this.viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
        // No parsed account means prospect tiles.
        if (this.mAccountData == null) {
            MyLog.v(this.TAG, "Load prospect tiles");
            loadTiles("default");
            return;
        }
        MyLog.v(this.TAG, "Load " + this.mAccountData.planType + " tiles");
        loadTiles(this.mAccountData.planType);
    }

    private void loadTiles(String pType) {
        // The lookup key is the lowercased plan type, e.g. "Prepaid" becomes "prepaid". If that
        // yields no list, "default" is tried; if that is missing as well, updateTiles is skipped
        // and the dashboard keeps its current views.
        this.tiles = ConfigManager.getInstance(getActivity()).getTiles(pType.toLowerCase());
        if (this.tiles == null) {
            MyLog.v(this.TAG, "LoadTiles is null -> switch to prospect");
            this.tiles = ConfigManager.getInstance(getActivity()).getTiles("default");
            if (this.tiles != null) {
                updateTiles();
                return;
            }
            return;
        }
        updateTiles();
    }

    private Tile getTileView(String pTile) {
        MyLog.v(this.TAG, "getTile " + pTile + " : " + this.mConfigManager.getTileLayout(pTile));
        // The first use of a key inflates the configured layout, caches it, tags it with a
        // TileAttributesHolder and calls onTileCreated once.
        Tile myView = (Tile) this.tilesView.get(pTile);
        if (myView == null) {
            myView = (Tile) LayoutInflater.from(getActivity()).inflate(Utils.getLayoutResourceIdByName(getActivity(), this.mConfigManager.getTileLayout(pTile)), null);
            this.tilesView.put(pTile, myView);
            myView.setTag(new TileAttributesHolder(myView));
            myView.onTileCreated();
        }
        return myView;
    }

    private void updateTiles() {
        // Rebuilds the whole stack from scratch. Each tile goes below the previous divider and
        // each divider below its own tile, while the first tile has no rule and sits at the top.
        // Example: keys [a, b] give a, div1 below a, b below div1, div2 below b.
        ViewGroup dashboardView = (ViewGroup) this.rootView.findViewById(R.id.dashboard);
        dashboardView.removeAllViews();
        int lastViewId = -1;
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.size(); i++) {
                View myView = getTileView(this.tiles.get(i));
                // A cached tile may still sit in the layout of a view since destroyed.
                if (myView.getParent() != null) {
                    ((ViewGroup) myView.getParent()).removeView(myView);
                }
                int viewId = myView.getId();
                // BELOW rules need real ids, so a tile without one gets a generated id, which
                // stays on the cached view and is reused by later rebuilds.
                if (viewId == View.NO_ID) {
                    viewId = calculateViewId();
                    myView.setId(viewId);
                }
                if (lastViewId != -1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myView.getLayoutParams();
                    // Params left from an earlier placement are reused; addRule overwrites any
                    // previous BELOW anchor.
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    params.addRule(RelativeLayout.BELOW, lastViewId);
                    dashboardView.addView(myView, params);
                } else {
                    dashboardView.addView(myView);
                }
                // Each tile is followed by a divider placed below it
                View dividerView = LayoutInflater.from(getActivity()).inflate(R.layout.divider_layout, null);
                // Dividers are inflated anew on each rebuild and take fresh ids, so ids keep
                // advancing across rebuilds.
                int idDivider = calculateViewId();
                dividerView.setId(idDivider);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.BELOW, viewId);
                dashboardView.addView(dividerView, params2);
                lastViewId = idDivider;
            }
        }
    }

    private int calculateViewId() {
        // View.generateViewId exists only from API 17, so older devices use the local counter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return generateViewId();
        }
        return View.generateViewId();
    }

    // Fallback for View.generateViewId() on API levels below 17
    public static int generateViewId() {
        int result;
        int newValue;
        do {
            // Compare-and-set loop: read the counter, compute the next value and retry if another
            // thread changed it in between. The value read is returned, so the first call gives 1
            // and leaves 2; a next value above 16777215 wraps to 1.
            result = sNextGeneratedId.get();
            newValue = result + 1;
            if (newValue > 16777215) {
                newValue = 1;
            }
        } while (!sNextGeneratedId.compareAndSet(result, newValue));
        return result;
    }

    @Override
    protected void parseResponse(EdenResponse pResponse) {
        GetResponse getResponse = (GetResponse) pResponse.getContent();
        // A response without an account is only logged.
        Account account = getResponse.getAccount();
        if (account != null) {
            this.mAccountData = new AccountData(account);
            String previousMsisdn = PrefManager.getPreferencesValue(getActivity(), "msisdnStatistics", "");
            // The statistic is sent only when the msisdn is non-empty and differs, ignoring case,
            // from the saved one (empty on first run). Saving it means each number is reported
            // once until it changes.
            if (!TextUtils.isEmpty(this.mAccountData.msisdn) && !this.mAccountData.msisdn.equalsIgnoreCase(previousMsisdn)) {
                StatisticsManager.getInstance(getActivity()).sendStringInfoEvent("balance_msisdn_info", this.mAccountData.msisdn);
                PrefManager.saveInPreferences(getActivity(), "msisdnStatistics", this.mAccountData.msisdn);
                return;
            }
            return;
        }
        MyLog.e(this.TAG, "Impossible to retrieve information about account");
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Tiles are added straight into the dashboard layout rather than through an adapter, so
        // none is returned.
        return null;
    }
}
