/*
 * Collects usage statistics behind an abstract base that picks a concrete tracking manager from
 * configuration and loads a table of stat descriptions from a raw properties resource. getInstance
 * creates one shared instance through the nested Builder. init reads the saved opt-in flag and,
 * when tracking is on, fills per-key lookup tables from the properties file. setStatActivation
 * stores the flag that init reads back. Subclasses are meant to check isReadyAndActive before
 * sending anything, since a failed load or an opt-out leaves the tables unusable.
 */
package com.orange.myorange.statistics;

import android.content.Context;
import android.content.res.Resources;

import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public abstract class StatisticsManager implements StatisticsEvents{
    protected static String TAG = StatisticsManager.class.getSimpleName();
    /**
     * Starts true and is only ever set to false, by init when loading the properties resource
     * throws; nothing in this class sets it back.
     */
    protected boolean trackPlanConfigured = true;
    /**
     * Overwritten from the saved preference in init and by setStatActivation, so the true here
     * only holds until init runs.
     */
    protected boolean statsActivated = true;
    protected Properties properties;
    /**
     * Keyed by the stat keys listed under the "stats" property; holds only keys that have a
     * ".description" entry.
     */
    protected Hashtable<String,String> statDesc;
    /**
     * Unlike the other tables, every listed key is put here, so a key lacking ".path" makes the
     * put fail (Hashtable rejects null values) and init ends through its generic catch.
     */
    protected Hashtable<String,String> statPath;
    protected Hashtable<String, String> statExtraKey;
    protected Hashtable<String, String> statExtra2Key;
    /**
     * Static and overwritten both by getInstance and by init, so it always holds whichever context
     * was passed most recently.
     */
    protected static Context mContext;
    public static StatisticsEvents instance;

    /**
     * Lazily builds the shared instance on the first call and returns the same one afterwards; the
     * check and assignment are not synchronized.
     */
    public static StatisticsEvents  getInstance(Context context) {
        // Runs on every call, before the null check, so the stored context changes even when the
        // existing instance is reused.
        mContext = context;
        if (instance == null) {
            // The Builder gets the application context, so the manager it creates does not keep
            // the caller's context alive.
            instance = new StatisticsManager.Builder(context.getApplicationContext()).create();
        }
        return instance;
    }

    /**
     * Event and stat-type identifiers; the two STAT_TYPE values separate click events from view
     * events.
     */
    public static final String
            STAT_TYPE_CLIC = "click",
            STAT_TYPE_VIEW = "view",
            // Home event
            HOME_CLIC_ID = "home_clic",
            //Tuto
            TUTO_VIEW_ID = "tuto_view",
            // Dashboard Event
            DASHBOARD_VIEW_ID = "dashboard_view",
            // Plan / subscription Event
            BALANCE_VIEW_ID = "balance_view",
            ERROR_NETWORK_BACKEND_NOT_AUTHENTICATED = "error_network_backend_not_authenticated",
            BALANCE_PLAN_VIEW_ID = "balance_plan_view",
            BALANCE_DETAIL_VIEW_ID = "balance_detail_view",
            BALANCE_MSISDN_INFO_ID ="balance_msisdn_info",
            BALANCE_SET_OPTION_VALUE_CLIC_ID = "balance_set_option_value_clic",
            BALANCE_ADD_OPTION_CLIC_ID = "balance_add_option_clic",
            BALANCE_ACTIVATE_OPTION_CLIC_ID = "balance_activate_option_clic",
            INVOICES_VIEW_ID = "invoices_view",
            INVOICES_DETAIL_VIEW_ID = "invoices_detail_view",
            INVOICES_GRAPH_VIEW_ID = "invoices_graph_view",
            // options Event
            OPTIONS_VIEW_ID = "options_view",
            OPTIONS_SUBSCRIBE_CLIC_ID = "options_subscribe_clic",
            OPTIONS_SUBSCRIBE_CLIC_ID_ID = "options_subscribe_clic_id",
            OPTIONS_SUBSCRIBE_CLIC_NAME_ID = "options_subscribe_clic_name",
            OPTIONS_UNSUBSCRIBE_CLIC_ID = "options_unsubscribe_clic",
            OPTIONS_UNSUBSCRIBE_CLIC_ID_ID = "options_unsubscribe_clic_id",
            OPTIONS_UNSUBSCRIBE_CLIC_NAME_ID = "options_unsubscribe_clic_name",
            OPTIONS_BUY_CLIC_ID = "options_buy_clic",
            OPTIONS_BUY_CLIC_ID_ID = "options_buy_clic_id",
            OPTIONS_BUY_CLIC_NAME_ID = "options_buy_clic_name",
            OPTIONS_SET_OPTION_VALUE_CLIC_ID = "options_set_option_value_clic",
            OPTIONS_ADD_CLIC_ID = "options_add_clic",
            OPTIONS_ADD_VIEW_ID = "options_add_view",
            OPTIONS_ADD_DETAIL_VIEW_ID = "options_add_detail_view",
            OPTIONS_ADD_DETAIL_VIEW_NAME_ID = "options_add_detail_view_name",
            OPTIONS_DETAILS_VIEW_ID = "options_details_view",
            OPTIONS_SUBSCRIBE_CONDITIONS_VIEW_ID = "options_subscribe_conditions_view",
            OPTIONS_SUBSCRIBE_CONFIRM_VIEW_ID = "options_subscribe_confirm_view",
            OPTIONS_DETAIL_CLIC_NAME_ID = "options_detail_clic_name",
            // myorange Event
            MYORANGE_VIEW_ID = "myorange_view",
            MYORANGE_SHARE_CLIC_ID = "myorange_share_clic",
            // messages Event
            MESSAGES_VIEW_ID = "messages_view",
            MESSAGES_DELETE_CLIC_ID = "messages_delete_clic",
            MESSAGES_DELETE_ALL_CLIC_ID = "messages_delete_all_clic",
            MESSAGES_EDIT_CLIC_ID = "messages_edit_clic",

            // shops Event
            SHOPS_ALL_VIEW_ID = "shops_all_view",
            SHOPS_AROUNDME_VIEW_ID = "shops_aroundme_view",
            SHOPS_MAP_VIEW_ID = "shops_map_view",
            SHOPS_VIEW_ID = "shops_view",
            SHOPS_SEARCH_EXPAND_CLIC_ID = "shops_search_expand_clic",
            SHOPS_SEARCH_STORE_CLIC_ID = "shops_search_clic",
            SHOPS_SEARCH_STORE_TEXT_CLIC_ID = "shops_search_text_clic",
            SHOPS_SEARCH_BUTTON_CLIC_ID = "shops_search_button_clic",
            SHOPS_MAP_CLIC_ID = "shops_map_clic",
            SHOPS_MAP_ACCEPT_CLIC_ID = "shops_map_accept_clic",
            SHOPS_MAP_ACCEPT_INFO_ID = "shops_map_accept_info",
            SHOPS_MAP_CANCEL_CLIC_ID = "shops_map_cancel_clic",
            SHOPS_MAP_DONT_WARN_CLIC_ID = "shops_map_dont_warn_clic",
            SHOPS_DETAIL_VIEW_ID = "shops_detail_view",
            SHOPS_DETAIL_MAP_CLIC_ID = "shops_detail_map_clic",
            SHOPS_DETAIL_CALL_CLIC_ID = "shops_detail_call_clic",
            // faq Event
            FAQ_VIEW_ID = "faq_view",
            FAQ_USER_CLIC_ID = "faq_user_clic",
            FAQ_PAGE_CLIC_ID = "faq_page_clic",
            FAQ_EXT_LAUNCH_CLIC_ID = "faq_ext_launch_clic",
            FAQ_INTERMEDIATE_VIEW_ID= "faq_inter_view",
            FAQ_SEARCH_CLIC_ID="faq_search_clic",
            FAQ_SEARCH_EXPAND_CLIC_ID ="faq_search_expand_clic",
            FAQ_DETAILS_VIEW_ID = "faq_detail_view",
            FAQ_DETAILS_SHARE_CLIC_ID = "faq_detail_share_view",
            // settings Event
            SETTINGS_VIEW_ID = "settings_view", 
            SETTINGS_NOTIFS_SWITCH = "settings_notifications_switch",
            SETTINGS_LANGUAGE_SWITCH = "settings_language_switch",
            // about and data collection Event
            ABOUT_VIEW_ID = "about_view",
            SETTINGS_DATACOLLECTION_SWITCH = "settings_datacollection_switch",
            SETTINGS_DATACOLLECTION_OPTOUT = "settings_datacollection_optout",
            SETTINGS_DATACOLLECTION_OPTOUT_INFO = "settings_datacollection_optout_info",
            SETTINGS_DATACOLLECTION_OPTIN = "settings_datacollection_optin",
            // ff Event
            FF_MAIN_VIEW_ID = "ff_main",
            FF_ADD_VIEW_ID  = "ff_setnewff",
            FF_ADD_CLIC_ID = "ff_setnewff_confirm_clic",
            FF_DELETE_CLIC_ID = "ff_fflistitem_delete_clic",
            //TOPUP
            TOPUP_OTHER_TRANSFER_CODE_VIEW_ID = "topup_other_transfer_code",
            TOPUP_OTHER_TRANSFER_VALIDATE_CLIC_ID = "topup_other_transfer_code_clic",
            TOPUP_OTHER_TRANSFER_AMOUNT_VIEW_ID = "topup_other_transfer_amount",
            TOPUP_OTHER_TRANSFER_RESUME_VIEW_ID = "topup_other_transfer_resume",
            TOPUP_MAIN_VIEW_ID = "topup_main",
            TOPUP_MYACCOUNT_SCRATCH_VIEW_ID = "topup_myaccount_recharge",
            TOPUP_MYACCOUNT_SCRATCH_VALIDATE_CLIC_ID = "topup_myaccount_recharge_validate_clic",
            TOPUP_MYACCOUNT_SELECTPAYMENT_VIEW_ID = "topup_myaccount_selectpayment",
            TOPUP_MYACCOUNT_SELECTPAYMENT_METHOD_CLIC_ID = "topup_myaccount_selectpayment_clic",
            TOPUP_OTHER_SCRATCH_VIEW_ID = "topup_other_recharge",
            TOPUP_OTHER_SCRATCH_VALIDATE_CLIC_ID = "topup_other_recharge_validate",
            TOPUP_OTHER_SELECTPAYMENT_VIEW_ID = "topup_other_selectpayment",
            TOPUP_OTHER_SELECTPAYMENT_METHOD_CLIC_ID = "topup_other_selectpayment_clic",
            TOPUP_OTHER_SELECTRECIPIENT_VIEW_ID = "topup_other_selectrecipient",
            TOPUP_OTHER_SELECTRECIPIENT_SELECTFROMADDRESSBOOK_CLIC_ID = "topup_other_selectrecipient_selectfromaddressbook_clic",
            TOPUP_OTHER_SELECTRECIPIENT_MANUALVALIDATION_CLIC_ID = "topup_other_selectrecipient_manualvalidation_clic",
            TOPUP_SCAN_LAUNCH_CLIC_ID = "topup_scan_launch_clic",
            TOPUP_SCAN_CANCEL_EVENT_ID   = "topup_scan_cancel_event",
            TOPUP_SCAN_FAIlURE_EVENT_ID  = "topup_scan_failure_event",
            TOPUP_SCAN_SUCCESS_EVENT_ID  = "topup_scan_success_event",
            TOPUP_SCAN_DOWNLOAD_CLIC_ID = "topup_scan_download_clic";


    public void init(Context ctx) {
        MyLog.d(TAG,"init");
        mContext = ctx;
        // parseBoolean yields true only for "true" in any letter case, so a stored "false" or any
        // other text turns tracking off; a missing preference falls back to "true".
        statsActivated = Boolean.parseBoolean(
                        PrefManager.getPreferencesValue(mContext,
                                "webtrends_allow_key",
                                "true"));
        // When tracking is off the properties file is not read at all, so properties and the four
        // tables are left unloaded and subclasses must rely on isReadyAndActive.
        if(statsActivated)
        {
            try {
                InputStream propertyFile = ctx.getResources().openRawResource(R.raw.statistics);
                properties = new Properties();
                properties.load(propertyFile);
                propertyFile.close();

                statDesc = new Hashtable<>();
                statPath = new Hashtable<>();
                statExtraKey = new Hashtable<>();
                statExtra2Key = new Hashtable<String, String>();

                // "stats" holds a comma-separated list of keys, and every other entry is looked up
                // as key plus a suffix, e.g. key "home" reads "home.path", "home.description",
                // "home.extraKey" and "home.extra2Key".
                String serviceKeys = properties.getProperty("stats");
                // Without a "stats" entry the tables stay empty but trackPlanConfigured stays
                // true.
                if (serviceKeys != null) {
                    // split does not trim, so "a, b" gives the keys "a" and " b", whose lookups
                    // then use the leading space.
                    List<String> lKeys = new LinkedList<>(Arrays.asList(serviceKeys.split(",")));
                    for (int i = 0; i < lKeys.size(); i++) {
                        String key = lKeys.get(i);
                        MyLog.d(TAG, "read property " + key);
                        statPath.put(key, properties.getProperty(key + ".path"));
                        String desc = properties.getProperty(key + ".description");
                        // Optional entries are stored only when present, because Hashtable would
                        // throw on a null value.
                        if (desc != null)
                            statDesc.put(key, desc);
                        String extraKey = properties.getProperty(key + ".extraKey");
                        if (extraKey != null)
                            statExtraKey.put(key, extraKey);
                        String extra2Key = properties.getProperty(key + ".extra2Key");
                        if (extra2Key != null)
                            statExtra2Key.put(key, extra2Key);
                    }
                }
            } catch (Resources.NotFoundException e) {
                // Each failure marks the plan as unconfigured; tables filled before the failure
                // keep their partial contents.
                MyLog.e(TAG, "Did not find raw resource statistics.properties", e);
                trackPlanConfigured = false;
            } catch (IOException e) {
                MyLog.e(TAG, "Failed to open statistics property file", e);
                trackPlanConfigured = false;
            } catch (Exception e) {
                // This branch also catches the NullPointerException raised when a listed key has
                // no ".path" entry.
                MyLog.e(TAG, "Failed to read statistics property file", e);
                trackPlanConfigured = false;
            }
        }
    }

    /**
     * Saves the flag as "true" or "false", the form init parses back; turning tracking on here
     * does not load the tables, which needs another call to init.
     */
    public void setStatActivation(boolean statsActivated) {
        MyLog.d(TAG,"setStatActivation to " + statsActivated);
        this.statsActivated = statsActivated;
        PrefManager.saveInPreferences(mContext, "webtrends_allow_key", String.valueOf(statsActivated));
    }

    /**
     * Both conditions must hold: the properties loaded without error and the user has tracking
     * enabled.
     */
    protected boolean isReadyAndActive() {
        return trackPlanConfigured && statsActivated;
    }

    /**
     * Chooses the concrete manager from the engine name that ConfigManager returns.
     */
    public static class Builder {
        private static final String WEBTRENDS = "webtrends";
        private static final String COMSCORE = "comscore";
        private static final String CAPPTAIN = "capptain";
        /**
         * Static, so each new Builder replaces the context used by every create call.
         */
        private static Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public StatisticsManager create() {
            // equalsIgnoreCase is called on this value, so a null engine name makes create throw.
            String statisticsEngine = ConfigManager.getInstance(mContext).getStatisticsEngine();
            // For webtrends and comscore only a log line is written; the code then falls through
            // to the final return.
            if (statisticsEngine.equalsIgnoreCase(WEBTRENDS)) {
                MyLog.i(TAG, "Using Webtrends");
            }
            else if (statisticsEngine.equalsIgnoreCase(COMSCORE)) {
                MyLog.i(TAG, "Using Comscore");
            }
            else if (statisticsEngine.equalsIgnoreCase(CAPPTAIN)) {
                MyLog.i(TAG, "Using Capptain");
                 // A case-insensitive match on "capptain" is the only branch that returns its own
                 // manager class.
                 return new CapptainManager(mContext);
            }


            // Reached for webtrends, comscore and any unknown engine name, all of which get a
            // NoStatisticsManager.
            MyLog.e(TAG,"No statistics manager set !!!!");
            return new NoStatisticsManager();
        }
    }
}
