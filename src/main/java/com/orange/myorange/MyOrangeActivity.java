/*
 * Runs the main screen: a side drawer whose entries come from ConfigManager menu codes, a content
 * area where each code's fragment is shown, and an overflow menu built from configured option
 * codes. Selecting an entry, a launch or resume intent carrying SET_MENU, SET_TILE or CHANNEL
 * extras, or the back button all end in getFragment followed by addFragmentToStack, which hides
 * the previous fragment and shows or adds the new one. Fragments are cached per menu code in a
 * static table that clearFragments empties and getFragment refills. The selected code is kept in
 * currentMenuCode and saved through ConfigManager, so initTexts and restartActivity can reselect
 * it.
 */
package com.orange.myorange;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.ace.AceConnector;
import com.orange.myorange.assistance.messages.MessagesFragment;
import com.orange.myorange.home.ui.Tile;
import com.orange.myorange.myaccount.options.OptionsFragment;
import com.orange.myorange.settings.Settings;
import com.orange.myorange.sidemenu.SideMenuAdapter;
import com.orange.myorange.sidemenu.SideMenuItem;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.authent.AuthentSwitchListener;
import com.orange.myorange.util.authent.AuthentSwitchManager;
import com.orange.myorange.util.overflowmenu.OverflowMenuManager;
import com.orange.myorange.util.tutorial.TutorialActivity;
import com.orange.myorange.util.ui.Appirater;
import com.orange.myorange.web.WebViewFragment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MyOrangeActivity extends ActionBarActivity implements DrawerLayout.DrawerListener, OnFragmentRefreshedListener, AuthentSwitchListener {
  private static final String TAG = "MyOrangeActivity";

  public static final String FROM_MAIN_ACTIVITY = "fromMain";
  public static final String GOTO_ADD_OPTIONS = "goto_add_options";
  public static final String SET_MENU = "setMenu";
  public static final String SET_TILE = "setTile";
  public static final String CHANNEL = "channel";
  public static final String SEPARATOR_MENU_CODE = "separator";

  /**
   * Cache of one fragment per menu code, filled by getFragment and by loadMenuFragments and
   * emptied by clearFragments. Being static, it outlives any single activity instance. The same
   * code is also used as the fragment's tag in the FragmentManager, which is how loadMenuFragments
   * finds fragments again.
   */
  private static final Hashtable<String, Fragment> menuFragments = new Hashtable<String, Fragment>();

  private static final String HOME_MENU_CODE = "home";
  private static final String SHARE_MENU_CODE = "share";

  public static final int OPTION_TUTORIAL = 10;

  /**
   * Fixed ids offset from Menu.FIRST. Configured overflow entries use ids from 11 upward and the
   * tutorial entry uses OPTION_TUTORIAL (10).
   */
  public static final int SUB_MENU_ID = Menu.FIRST + 29;
  public static final int MENU_SHARE = Menu.FIRST + 22;
  public static final int MENU_SEARCH = Menu.FIRST + 23;
  public static final int MENU_REFRESH = Menu.FIRST + 24;
  public static final int MENU_ADD = Menu.FIRST + 25;
  public static final int MENU_INFO = Menu.FIRST + 26;
  public static final int MENU_DELETE = Menu.FIRST + 27;
  public static final int MENU_EDIT = Menu.FIRST + 28;

  /** MyOrangeActivity menu attributes */
  private CharSequence mTitle;
  private TextView toolbarTitle;
  private String mApplicationTitle;
  /**
   * Menu most recently handed to onPrepareOptionsMenu. It is exposed through getMenu and rebuilt
   * on every prepare.
   */
  private Menu mAndroidOptionMenu;
  private MenuItem mRefreshMenuItem;
  /**
   * Rows of the side drawer in display order, rebuilt by initTexts. Adapter positions index into
   * this list.
   */
  private List<SideMenuItem> menu;
  private List<String> rootMenus;
  /**
   * Maps overflow item ids to menu codes, or to the tutorial label for OPTION_TUTORIAL. It is
   * rebuilt on every onPrepareOptionsMenu and read by onOptionsItemSelected.
   */
  private Hashtable<Integer, String> optionsMenu;
  private final boolean skipRefresh = false;

  private String currentMenuCode;
  private String defaultMenuCode;
  private Fragment currentFragment;
  /**
   * True between onPreRefresh and onPostRefresh. createRefreshOptionMenu reads it to decide
   * whether the refresh item is visible.
   */
  private boolean refreshing = false;

  private SideMenuAdapter menuAdapter;
  private AuthentSwitchManager authManager;
  private ConfigManager configManager;
  /**
   * Application context. getFragment, createActionMenu asset lookups and exitApplication
   * preferences use it instead of the activity.
   */
  private Context context;
  public static final int SETTINGS_REQUEST_CODE = 2;
  private ListView mMenuListView;
  private DrawerLayout mDrawerLayout;
  private ActionBarDrawerToggle mDrawerToggle;

  private ActionBarHelper mActionBar;

  // Useful methods
  private ActionBarHelper createActionBarHelper() {
    return new ActionBarHelper();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    MyLog.v(TAG, "onCreate");

    // This will happen if application is killed by android (savedInstanceState is not null)
    if(savedInstanceState != null)
    {
      MyOrangeApplication.restartApplication(this);
    }

    // The ConfigManager is fetched before the layout is set because the drawer contents, the
    // current menu and the default menu all come from it.
    context = getApplicationContext();
    configManager = ConfigManager.getInstance(context);

    authManager = new AuthentSwitchManager(this, "myOrangeDialog", this);

    // Set the layout
    setContentView(R.layout.myorange_activity);
    mDrawerLayout = (DrawerLayout)findViewById(R.id.main_layout);
    mMenuListView = (ListView) findViewById(R.id.menu);

    // setup sidemenu listeners
    mDrawerLayout.setDrawerListener(this);
    mDrawerLayout.setDrawerTitle(Gravity.START, getString(R.string.drawer_title));

    // setup toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
    setSupportActionBar(toolbar);
    mActionBar = createActionBarHelper();
    // The helper is created only after setSupportActionBar, since its constructor captures
    // getSupportActionBar().
    mActionBar.init();

    mApplicationTitle = getString(R.string.app_name);
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
    menu = new ArrayList<SideMenuItem>();
    rootMenus = configManager.getMenus();

    currentMenuCode = configManager.getCurrentMenu();
    defaultMenuCode = configManager.getDefaultMenu();

    // Set the argument (set menu or home tile) from intent and in this case no need to retrieve fragments
    boolean isSideMenu;
    String menuToSet = null;
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      menuToSet = extras.getString(SET_MENU, extras.getString(SET_TILE));
      isSideMenu = isMenuIntoSideMenu(menuToSet);

      if (menuToSet == null || menuToSet.equalsIgnoreCase(SHARE_MENU_CODE)) {
        // nothing to do
      } else {
        if (isSideMenu) {
          MyLog.v(TAG, "menuToSet = " + menuToSet);
          currentMenuCode = menuToSet;
        } else {
          MyLog.v(TAG, "tileToSet = " + menuToSet);
          currentMenuCode = HOME_MENU_CODE;
        }
      }
      // save the 'selected' menu code
      configManager.setCurrentMenu(currentMenuCode);
    }

    // When the activity start after a persistent activity application kill, load all saved fragments
    if (savedInstanceState != null)
      loadMenuFragments();

    // Always reinit fragments,  no back stack management
    clearFragments();

    // Set current fragment
    Fragment fragment = getFragment(this, currentMenuCode);
    if (fragment != null) {
      addFragmentToStack(fragment, currentMenuCode);
    }

    // Set menu item click listener
    mMenuListView.setOnItemClickListener(new ListView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Share opens a chooser without moving the selection highlight or changing fragments.
        if (menu.get(position).getCode().equalsIgnoreCase(SHARE_MENU_CODE)) {
          shareMyOrange();
        } else {
          menuAdapter.setSelectedPos(position);
          setCurrentFragment(position);
        }
      }
    });

    // Get Shared preferences
    boolean isFirstLaunch = PrefManager.getPreferencesBoolValue(this, "isFirstLaunch", true);

    // Open drawer at first launch, or if "Menu lateral visible au lancement" is set to true and there is no menu to set at launch
    if (menuToSet == null) {
      // Opening the drawer programmatically is followed by a direct onDrawerOpened call so the
      // toggle and toolbar title switch to their open state immediately.
      if (isFirstLaunch) {
        mDrawerLayout.openDrawer(Gravity.START);
        onDrawerOpened(mDrawerLayout);
        PrefManager.saveBoolInPreferences(this, "isFirstLaunch", false);
      }
      else if (configManager.isSidemenuShownAtLaunch()) {
        mDrawerLayout.openDrawer(Gravity.START);
        onDrawerOpened(mDrawerLayout);
      }
    }

    // Set labels, icons and sounds
    initTexts();

    // Prompt the user to rate the app
    if (!configManager.isRaterDisabled())
      Appirater.appLaunched(this);
  }

  /**
   * True when the code is a root drawer entry or a child of any root group. For example, with
   * roots ["home", "account"] and getMenus("account") returning ["options"], "options" gives true,
   * while a code found in neither gives false and is treated as a tile by callers.
   */
  private boolean isMenuIntoSideMenu(String menuCode) {
    boolean isSideMenu = false;
    if (!rootMenus.contains(menuCode)) {
      for (int i=0; i<rootMenus.size(); i++) {
        List<String> childMenus = configManager.getMenus(rootMenus.get(i));
        if (childMenus != null && childMenus.contains(menuCode))
        {
          isSideMenu = true;
          break;
        }
      }
    }
    else
    {
      isSideMenu = true;
    }
    return isSideMenu;
  }

  /**
   * Sends a click statistic, then a plain-text ACTION_SEND whose subject and body are filled with
   * the app name, and the body also with the package name, through a chooser. The
   * clear-when-task-reset flag drops the chosen sharing activity from this task when the task is
   * reset.
   */
  private void shareMyOrange() {
    StatisticsManager.getInstance(this).sendClickEvent("myorange_share_clic");
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharing_msg_title, getString(R.string.app_name)));
    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_msg_body, getString(R.string.app_name), getPackageName()));
    startActivity(Intent.createChooser(intent, getString(R.string.sharing_choose_app, getString(R.string.app_name))));
  }

  public AuthentSwitchManager getAuthManager() {
    return authManager;
  }

  /**
   * Removes every cached fragment in a single transaction and then empties the cache, so the next
   * getFragment for any code builds a new instance.
   */
  private void clearFragments() {

    MyLog.v(TAG, "clearFragments");
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    for (Enumeration<String> e = menuFragments.keys() ; e.hasMoreElements() ;) {
      String key = e.nextElement();
      MyLog.v(TAG, "remove Fragment " + key);
      Fragment fragment = menuFragments.get(key);
      ft.remove(fragment);
    }

    ft.commit();
    menuFragments.clear();
  }

  public String getCurrentMenuCode() {
    return currentMenuCode;
  }

  /**
   * Rebuilds the drawer rows after applying the user locale and reloading labels. A separator code
   * adds a type-2 row. A root without children adds one row through createActionMenu. A root with
   * children adds a type-0 header followed by one row per child. defaultSelectedPos is the row
   * index of the current code. With roots ["home", "separator", "account"] and account children
   * ["options", "messages"], the rows are home 0, separator 1, account 2, options 3 and messages
   * 4, so current "options" selects 3.
   */
  private void initTexts() {
    Utils.switchToUserLocale(this);
    configManager.loadMenuLabels();
    setTitle(getString(R.string.app_name));
    menu.clear();
    currentMenuCode = configManager.getCurrentMenu();
    int defaultSelectedPos = 0;

    for (int i=0; i<rootMenus.size(); i++) {
      String menuCode =rootMenus.get(i);
      if (menuCode.equals(currentMenuCode))
        defaultSelectedPos = menu.size();

      // Separator menu for separator in sidemenu
      if (menuCode.equals(SEPARATOR_MENU_CODE)) {
        menu.add(new SideMenuItem(2, "", "", null, null));
        continue;
      }

      List<String> childMenus = configManager.getMenus(menuCode);
      if (childMenus == null)
        createActionMenu(menuCode);
      else {
        menu.add(new SideMenuItem(0, menuCode, configManager.getMenuLabel(menuCode), null, null));
        for (int j=0; j<childMenus.size(); j++) {
          String childMenuCode = childMenus.get(j);
          if (childMenuCode.equals(currentMenuCode))
            defaultSelectedPos = menu.size();
          createActionMenu(childMenuCode);
        }
      }
    }

    // mTitle is what ActionBarHelper.onDrawerClosed puts back into the toolbar.
    mTitle = configManager.getMenuLabel(currentMenuCode);

    // Refresh the current adapter with first menu bringed by the intent or first menu by default
    menuAdapter = new SideMenuAdapter(this, menu, defaultSelectedPos);
    mMenuListView.setAdapter(menuAdapter);
  }

  /**
   * Appends a selectable type-1 row with its label, icon and optional sound. The sound is looked
   * up first as sound/<name>_<language>.mp3 and then as sound/<name>.mp3, and it stays null if
   * both opens fail. For example, sound "hello" with French as the user language tries
   * sound/hello_fr.mp3 and then sound/hello.mp3.
   */
  private void createActionMenu(String childMenuCode) {
    String sound = configManager.getMenuSound(childMenuCode);
    AssetFileDescriptor soundFile = null;

    if (!TextUtils.isEmpty(sound)) {
      MyLog.v(TAG, "Looking for sound asset file : sound/" + sound + "_" +
        Utils.getUserLocale(context).getLanguage().toLowerCase() + ".mp3");
      try {
        soundFile = context.getAssets().openFd("sound/" + sound + "_" +
          Utils.getUserLocale(context).getLanguage().toLowerCase() + ".mp3");
      } catch (IOException e) {
        MyLog.v(TAG, "Fallback to default sound asset file : sound/" + sound + ".mp3");
        try {
          soundFile = context.getAssets().openFd("sound/" + sound + ".mp3");
        } catch (IOException ex) {
          MyLog.e(TAG, "Error while getting this sound file", ex);
        }
      }
    }

    menu.add(new SideMenuItem(1, childMenuCode, configManager.getMenuLabel(childMenuCode),
      configManager.getMenuIcon(childMenuCode), soundFile));

    // Add the messages fragment to the fragment manager, hidden
    if (childMenuCode.equals("messages")) {
      MyOrangeAbstractFragment msgFragment = (MyOrangeAbstractFragment) getFragment(this, childMenuCode);
      // a pending add of the same fragment (start on this menu) must count as added
      getSupportFragmentManager().executePendingTransactions();

      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      if (!msgFragment.isAdded()) {
        ft.add(R.id.content, msgFragment, childMenuCode);
        ft.hide(msgFragment);
        ft.commitAllowingStateLoss();
        // Executed at once so later isAdded checks in the same pass see this fragment as added.
        getSupportFragmentManager().executePendingTransactions();
      } else
        msgFragment.setTitle();
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    mDrawerToggle.syncState();
  }

  /**
   * Titles are written to the custom toolbar TextView because ActionBarHelper.init turns off the
   * action bar's own title.
   */
  @Override
  public void setTitle(CharSequence title) {
    toolbarTitle.setText(title);
  }

  @Override
  public void setTitle(int titleId) {
    toolbarTitle.setText(titleId);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Pass any configuration change to the drawer toggles
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  /**
   * Change the label of the selected menu item
   * @param menuCode menu code
   * @param menuLabel label to set
   */
  @Override
  public void updateMenuLabel(String menuCode, String menuLabel) {
    // Every row with a matching code is relabelled and redrawn, not just the first match.
    for (int i=0; i<menu.size(); i++) {
      SideMenuItem menuItem = menu.get(i);
      if (menuItem.getCode().equals(menuCode)) {
        menuItem.setLabel(menuLabel);
        menuAdapter.updateMenuView(i);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MyLog.v(TAG, "onPause");
    // The adapter, the authentication manager and the application are each told about the pause.
    // onResume reverses the last two.
    menuAdapter.onPause();
    authManager.setPaused(true);
    MyOrangeApplication.activityPaused(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    MyLog.i(TAG, "onNewIntent " + intent.getData());
    super.onNewIntent(intent);
    // Storing the new intent makes the following onResume read its redirection extras instead of
    // those of the launching intent.
    setIntent(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    MyLog.v(TAG, "onResume");

    MyOrangeApplication.activityResumed(this);

    StatisticsManager.getInstance(this).sendViewEvent(this, "myorange_view");

    authManager.setPaused(false);
    // Intent handling is deferred while authentication runs. onPostResume continues it, and
    // onAuthenticationDone calls onResume again afterwards.
    if (authManager.authenticationOnGoing()) {
      // continued in onPostResume
      return;
    }

    Intent intent = getIntent();
    boolean restartActivity = intent.getBooleanExtra("restartActivity", false);
    if (restartActivity) {
      // we have to mask the restartActivity request
      intent.removeExtra("restartActivity");
      MyLog.v(TAG, "OverflowMenuManager.RESTART_ACTIVITY");
      restartActivity();
    }
    MyLog.i(TAG, "refresh not skipped");

    // manage notification, menu redirection and tile redirection
    Bundle extras = getIntent().getExtras();
    boolean isSideMenu;

    if (extras != null) {
      // Each redirection extra is removed from the intent once read so it acts only once. A
      // notification CHANNEL, when present, replaces any SET_MENU or SET_TILE value with the
      // channel's configured menu.
      String menuToSet = extras.getString(SET_MENU, extras.getString(SET_TILE));
      intent.removeExtra(SET_MENU);
      intent.removeExtra(SET_TILE);

      // Directly send user to menu code from his received notification
      String channel = extras.getString(CHANNEL);
      intent.removeExtra(CHANNEL);

      if (channel != null)
        menuToSet = ConfigManager.getInstance(this).getChannelMenu(channel);

      isSideMenu = isMenuIntoSideMenu(menuToSet);

      // Codes outside the drawer are launched as tiles. Drawer codes select their row and
      // fragment, and share opens the chooser.
      if (menuToSet == null)
        MyLog.v(TAG, "no menu to set");
      else if (!isSideMenu)
        Tile.launchMenu(TAG, this, menuToSet);
      else {
        if (menuToSet.equalsIgnoreCase(SHARE_MENU_CODE)) {
          intent.removeExtra(SET_MENU);
          intent.removeExtra(CHANNEL);
          shareMyOrange();
        } else {
          MyLog.i(TAG, "Fragment to set :" + menuToSet);
          int itemPosition = menuAdapter.getItemPosition(menuToSet);

          if (itemPosition != -1) {
            menuAdapter.setSelectedPos(itemPosition);
            setCurrentFragment(itemPosition);
            // start with add options
            boolean gotoAddOptions = extras.getBoolean(GOTO_ADD_OPTIONS);
            // The add-options screen is started only when the selected fragment is an
            // OptionsFragment.
            if (gotoAddOptions) {
              intent.removeExtra(GOTO_ADD_OPTIONS);
              if (currentFragment != null && currentFragment instanceof OptionsFragment)
                ((OptionsFragment) currentFragment).startWithAddOptions();
            }
          } else
            MyLog.e(TAG, "Should not happen");
        }
      }
    }
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    // Second half of the deferral in onResume: authentication resumes once the activity is fully
    // resumed.
    if (authManager.authenticationOnGoing()) {
      authManager.continueAuthentication();
    }
  }


  ////////////////////
  // Fragment stuff //
  ////////////////////

  /**
   * Add a fragment to the stack, replacing current one
   * @param fragment fragment to add
   * @param tag fragment tag
   */
  private void addFragmentToStack(Fragment fragment, String tag)
  {
    // Hiding instead of replacing keeps earlier fragments and their views alive, so returning to a
    // menu shows the same instance. A fragment already added, such as the pre-added messages
    // fragment, is shown rather than added twice. State loss is allowed so this also works when
    // called after state has been saved.
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    if (currentFragment != null)
      ft.hide(currentFragment);

    if(fragment.isAdded()) {
      ft.show(fragment);
    }
    else {
      ft.add(R.id.content, fragment, tag);
    }

    currentFragment = fragment;

    ft.commitAllowingStateLoss();
  }

  /**
   * Load all MyOrangeMenuFragment if they already exists
   */
  private void loadMenuFragments() {
    // Lookups use menu codes as tags, matching the tags used by addFragmentToStack and
    // createActionMenu. Roots with children contribute only their children, since headers have no
    // fragment.
    MyLog.v(TAG, "loadMenuFragments");

    FragmentManager fm = getSupportFragmentManager();

    for (int i=0; i<rootMenus.size(); i++) {
      String menuCode = rootMenus.get(i);
      List<String> childMenus = configManager.getMenus(menuCode);
      if (childMenus != null) {
        for (int j=0; j<childMenus.size(); j++) {
          String tag = childMenus.get(j);

          Fragment f = fm.findFragmentByTag(tag);
          if(f != null) {
            menuFragments.put(tag, f);
          }
        }
      } else {
        Fragment f = fm.findFragmentByTag(menuCode);
        if(f != null) {
          menuFragments.put(menuCode, f);
        }
      }
    }
  }

  /**
   * @return the menu fragment to be displayed for the given menu code.
   */
  public static Fragment getFragment(Context context, String menuCode) {
    MyLog.v(TAG, " get Fragment of " + menuCode);
    // Reuses the cached instance when there is one. Otherwise it instantiates the configured class
    // through its public no-argument constructor, passes MENU_CODE and, if configured, WEB_URL as
    // arguments, and caches it. Any exception, including a class that is not a Fragment, is logged
    // and gives null, and nothing is cached in that case.
    Fragment fragment = menuFragments.get(menuCode);
    if (fragment != null) {
      MyLog.v(TAG, " fragment already created ");
    } else {
      MyLog.v(TAG, " creating fragment ... ");
      Class<?> fragmentClass = ConfigManager.getInstance(context).getMenuClass(menuCode);
      if (fragmentClass != null) {
        try {
          String url = ConfigManager.getInstance(context).getMenuUrl(menuCode);
          Constructor<?> ctr;
          ctr = fragmentClass.getConstructor();
          fragment = (Fragment) ctr.newInstance();

          // Set menu code and/or url as fragment arguments
          Bundle args = new Bundle();
          args.putString("MENU_CODE", menuCode);
          if (url != null)
            args.putString("WEB_URL", url);

          fragment.setArguments(args);

          menuFragments.put(menuCode, fragment);

        } catch (Exception e) {
          MyLog.v(TAG, "An exception occured while instanciating " + fragmentClass.getName() + " class", e);
          fragment = null;
        }
      }
    }
    return fragment;
  }


  //////////////////////////////////////
  // Options Menu stuff
  //////////////////////////////////////

  public Menu getMenu() {
    return mAndroidOptionMenu;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MyLog.d(TAG, "onPrepareOptionsMenu");
    // The menu is cleared and rebuilt from configuration on every prepare, which is what
    // invalidateOptionsMenu triggers elsewhere in this class.
    mAndroidOptionMenu = menu;
    mAndroidOptionMenu.clear();

    optionsMenu = new Hashtable<Integer, String>();
    List<String> optionsList = configManager.getOptionsMenus();
    SubMenu subMenu1 = mAndroidOptionMenu.addSubMenu(1, SUB_MENU_ID, 2, "");

    MenuItem menuItem;
    // Add the tutorial menu when enabled
    if(MyOrangeApplication.tutoEnabled) {
      menuItem = subMenu1.add(1, OPTION_TUTORIAL, 0, getResources().getString(R.string.tutorial_label));
      optionsMenu.put(menuItem.getItemId(), getResources().getString(R.string.tutorial_label));
    }

    // Option i gets id i + 11 and order i, and optionsMenu maps that id back to the code. For
    // example, options ["settings", "help"] give ids 11 and 12, and the debug MSISDN entry then
    // takes id 13.
    int i = 0;
    for (; i<optionsList.size(); i++) {
      menuItem = subMenu1.add(1, i + 11, i, configManager.getMenuLabel(optionsList.get(i)));
      optionsMenu.put(menuItem.getItemId(), optionsList.get(i));
    }

    // The MSISDN entry is added only in this data mode and is mapped to the "msisdn" code that
    // onOptionsItemSelected handles.
    if (EdenLibManager.dataMode.equalsIgnoreCase("FROM_EDEN_PREPROD_HACK_MODE")) {
      menuItem = subMenu1.add(1, i + 11, i, "MSISDN");
      optionsMenu.put(menuItem.getItemId(), "msisdn");
    }

    MenuItem subMenu1Item = subMenu1.getItem();
    subMenu1Item.setIcon(R.drawable.ic_menu_more_vert);

    MenuItemCompat.setShowAsAction(subMenu1Item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

    createRefreshOptionMenu(menu);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Create the refresh button in the OptionsMenu.
   * This button is hidden unless a refresh is running.
   * @param menu options menu
   */
  private void createRefreshOptionMenu(Menu menu) {
    // The item is never enabled, so it cannot be clicked. It only shows the option_menu_refresh
    // action view while refreshing is true.
    mRefreshMenuItem = menu.add(2, MENU_REFRESH, 0, "");
    MenuItemCompat.setShowAsAction(mRefreshMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

    // refresh button initially hidden
    mRefreshMenuItem.setEnabled(false);
    if (refreshing) {
      mRefreshMenuItem.setVisible(true);
      MenuItemCompat.setActionView(mRefreshMenuItem, R.layout.option_menu_refresh);
    } else {
      mRefreshMenuItem.setVisible(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent;
    String menuCode;
    boolean result = true;

    // The drawer toggle consumes the home button only while its indicator is enabled. Otherwise,
    // with home as the default menu and another menu shown, the button returns to home.
    if (mDrawerToggle.onOptionsItemSelected(item)) {
      MyLog.d(TAG, "Home button");
      StatisticsManager.getInstance(this).sendClickEvent("home_clic");
    }
    else {
      if (defaultMenuCode.equals(HOME_MENU_CODE) && item.getItemId() == android.R.id.home && !currentMenuCode.equals(HOME_MENU_CODE))
        goToHomeMenu();
      else {
        menuCode = optionsMenu.get(item.getItemId());
        if (menuCode != null) {
          if (menuCode.equals("msisdn")) {
            MyLog.d(TAG, "Configure MSISDN");
            OverflowMenuManager.getInstance().showTestMSISDNDialog(this, TAG);
          } else if (item.getItemId() == OPTION_TUTORIAL) {
            intent = new Intent(this, TutorialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("from_option_menu", true);
            startActivity(intent);
          } else {
            MyLog.d(TAG, menuCode + "...");
            intent = new Intent(this, configManager.getMenuClass(menuCode));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Settings is started for a result so onActivityResult can rebuild the screen after
            // changes.
            if (menuCode.equals("settings"))
              startActivityForResult(intent, SETTINGS_REQUEST_CODE);
            else
              startActivity(intent);
          }
        }
      }
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == SETTINGS_REQUEST_CODE) {
      // Settings.onActivityResult decides from the result data whether a restart is needed.
      if(Settings.onActivityResult(TAG, this, data)) {
        MyLog.v(TAG, "restartActivity after settings changed");
        restartActivity();
      }
    }
  }

  /**
   * Rebuilds the screen in place instead of recreating the activity. It drops cached fragments,
   * rebuilds the drawer with current texts, refreshes the overflow menu, initialises the ACE
   * connector unless it is shunted, and reshows the saved current menu. When called on the UI
   * thread, runOnUiThread runs each block immediately, so this order is kept.
   */
  private void restartActivity() {
    MyLog.v(TAG, "restartActivity");

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        clearFragments();
        initTexts();
      }
    });

    invalidateOptionsMenu();

    if (!configManager.isAceShunted()) {
      AceConnector.getInstance(this).init();
    }

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // -1 makes setCurrentFragment read the code saved in ConfigManager instead of a drawer
        // row.
        setCurrentFragment(-1);
      }
    });
  }

  /**
   * Swap the current fragment with the right one based on the menu code.
   */
  private void setCurrentFragment(int position) {
    // position -1 means use the saved current menu. Any other value is a row index into menu. The
    // code is saved only when a fragment exists for it.
    MyLog.v(TAG, "setCurrentFragment " + position);

    if(position != -1)
      currentMenuCode = menu.get(position).getCode();
    else
      currentMenuCode = configManager.getCurrentMenu();

    Fragment fragment = getFragment(this, currentMenuCode);
    if (fragment != null) {
      configManager.setCurrentMenu(currentMenuCode);
      addFragmentToStack(fragment, currentMenuCode);
    }

    // mTitle is set before onDrawerClosed because that callback copies mTitle into the toolbar.
    mTitle = configManager.getMenuLabel(currentMenuCode);
    mDrawerLayout.closeDrawers();
    onDrawerClosed(mDrawerLayout);
  }

  //////////////////////////////////////
  // Back Button management
  //////////////////////////////////////
  /**
   * Display the corresponding home menu
   */
  private void goToHomeMenu() {
    MyLog.v(TAG, "go to home menu");

    // Re-enables the drawer indicator that onDrawerClosed disables away from home, and highlights
    // the first drawer row.
    mDrawerToggle.setDrawerIndicatorEnabled(true);
    currentMenuCode = defaultMenuCode;
    menuAdapter.setSelectedPos(0);

    Fragment fragment = getFragment(this, currentMenuCode);
    if (fragment != null) {
      addFragmentToStack(fragment, currentMenuCode);
    }

    configManager.setCurrentMenu(currentMenuCode);
  }

  @Override
  public void onBackPressed() {

    // if the side menu is open
    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {

      Fragment fragment = getFragment(this, currentMenuCode);

      if (fragment instanceof MessagesFragment && ((MessagesFragment) fragment).isInSelectionMode()) {
        ((MessagesFragment) fragment).switchSelectionMode(-1);
      }
      else if (fragment instanceof WebViewFragment) {
        boolean consumed = ((WebViewFragment) fragment).onBackPressed();
        if (consumed) {
          // do nothing
        }
      }
      else if (!defaultMenuCode.equals(HOME_MENU_CODE))
        exitApplication();
      else {
        mDrawerLayout.closeDrawers();
        onDrawerClosed(mDrawerLayout);
      }
    }
    else
    {
      // With the drawer closed and home as the default, back returns to home and exits from home.
      // Without a home default, back opens the drawer.
      if (defaultMenuCode.equals(HOME_MENU_CODE)) {
        // not from home
        if (!currentMenuCode.equals(HOME_MENU_CODE)) {
          goToHomeMenu();
        } else
          exitApplication();
      } else
        mDrawerLayout.openDrawer(GravityCompat.START);
    }
  }

  /**
   * Resets the saved current menu, prospect mode and roaming flags before finishing, so the next
   * launch starts from defaults. checkRoaming defaults to true when the preference is missing.
   */
  private void exitApplication() {
    // Initialize all state when quitting Orange.
    configManager.resetCurrentMenu();
    configManager.setInProspectMode(false);
    Utils.checkRoaming = PrefManager.getPreferencesBoolValue(context, "displayRoamingWarn", true);
    Utils.isRoaming = false;
    finish();
  }
  //////////////
  // Refresh
  //////////////

  @Override
  public void onPreRefresh() {
    // Invalidating reruns onPrepareOptionsMenu, which recreates the refresh item according to
    // refreshing.
    refreshing = true;
    invalidateOptionsMenu();
  }

  @Override
  public void onPostRefresh() {
    refreshing = false;
    invalidateOptionsMenu();
  }

  //////////////
  // Auth
  //////////////

  @Override
  public void onAuthenticationDone(boolean succeeded) {
    // Reruns the intent handling that onResume skipped while authentication was in progress. It
    // does so whether or not authentication succeeded.
    this.onResume();
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    // The open and close callbacks are forwarded both to the toggle and to the title helper.
    // onCreate, setCurrentFragment and onBackPressed also call them directly after opening or
    // closing the drawer.
    mDrawerToggle.onDrawerOpened(drawerView);
    mActionBar.onDrawerOpened();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    mDrawerToggle.onDrawerClosed(drawerView);
    mActionBar.onDrawerClosed();
    // Away from a home default, the indicator is turned off so the toolbar shows an up arrow. The
    // toggle then does not consume the home button, and onOptionsItemSelected sends it to
    // goToHomeMenu.
    if (defaultMenuCode.equals(HOME_MENU_CODE) && !currentMenuCode.equals(HOME_MENU_CODE)) {
      MyLog.v(TAG, "drawer indicator disabled");
      mDrawerToggle.setDrawerIndicatorEnabled(false);
    }
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
  }

  @Override
  public void onDrawerStateChanged(int newState) {
    mDrawerToggle.onDrawerStateChanged(newState);
  }

  /**
   * Swaps the toolbar title between the selected menu's label and the app name as the drawer opens
   * and closes, and refreshes the options menu each time.
   */
  private class ActionBarHelper {
    private final ActionBar mActionBar;

    ActionBarHelper() {
      mActionBar = getSupportActionBar();
    }

    public void init() {
      // The home button is shown as up or drawer toggle, while the logo and the built-in title are
      // hidden because titles go to toolbarTitle.
      mActionBar.setDisplayHomeAsUpEnabled(true);
      mActionBar.setDisplayShowHomeEnabled(false);
      mActionBar.setDisplayShowTitleEnabled(false);
    }

    public void onDrawerClosed() {
      toolbarTitle.setText(mTitle);
      invalidateOptionsMenu();
    }

    public void onDrawerOpened() {
      // The current title is saved into mTitle so onDrawerClosed can restore it.
      mTitle = toolbarTitle.getText();
      toolbarTitle.setText(mApplicationTitle);
      invalidateOptionsMenu();
    }
  }
}
