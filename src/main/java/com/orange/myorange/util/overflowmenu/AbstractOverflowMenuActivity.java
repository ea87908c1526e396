/*
 * Gives secondary screens a shared action bar and overflow menu. onPostCreate installs the
 * layout's toolbar, and onPrepareOptionsMenu rebuilds the submenu from the configured option codes
 * on every call, recording which item id maps to which code. onOptionsItemSelected uses that map
 * to open the option's screen. The refresh flag, set by onPreRefresh and cleared by onPostRefresh,
 * makes the next rebuild add a disabled spinner item. Settings is started for a result, and
 * onActivityResult may then send the user back to a restarting main screen.
 */
package com.orange.myorange.util.overflowmenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.settings.Settings;
import com.orange.myorange.util.ConfigManager;

import java.util.Hashtable;
import java.util.List;

/**
 * Base of the secondary screens: the toolbar of their layout as action bar, the overflow menu of
 * the main screen's options (less the screen's own), and the refresh spinner while a fragment
 * loads. The home button goes back, unless the subclass already went back on it.
 */
public abstract class AbstractOverflowMenuActivity extends ActionBarActivity implements OnFragmentRefreshedListener {

	protected String TAG = "AbstractOverflowMenuActivity";

	/**
	 * Same ids as the main screen: options from 11 up; 23, 24 and 27 are the subclasses' items.
	 */
	private static final int FIRST_OPTION_ID = 11;

	/**
	 * Maps item id to option code. Only onPrepareOptionsMenu fills it and onOptionsItemSelected
	 * reads it. It is cleared together with the menu, so stale ids never open an option.
	 */
	private Hashtable<Integer, String> optionsMenu = new Hashtable<Integer, String>();
	/**
	 * Read only while the menu is rebuilt, so each change must be followed by
	 * supportInvalidateOptionsMenu.
	 */
	private boolean refreshing = false;

	/**
	 * @return the option code of this screen, not offered in its overflow menu ("" or null: none)
	 */
	public abstract String getOverflowMenuCode();

	/**
	 * The toolbar of the layout becomes the action bar, unless the subclass made it so itself.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		// getSupportActionBar stays null until a toolbar is set, so a subclass that set its own in
		// onCreate is left as it is.
		if (toolbar != null && getSupportActionBar() == null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Rebuilt on each call, so that the subclasses add their items after super on every call.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu and the map are both emptied first; otherwise every invalidation would append
		// duplicate items.
		menu.clear();
		optionsMenu.clear();
		ConfigManager configManager = ConfigManager.getInstance(this);
		configManager.loadMenuLabels();
		List<String> options = configManager.getOptionsMenus();
		SubMenu subMenu = menu.addSubMenu(1, MyOrangeActivity.SUB_MENU_ID, 2, "");
		for (int i = 0; i < options.size(); i++) {
			String code = options.get(i);
			// Ids come from the index in the full list, not from the count of items added, so
			// skipping this screen's code leaves a gap. With options [a, b, c] and b skipped, a
			// gets 11 and c gets 13. equals against null is false, so a null code skips nothing.
			if (!code.equals(getOverflowMenuCode())) {
				MenuItem item = subMenu.add(1, FIRST_OPTION_ID + i, i, configManager.getMenuLabel(code));
				optionsMenu.put(item.getItemId(), code);
			}
		}
		// The submenu's own item is the three-dot button, always shown in the bar.
		MenuItem subMenuItem = subMenu.getItem();
		subMenuItem.setIcon(R.drawable.ic_menu_more_vert);
		MenuItemCompat.setShowAsAction(subMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		if (refreshing) {
			// The refresh layout as action view shows the spinner; the item is disabled, so it
			// can't be picked.
			MenuItem refreshItem = menu.add(2, MyOrangeActivity.MENU_REFRESH, 0, "");
			refreshItem.setEnabled(false);
			MenuItemCompat.setShowAsAction(refreshItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			MenuItemCompat.setActionView(refreshItem, R.layout.option_menu_refresh);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen like back. isFinishing keeps a screen that is already closing
		// from going back a second time.
		if (item.getItemId() == android.R.id.home) {
			if (!isFinishing()) {
				onBackPressed();
			}
			return true;
		}
		String code = optionsMenu.get(item.getItemId());
		if (code != null) {
			MyLog.d(TAG, code + "...");
			Class<?> optionClass = ConfigManager.getInstance(this).getMenuClass(code);
			if (optionClass != null) {
				Intent intent = new Intent(this, optionClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Only settings is started for a result, so that onActivityResult can react to its
				// changes.
				if (code.equals("settings")) {
					startActivityForResult(intent, MyOrangeActivity.SETTINGS_REQUEST_CODE);
				} else {
					startActivity(intent);
				}
			}
			// Returns true even when no class is configured for the code, so the click goes no
			// further.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A settings change that needs it restarts the main screen, which the stack holds below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Settings.onActivityResult decides whether the change needs a restart.
		if (requestCode == MyOrangeActivity.SETTINGS_REQUEST_CODE && Settings.onActivityResult(TAG, this, data)) {
			Intent intent = new Intent(this, MyOrangeActivity.class);
			// the main screen below is brought back (onNewIntent) and restarts itself in onResume
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(OverflowMenuManager.RESTART_ACTIVITY, true);
			startActivity(intent);
		}
	}

	/**
	 * Called around a fragment's refresh. The invalidation makes onPrepareOptionsMenu run again,
	 * which adds or drops the spinner.
	 */
	@Override
	public void onPreRefresh() {
		refreshing = true;
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onPostRefresh() {
		refreshing = false;
		supportInvalidateOptionsMenu();
	}

	/**
	 * These screens have no side menu.
	 */
	@Override
	public void updateMenuLabel(String menuCode, String menuLabel) {
	}
}
