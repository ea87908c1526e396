/*
 * Hosts a single full-screen fragment in R.id.genericFragment, tagged "content", and chooses it
 * from the intent extras. The extras give either a fragment class name under INTENT_FRAGMENT_CLASS
 * or a "MENU_CODE" that ConfigManager resolves to a class and an optional URL. The chosen class is
 * instantiated through its no-argument constructor and receives a clone of the extras as its
 * arguments. On recreation the fragment restored under "content" is removed and rebuilt from the
 * extras. The toolbar's home button acts as Back.
 */
package com.orange.myorange.util.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

import java.lang.reflect.Constructor;

/**
 * Generic fragment activity
 * 
 * <p>
 * Usefull activity to load a fullscreen fragment using the fragment or menu code set in the
 * extra of the activity intent
 * 
 */
public class GenericFragmentActivity extends AbstractOverflowMenuActivity {

	public static final String TAG = GenericFragmentActivity.class.getName();

	public static final String INTENT_FRAGMENT_CLASS = "fragment_class";

	/**
	 * The fragment shown under tag "content"; clearFragments removes it before a replacement is
	 * added.
	 */
	private Fragment currentFragment;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyLog.v(TAG, "onCreate");

		Utils.switchToUserLocale(this);

		setContentView(R.layout.myorange_fragment_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();

		// Both branches rebuild the fragment from the extras. The restore branch first looks up
		// the restored fragment so that clearFragments removes it instead of leaving two fragments
		// in the container.
		if (savedInstanceState == null) {
			// first creation: build the fragment from the intent extras
			loadFragment();
		} else {
			// can occur after configuration change or process restart
			currentFragment = getSupportFragmentManager().findFragmentByTag("content");
			// Replaces the fragment the system restored under "content" with a fresh one built from
			// the intent extras.
			loadFragment();
		}
	}

	@Override
	public String getOverflowMenuCode() {
		return "";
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
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			MyLog.d(TAG, "Home...");
			// Home acts as Back, and the item is still passed on to the superclass.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		MyLog.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// Only replaces the stored intent; the shown fragment is not rebuilt here, and
		// loadFragment, which onCreate alone calls, reads the new extras on a later creation.
		setIntent(intent);
	}


	/**********************************************************/
	/************************* methods ************************/
	/**********************************************************/

	private void loadFragment() {
		MyLog.i(TAG, "loadFragment");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			MyLog.i(TAG, "Arguments are not null");

			// A class name takes precedence over MENU_CODE, which is read only when no class name
			// is present.
			String fragmentClassname = (String) extras.get(INTENT_FRAGMENT_CLASS);
			Class<?> fragmentClass = null;
			if (fragmentClassname != null) {
				MyLog.i(TAG, "fragmentClassname=" + fragmentClassname);
				try {
					// If the class is not found, fragmentClass stays null, so createFragment
					// returns null; the old fragment is still removed and nothing replaces it.
					fragmentClass = Class.forName(fragmentClassname);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					MyLog.e(TAG, "Failed to get Menu Class " + fragmentClassname, e);
				}
				clearFragments();
				currentFragment = createFragment(fragmentClass);
			} else {
				// get Fragment from menuCode
				String menuCode = (String) extras.get("MENU_CODE");
				MyLog.i(TAG, "menuCode=" + menuCode);
				clearFragments();
				currentFragment = createFragment(menuCode);
			}
			// A null result, from a failed lookup or instantiation, leaves the container empty.
			if (currentFragment != null) {
				addFragmentToStack(currentFragment, "content");
			}
		}
	}

	protected Fragment createFragment(Class<?> fClass) {

		if (fClass != null) {
			MyLog.v(TAG, " create Fragment of class" + fClass.getName());
			try {
				// The class needs a public no-argument constructor; any exception while creating
				// it is logged and gives null.
				Constructor<?> ctr = fClass.getConstructor();
				Fragment fragment = (Fragment) ctr.newInstance();
				Bundle extras = getIntent().getExtras();
				// The arguments are a clone of the extras bundle, not the bundle itself.
				fragment.setArguments((Bundle) extras.clone());
				return fragment;
			} catch (Exception e) {
				MyLog.v(TAG, "An exception occured while instanciating " + fClass.getName() + " class", e);
			}
		}
		return null;
	}

	protected Fragment createFragment(String menuCode) {

		MyLog.v(TAG, " createFragment Fragment of " + menuCode);
		// An unknown menu code gives a null class, and then null is returned.
		Class<?> fragmentClass = ConfigManager.getInstance(this).getMenuClass(menuCode);
		if (fragmentClass != null) {
			try {
				String url = ConfigManager.getInstance(this).getMenuUrl(menuCode);
				Constructor<?> ctr = fragmentClass.getConstructor();
				Fragment fragment = (Fragment) ctr.newInstance();
				Bundle extras = getIntent().getExtras();
				// MENU_CODE and, when a URL is configured, WEB_URL are put into the extras before
				// cloning, so the fragment receives them in its arguments.
				extras.putString("MENU_CODE", menuCode);
				if (url != null) {
					extras.putString("WEB_URL", url);
				}
				fragment.setArguments((Bundle) extras.clone());
				return fragment;
			} catch (Exception e) {
				MyLog.v(TAG, "An exception occured while instanciating " + fragmentClass.getName() + " class", e);
			}
		}

		return null;
	}

	private void addFragmentToStack(Fragment fragment, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// show the fragment if already added, otherwise add it
		if (fragment.isAdded()) {
			MyLog.v(TAG, " show Fragment tag" + tag);
			ft.show(fragment);
		} else {
			MyLog.v(TAG, " add Fragment tag" + tag);
			ft.add(R.id.genericFragment, fragment, tag);
		}
		currentFragment = fragment;

		// Allows the commit even after the activity's state has been saved, at the cost of losing
		// this transaction if the state is restored.
		ft.commitAllowingStateLoss();
	}

	private void clearFragments() {
		MyLog.v(TAG, "clearFragments");
		FragmentTransaction ft;
		ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.remove(currentFragment);
		}
		// This removal transaction is committed before the add transaction in loadFragment, so the
		// manager runs the removal first.
		ft.commit();
	}

}
