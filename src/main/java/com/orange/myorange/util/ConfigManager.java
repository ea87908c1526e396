/*
 * Loads the app's raw config properties once into a shared singleton and answers configuration
 * lookups from them: menus and options, their icons, sounds and classes, ACE statistics ids,
 * dashboard tiles and layouts, settings definitions, and many feature flags. getInstance builds
 * the instance on the first call. The constructor parses the resource, fills the per-menu, ACE and
 * dashboard tables from it, then seeds preference defaults. Menu lists are filtered against the
 * tabs passed to setTabs, or against the hidden flags while no tabs are set. Labels need a
 * separate loadMenuLabels call, while the current menu and prospect mode live only in memory.
 */
package com.orange.myorange.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.orange.eden.data.model.get.TabElement;
import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.util.roaming.RoamingActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class ConfigManager {
	
	private static final String TAG = "ConfigManager";
	
	
	/**
	 * Static and replaced on every getInstance call, so resource and preference access after
	 * construction always uses the context passed most recently, not the one that built the
	 * instance.
	 */
	private static Context context;
	/**
	 * Parsed once in the constructor and never reloaded; every getter reads directly from it, so a
	 * changed config resource needs a new process.
	 */
	private Properties properties;
	private String[] menuCodeList; //List of menus as defined in the resource arrays
	private String[] optionsCodeList; //List of options as defined in the resource arrays
	/**
	 * Created only by loadMenuLabels, so it stays null until that method has run.
	 */
	private Hashtable<String, String> menuLabels;
	/**
	 * Only codes whose icon entry is non-empty get an entry, so lookups for other codes return
	 * null.
	 */
	private Hashtable<String, Drawable> menuIcons;
	private Hashtable<String, String> menuSounds;
    /**
     * Holds menu and option codes; an empty string means the code is known but has no class entry,
     * which getMenuClass turns into null.
     */
    private Hashtable<String, String> menuClasses;
	/**
	 * Consulted by the menu filters only while tabs is null; once tabs are set, presence in the
	 * tab list decides instead.
	 */
	private Hashtable<String, Boolean> menuHidden;
	/**
	 * Keyed by menu code; codes outside menuCodeList appear only after loadAceConfig has been
	 * called for them.
	 */
	private Hashtable<String, AceConfig> menuAceConfig;
	/**
	 * Both menu codes start null and are read lazily from default.menu on first access.
	 */
	private String defaultMenuCode;
	private String currentMenuCode;
	/**
	 * Maps a dashboard id, or "default", to its ordered tile ids as split from the config.
	 */
	private Hashtable<String, List<String>> dashTiles;
	private Hashtable<String, String> tileLayout;
	/**
	 * Server tab list from setTabs; null means no tabs have been received yet.
	 */
	private List<TabElement> tabs;
	/**
	 * Fallback returned by getSplashscreenMinTime when splashscreen.time is not configured.
	 */
	private final long DEFAULT_SPLASH_TIME = 3000;
	/**
	 * Runtime state only: starts false, is never read from the config and changes only through
	 * setInProspectMode.
	 */
	private boolean prospectMode = false;
	
	 private static ConfigManager instance = null;
	 
	 
	 /**
	  * Stores ctx before the null check because the constructor reads the static context; the
	  * first caller's context builds the tables, and later calls only swap the stored context.
	  */
	 public static ConfigManager getInstance(Context ctx)
	  {
		 context = ctx;
		 if(instance == null)
			   instance = new ConfigManager();
		 return instance;
	  }
	 
	 /**
	  * Private constructor
	  */
	 private ConfigManager()
	 {
		 // Order matters: properties must be parsed before the code arrays and loaders read them,
		 // and saveSettingsIntoPrefs runs last since it reads settings entries from the loaded
		 // properties.
		 try {
			 InputStream rawResource = context.getResources().openRawResource(R.raw.config);
             properties = new Properties();
			 properties.load(rawResource);
			 rawResource.close();
			 
			 MyLog.d(TAG, "Config properties: "+properties);

			 // Both arrays must be read before loadMenuConfigs and loadAceConfigs, which iterate
			 // over them.
			 menuCodeList = context.getResources().getStringArray(R.array.menus_list_code);
			 optionsCodeList = context.getResources().getStringArray(R.array.options_list_code);

			 //Read menus configuration
			 loadMenuConfigs();

			 //Read ACE configuration
			 loadAceConfigs();

			 //Read dashboards configuration
			 loadDashboardConfigs();
			 
			 saveSettingsIntoPrefs();
			
			 
		 } catch (Resources.NotFoundException e) {
			 // On either failure the error is logged and every later step of the constructor is
			 // skipped, leaving those tables unset.
			 MyLog.e(TAG, "Did not find raw resource config.properties",e);
		 } catch (IOException e) {
			 MyLog.e(TAG, "Failed to open config property file",e);
		 }
	 }
	 
	 /**
	  * For each menu code reads the keys <code>.class, .icon, .sound and .hidden; option codes
	  * only get their .class entry, also stored in menuClasses.
	  */
	 private void loadMenuConfigs()
	 {
		 menuClasses = new Hashtable<String, String>();
		 menuIcons = new Hashtable<String, Drawable>();
		 menuSounds = new Hashtable<String, String>();
		 // Hidden flags come from new Boolean(String), which is true only for "true" in any case,
		 // so "TRUE" hides a menu and "yes" or a missing key does not.
		 menuHidden = new Hashtable<String, Boolean>();

		 //For each menus defined in the arrays
		 for(int i=0;i<menuCodeList.length;i++){
			
			 //Save menu class
			menuClasses.put(menuCodeList[i], properties.getProperty(menuCodeList[i]+".class", ""));

			 //Save menu icon
			 String iconId = properties.getProperty(menuCodeList[i]+".icon", "");
			 if(!iconId.equals("")) {
				 // The icon value is a drawable resource name looked up in the app's own package,
				 // e.g. ".icon=ic_home" resolves R.drawable.ic_home.
				 Drawable icon = context.getResources().getDrawable(context.getResources().getIdentifier(iconId, "drawable", context.getPackageName()));
				 if(icon != null) menuIcons.put(menuCodeList[i], icon);
			 }

             //Save menu sound
             String soundId = properties.getProperty(menuCodeList[i]+".sound", "");
             // Sounds are stored as the raw configured string; no resource lookup is done here.
             if(!soundId.equals("")) {
                 menuSounds.put(menuCodeList[i], soundId);
             }

			 //Menu Hidden
			 menuHidden.put(menuCodeList[i], new Boolean(properties.getProperty(menuCodeList[i]+".hidden", "false")));
		 }

		 //For each options defined in the arrays
		 for(int i=0;i<optionsCodeList.length;i++){
			 //Save option class
			menuClasses.put(optionsCodeList[i], properties.getProperty(optionsCodeList[i]+".class", ""));
		}

	 }
	
	 /**
	  * allow to dynamically load menuClass from config if not present.
	  * @param menuCode Menu identifier
	  */
	 public void loadMenuClass(String menuCode){
		 // Only fills missing codes; codes read in the constructor already have an entry, even an
		 // empty one, so this never re-reads them.
		 if(menuClasses.get(menuCode) == null){
			 menuClasses.put(menuCode, properties.getProperty(menuCode+".class",""));
		 }
	 }
	 
	 
	 /**
	  * Read Dashboards & tiles configurations from the config.properties file.
	  */
	 private void loadDashboardConfigs()
	 {
		 // Both tables are rebuilt empty, so a config with no dashboards entry yields no tiles at
		 // all, not even for "default".
		 dashTiles = new Hashtable<String,List<String>>();
		 tileLayout = new Hashtable<String,String>();
		 
		 String dashList = (String)properties.get("dashboards");
		 if(dashList != null) {
			 //Load sub-dashboards
			 List<String> dashboards = Arrays.asList(dashList.split(","));
			 for(int i = 0; i<dashboards.size(); i++){
				 // The list is split on commas without trimming, so "a, b" yields the tile id "
				 // b"; every listed dashboard needs a matching .tiles entry.
				 List<String> tiles = Arrays.asList(((String)properties.get(dashboards.get(i)+".tiles")).split(","));
				 dashTiles.put(dashboards.get(i), tiles);
				 //Save layouts
				 for(int j=0; j<tiles.size(); j++){
					 String layout = (String)properties.get(tiles.get(j)+".layout");
					 // Layouts are keyed by tile id alone. A tile listed under several dashboards
					 // keeps the last layout read, and the default dashboard is read last. A tile
					 // without a layout entry gets none, so getTileLayout returns null for it.
					 if(layout != null) tileLayout.put(tiles.get(j), layout);
				 } 
			 }
			 
			 //Read tiles for default dashboard
			 List<String> tiles = Arrays.asList(((String)properties.get("default.tiles")).split(","));
			 // Put after the listed dashboards, so a listed dashboard named "default" is replaced
			 // by the default.tiles list.
			 dashTiles.put("default", tiles);
			 for(int j=0; j<tiles.size(); j++){
				 String layout = (String)properties.get(tiles.get(j)+".layout");
				 if(layout != null) tileLayout.put(tiles.get(j), layout);
			 }
		 }
	 }
     private void loadAceConfigs()
     {
        // Builds one AceConfig per menu code from eight <code>.<field> keys, each defaulting to an
        // empty string when absent.
        menuAceConfig = new Hashtable<>();
        for(int i=0;i<menuCodeList.length;i++){
            AceConfig aceConfig = new AceConfig();
            aceConfig.setCatalogId(properties.getProperty(menuCodeList[i]+".catalogId","") );
            aceConfig.setStatisticsViewPageId(properties.getProperty(menuCodeList[i]+".statisticsViewPageId",""));
            aceConfig.setStatisticsLeafViewPageId(properties.getProperty(menuCodeList[i]+".statisticsLeafViewPageId",""));
            aceConfig.setStatisticsInterViewPageId(properties.getProperty(menuCodeList[i]+".statisticsInterViewPageId",""));
            aceConfig.setStatisticsButtonClicId(properties.getProperty(menuCodeList[i]+".statisticsButtonClicId",""));
            aceConfig.setStatisticsBannerClicId(properties.getProperty(menuCodeList[i]+".statisticsBannerClicId",""));
            aceConfig.setStatisticsExternalLaunchClicId(properties.getProperty(menuCodeList[i]+".statisticsExternalLaunchClicId",""));
            aceConfig.setEmptyTextResId(properties.getProperty(menuCodeList[i]+".emptyTextResId",""));
            menuAceConfig.put(menuCodeList[i], aceConfig);
        }
     }
    /**
     * Same keys and defaults as loadAceConfigs, for a code not in menuCodeList; an existing entry
     * is kept untouched.
     */
    public void loadAceConfig(String menuCode){
        if(menuAceConfig.get(menuCode) == null){
            AceConfig aceConfig = new AceConfig();
            aceConfig.setCatalogId(properties.getProperty(menuCode+".catalogId","") );
            aceConfig.setStatisticsViewPageId(properties.getProperty(menuCode+".statisticsViewPageId",""));
            aceConfig.setStatisticsLeafViewPageId(properties.getProperty(menuCode+".statisticsLeafViewPageId",""));
            aceConfig.setStatisticsInterViewPageId(properties.getProperty(menuCode+".statisticsInterViewPageId",""));
            aceConfig.setStatisticsButtonClicId(properties.getProperty(menuCode+".statisticsButtonClicId",""));
            aceConfig.setStatisticsBannerClicId(properties.getProperty(menuCode+".statisticsBannerClicId",""));
            aceConfig.setStatisticsExternalLaunchClicId(properties.getProperty(menuCode+".statisticsExternalLaunchClicId",""));
            aceConfig.setEmptyTextResId(properties.getProperty(menuCode+".emptyTextResId",""));
            menuAceConfig.put(menuCode, aceConfig);
        }
    }

    /**
     * Retrieve menu labels from the resources to populate the menuLabels hashtable
     */
    public void loadMenuLabels(){
        // Labels are matched to codes by position, so the label arrays must list entries in the
        // same order as menus_list_code and options_list_code.
        String[] menuLabelList = context.getResources().getStringArray(R.array.menus_list_label);
    	String[] optionsLabelList = context.getResources().getStringArray(R.array.options_list_label);
        menuLabels = new Hashtable<String,String>();
        for(int i=0;i<menuCodeList.length;i++){
            menuLabels.put(menuCodeList[i], menuLabelList[i]);
        }
    	// The option loop is bounded by the label array yet indexes the code array, so both option
    	// arrays need the same length.
    	for(int i=0;i<optionsLabelList.length;i++){
    		menuLabels.put(optionsCodeList[i], optionsLabelList[i]);
    	}
    }
    
    /**
     * Seeds a preference default for each setting in settings.items, reading its key and
     * defaultValue entries; each listed setting needs a defaultValue entry.
     */
    public void saveSettingsIntoPrefs(){
    	List<String> settingsItems = getSettingsItems();
    	for(String setting : settingsItems){
    		String key = getSettingsKey(setting);
    		String defaultValue = getSettingsdefaultValue(setting);
    		// Writes only when a real default exists and nothing is stored yet, so user choices
    		// are never overwritten; e.g. defaultValue=NO_DEFAULT writes nothing, and an already
    		// stored value is left as is.
    		if(!defaultValue.equals("NO_DEFAULT") && PrefManager.getPreferencesValue(context, key, null) == null){
    			PrefManager.saveInPreferences(context, key, defaultValue);
    		}
    	}
    }


    /**
     * The account type is used directly as a dashboard id; unconfigured types return null.
     */
    public List<String> getTiles(String accountType)
    {
    	return dashTiles.get(accountType);
    }
    
	public String getTileLayout(String tileId)
	{
		return tileLayout.get(tileId);
	}
    
   /**
    * Return the list of root menu codes
    */
    public List<String> getMenus()
    {
        // root.menus must be present; its entries are split on commas with no trimming.
        String menuList = (String)properties.get("root.menus");
        // Copied into a LinkedList because the list from Arrays.asList is fixed-size and cannot
        // shrink.
        List<String> menus = new LinkedList<>(Arrays.asList(menuList.split(",")));
        //Remove the menus if no corresponding tab
		for(int i=0; i<menus.size(); i++)
		{
			String menu = menus.get(i);
			// Entries that have a non-null sub-menu list, and "separator" entries, are always
			// kept; only leaf menus are checked.
			if(getMenus(menu) == null && !menu.equals("separator"))
			{
                // With tabs set, a leaf menu survives only if some tab has exactly its code as
                // name.
                if(tabs != null) {
                    boolean found = false;
                    for (int j = 0; j < tabs.size() && !found; j++) {
                        if (tabs.get(j).getName().equals(menu)) {
                            found = true;
                        }
                    }
                    if (!found) {
                        menus.remove(i);
                        // Stepping back keeps the next entry from being skipped: in [a, b, c],
                        // removing b at i=1 shifts c to index 1, i becomes 0, and the loop
                        // increment checks index 1 again.
                        i--;
                    }
                }else{
                    // Without tabs, only menus explicitly flagged hidden are removed; codes
                    // without a flag are kept.
                    if((menuHidden.get(menu) != null) && menuHidden.get(menu))
                    {
                        menus.remove(i);
                        i--;
                    }
                }
            }
		}
        return menus;
    }

    /**
     * Return the list of second level menu codes
     * @param parentMenuCode
     * @return the menu codes, or null if the parent has no sub-menus
     */
    public List<String> getMenus(String parentMenuCode)
    {
        // Reads <parent>.menus, e.g. account.menus=bills,separator,usage for the parent code
        // account.
        String menuList = (String)properties.get(parentMenuCode+".menus");
        List<String> menus;

        // A missing entry returns null, which getMenus() uses to tell a parent from a leaf menu.
        if(menuList == null) {
            menus = null;
        }else {
            menus = new LinkedList<>(Arrays.asList(menuList.split(",")));
            //Remove the menus if no corresponding tab
            if(tabs != null) {
                for (int i = 0; i < menus.size(); i++) {
                    String menuCode = menus.get(i);
                    // Separators are never matched against tabs, so they stay in the list.
                    if (!menuCode.equals("separator")) {
                        boolean found = false;
                        for (int j = 0; j < tabs.size() && !found; j++) {
                            if (tabs.get(j).getName().equals(menuCode)) {
                                found = true;
                            }
                        }
                        if (!found) {
                            menus.remove(i);
                            i--;
                        }
                    }
                }
            }else{
                // Logged on every call while tabs are unset, including calls made from getMenus()
                // for each root entry.
                MyLog.w(TAG, "Warning tabs not found : hide some menus");
                for (int i = 0; i < menus.size(); i++) {
                    String menuCode = menus.get(i);
                    // A separator is removed here only if a separator.hidden entry set its flag to
                    // true.
                    if ((menuHidden.get(menuCode) != null) && menuHidden.get(menuCode)) {
                        menus.remove(i);
                        i--;
                    }
                }
            }
        }
        return menus;
    }

    /**
     * Returns the web view URL of the first tab whose name equals the code, or null when tabs are
     * unset or none match.
     */
    public String getMenuUrl(String menuCode){
    	if(tabs != null)
    	{
    		for(int i=0; i<tabs.size(); i++)
    		{
    			if(tabs.get(i).getName().equals(menuCode)) return tabs.get(i).getWebViewurl();
    		}
    	}
    	return null;
    }

    /**
     * Returns null for codes that were never loaded; call loadAceConfig first for codes outside
     * menuCodeList.
     */
    public AceConfig getMenuAceConfig(String menuCode){
        return menuAceConfig.get(menuCode);
    }
    /**
     * Stores the given list itself; from now on both getMenus methods filter by tab presence
     * instead of hidden flags.
     */
    public void setTabs(List<TabElement> tabs)
    {
    	MyLog.v(TAG, "setTabs");
    	this.tabs = tabs;
    }
    
    public List<String> getOptionsMenus(){
    	// The result is fixed-size; options.menus must be configured.
    	return Arrays.asList(((String)properties.get("options.menus")).split(","));
    }
           
     public float getDefaultMapCenterLatitude()
     {
    	 // The coordinate entries must be present and parse as float, otherwise parsing throws.
    	 return Float.parseFloat((String)properties.get("defaultlocation.lat"));
     }
     
     public float getDefaultMapCenterLongitude()
     {
    	 return Float.parseFloat((String)properties.get("defaultlocation.lon"));
     }
     
     public int getDefaultMapZoom()
     {
    	 // defaultzoom must be present and an integer, or parseInt throws.
    	 return Integer.parseInt((String)properties.get("defaultzoom"));
     }

    public String getMapsVersion(){
        return (String)properties.get("mapsVersion");
    }

    public boolean isRaterDisabled()
    {
        String raterDisabled = (String)properties.get("rater.disabled");
        // parseBoolean is true only for "true" ignoring case, so any other value counts as false;
        // this pattern recurs in the flag getters below.
        return raterDisabled != null ? Boolean.parseBoolean(raterDisabled) : false;
    }

    public boolean isMapsDisabled()
    {
        String mapsDisabled = (String)properties.get("maps.disabled");
        return mapsDisabled != null ? Boolean.parseBoolean(mapsDisabled) : false;
    }


    public boolean displayFavNumPrefix()
    {
        String favNumPrefix = (String)properties.get("favnum.prefix");
        return favNumPrefix != null ? Boolean.parseBoolean(favNumPrefix) : false;
    }
    public boolean getMapClustering()
    {
        // Missing key means no clustering; any present value other than "true" in any case also
        // yields false.
        if(!properties.containsKey("mapsClustering")){
            return false;
        }else{
            return Boolean.parseBoolean((String)properties.get("mapsClustering"));
        }
    }

    public String getCurrentMenu(){
        // Falls back to default.menu only while no current menu is set, so setCurrentMenu(null)
        // makes the next call return the default again.
        if(currentMenuCode == null){
            currentMenuCode = (String)properties.get("default.menu");
        }
    	return currentMenuCode;
    }

    public String getDefaultMenu(){
        // Cached after the first read, unlike getCurrentMenu, which can change.
        if(defaultMenuCode == null){
            defaultMenuCode = (String)properties.get("default.menu");
        }
        return defaultMenuCode;
    }

    public void setCurrentMenu(String menuCode){
    	currentMenuCode = menuCode;
    }
    
    public void resetCurrentMenu()
    {
        // Same value as getDefaultMenu but always re-read from the properties.
        currentMenuCode = (String)properties.get("default.menu");
    }

    public String getMenuLabel(String menuCode)
    {
        // Needs loadMenuLabels to have run, since menuLabels is only created there.
        return menuLabels.get(menuCode);
    }

    /**
     * Get the menu icon associated with the specified menu Code
     * @param menuCode
     * @return the icon, or null if none is configured
     */
    public Drawable getMenuIcon(String menuCode)
    {
        return menuIcons.get(menuCode);
    }

    /**
     * Get the menu sound associated with the specified menu Code
     * @param menuCode
     * @return the sound id, or null if none is configured
     */
    public String getMenuSound(String menuCode)
    {
        return menuSounds.get(menuCode);
    }
    
    public String getCurrentMenuLabel()
    {
        // Reads currentMenuCode directly with no default fallback, so call getCurrentMenu or
        // setCurrentMenu first.
        return menuLabels.get(currentMenuCode);
    }
    /**
     * Resolves the configured class name reflectively; empty or missing names and unknown classes
     * all give null, the latter after logging.
     */
    public Class<?> getMenuClass(String menuCode)
    {
        Class c = null;
        String className = menuClasses.get(menuCode);
        if(!TextUtils.isEmpty(className)) {
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                MyLog.e(TAG, "Failed to get Menu Class " + className, e);
            }
        }
        return c;
    }

    
    public List<String> getSettingsItems()
    {
    	String settingsList = (String)properties.get("settings.items");
    	// Missing or empty settings.items gives an empty list, so callers can iterate without a
    	// null check.
    	return TextUtils.isEmpty(settingsList)?new ArrayList<String>():Arrays.asList(settingsList.split(","));
    }
    
    /**
     * Each settings getter reads settings.<name>.<field> and returns null when that entry is
     * absent.
     */
    public String getSettingsTitle(String setting)
    {
    	return (String)properties.get("settings."+setting+".title");
    }
    
    public String getSettingsKey(String setting)
    {
    	return (String)properties.get("settings."+setting+".key");
    }

    public String getSettingsLaunchEntries(String setting)
    {
        return (String)properties.get("settings."+setting+".launchEntries");
    }
    
    public String getSettingsEntries(String setting)
    {
    	return (String)properties.get("settings."+setting+".entries");
    }
    
    public String getSettingsEntryValues(String setting)
    {
    	return (String)properties.get("settings."+setting+".entryValues");
    }
    
    public String getSettingsdefaultValue(String setting)
    {
    	return (String)properties.get("settings."+setting+".defaultValue");
    }

    public String getSettingsDescription(String setting)
    {
        return (String)properties.get("settings."+setting+".description");
    }

    public String getSettingsLaunchDescription(String setting)
    {
        return (String)properties.get("settings."+setting+".launchDescription");
    }

    public String getSettingsShortDescription(String setting)
    {
        return (String)properties.get("settings."+setting+".shortDescription");
    }
    public String getSettingsType(String setting)
    {
    	return (String)properties.get("settings."+setting+".type");
    }
    
    public String getSettingsData(String setting)
    {
    	return (String)properties.get("settings."+setting+".data");
    }

    public boolean getSettingsRestartApp(String setting){
        String restartApp = (String)properties.get("settings."+setting+".restartApp");
        // Missing means the app need not restart after the setting changes.
        return restartApp != null ? Boolean.parseBoolean(restartApp) : false;
    }
    
    public long getSplashscreenMinTime(){
    	long minTime;
    	String minTimeString = (String)properties.get("splashscreen.time"); 
    	// A non-numeric value makes parseLong throw rather than using the default.
    	if(minTimeString != null)
    		minTime = Long.parseLong(minTimeString);
    	else{
    		MyLog.e(TAG, "splashscreen.time not configured");
    		minTime = DEFAULT_SPLASH_TIME;
    	}
    	return minTime;
    }
    
    public boolean isChangeLanguageAllowed()
    {
    	String languageAllowed = (String)properties.get("settings.language.key");
    	// Only presence of the entry matters; its value is not checked.
    	return languageAllowed != null;
    }
    
    public String getCountryCode()
    {
    	return (String)properties.get("country.code");
    }
    
    public String getMCO()
    {
    	return (String)properties.get("country.mco");
    }

    public String getEdenUrl()
    {
    	return (String)properties.get("eden.url");
    }
    
    public boolean displayTitle(){
    	String displayTitle = (String)properties.get("display.title");
    	// Defaults to true when absent, as do isProspectAllowed, isSidemenuShownAtFirstLaunch and
    	// isOptionsAvailabilityDisplayed; most other flags here default to false.
    	return displayTitle != null ? Boolean.parseBoolean(displayTitle) : true;
    }
    
    public boolean isProspectAllowed(){
    	String prospectAllowed = (String)properties.get("prospect.allowed");
    	return prospectAllowed != null ? Boolean.parseBoolean(prospectAllowed) : true;
    }

    public boolean createShortcut(){
    	String createShortcut = (String)properties.get("shortcut");
    	return createShortcut != null ? Boolean.parseBoolean(createShortcut) : false;
    }

    public boolean isSidemenuShownAtFirstLaunch()
    {
        String sidemenuShownAtFirstLaunch = (String)properties.get("sidemenu.shownAtFirstLaunch");
        return sidemenuShownAtFirstLaunch != null ? Boolean.parseBoolean(sidemenuShownAtFirstLaunch) : true;
    }

    public boolean isSidemenuShownAtLaunch()
    {
        String sidemenuShownAtLaunch = (String)properties.get("sidemenu.shownAtLaunch");
        return sidemenuShownAtLaunch != null ? Boolean.parseBoolean(sidemenuShownAtLaunch) : false;
    }
    public  boolean isOptionsAvailabilityDisplayed()
    {
    	String optionsAvailability = (String)properties.get("options.availability");
    	return optionsAvailability != null ? Boolean.parseBoolean(optionsAvailability) : true;
    }

    public boolean displayBillsDetail() {
        String displayBillsDetail = (String)properties.get("bills.detail");
        return displayBillsDetail != null ? Boolean.parseBoolean(displayBillsDetail) : false;
    }

    public String getPhoneNumberPrefix(){
        String phoneNumberPrefix = (String)properties.get("phone.number.prefix");

        // "NONE" in any case, like a missing entry, yields an empty prefix, so callers can always
        // concatenate the result.
        if(phoneNumberPrefix==null || phoneNumberPrefix.equalsIgnoreCase("NONE")){
            phoneNumberPrefix = "";
        }
            return phoneNumberPrefix;
    }

    public String getInternationalPhoneNumberPrefix(){
        String phoneInternationalNumberPrefix = (String)properties.get("phone.number.international.prefix");

        if(phoneInternationalNumberPrefix==null || phoneInternationalNumberPrefix.equalsIgnoreCase("NONE")){
            phoneInternationalNumberPrefix = "";
        }
        return phoneInternationalNumberPrefix;
    }
    public String getPhoneNumberMaxInput(){
        return (String)properties.get("phone.number.topup.maxinput");
    }

    public int getScratchCardMaxLength(){
        // The entry must be present and an integer, or parseInt throws.
        return Integer.parseInt((String)properties.get("topup.scratchCard.maxLength"));
    }

    public boolean isTopupScanEnabled(){
        String property = (String)properties.get("topup.scan.enabled");
        return property != null && Boolean.parseBoolean(property);
    }

    /**
     * Get the list of Mobile plan types for which Topup me is allowed
     * @return the list of types in String
     */
    public List<String> getTopupMePlanTypes(){
        String topupMe = (String)properties.get("topup.me");
        // Returns null when unconfigured, otherwise a list callers may modify.
        return topupMe == null ? null :new LinkedList<>(Arrays.asList(topupMe.split(",")));
    }
    public String getHelpLayout(String configKey){
    	// Looks up the given key verbatim, with no prefix added.
    	return (String)properties.get(configKey);
    }
    
    public boolean balanceFillGaugeWithUsed()
    {
    	String fillGaugeWithUsed = (String)properties.get("balance.fillGaugeWithUsed");
        return fillGaugeWithUsed != null ? Boolean.parseBoolean(fillGaugeWithUsed) : false;
    }

    public boolean balanceDisplayUsed()
    {
        String displayUsed = (String)properties.get("balance.displayUsed");
        return displayUsed != null ? Boolean.parseBoolean(displayUsed) : false;
    }

    public String getStatisticsEngine(){
        return (String)properties.get("statistics");
    }

    public String getComscoreCountry(){
        return (String)properties.get("comscore.country");
    }

    public String getApplicationPhase(){
        return (String)properties.get("phase");
    }


    public String getNsSite(){
        return (String) properties.get("ns_site");
    }
    public boolean isAceShunted(){
        // Logs the result on every call; true only for a present "true" value in any case.
        String property = (String)properties.get("shuntAce");
        if(property != null && Boolean.parseBoolean(property)) {
            MyLog.v(TAG, "ACE is shunted");
            return true;
        } else {
            MyLog.v(TAG, "ACE is not shunted");
            return false;
        }
    }
    public boolean isInProspectMode(){
    	return prospectMode;
    }
    public void setInProspectMode(boolean prospectMode){
        MyLog.v(TAG, "setInProspectMode=" + prospectMode);
    	// Held only in this instance; it is not persisted and starts false after a restart.
    	this.prospectMode = prospectMode;
    }
    public boolean isCrashlyticsEnabled(){
        String property = (String)properties.get("crashlytics.enabled");
        return property != null && Boolean.parseBoolean(property);
    }
    public Class<?> getRoamingActivityClass(){
        // The default is RoamingActivity's own class name, so an absent entry always resolves.
        String className = properties.getProperty("roaming.activity.class", RoamingActivity.class.getName());
        Class<?> roamingClass;
        try {
            // A missing entry or an unknown class name falls back to RoamingActivity.
            roamingClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            MyLog.e(TAG, "roaming.activity.class config property : "+className+" not found");
            roamingClass = RoamingActivity.class;
            e.printStackTrace();
        }
        return roamingClass;
    }

    public String getMenuWebStatisticsViewId(String menuCode){
        return (String)properties.get(menuCode+".webStatisticsViewId");
    }
    public String getMenuChannel(String menuCode){
        return (String)properties.get(menuCode+".channel");
    }

    public String getChannelMenu(String channel){
        return (String)properties.get("channel."+channel+".menu");
    }

    public int getChannelMaxMsgStored(String channel){
        // The entry must exist for the channel and be an integer, or parseInt throws.
        return Integer.parseInt((String)properties.get("channel."+channel+".maxMsgStored"));
    }

    public String getChannelNotifId(String channel){
        return (String)properties.get("channel."+channel+".notifId");
    }

    public String getChannelMsgResId(String channel){
        return (String)properties.get("channel."+channel+".msgResId");
    }

    /**
     * Returns null when gcm.sender.id is not configured.
     */
    public String getNotifGCMSenderId(){
        return (String)properties.get("gcm.sender.id");
    }
}
