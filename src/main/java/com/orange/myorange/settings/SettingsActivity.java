/*
 * Shows the configured settings as a list and tracks which of them the user changed before
 * returning a result. onCreate reads the settings item names from ConfigManager and records each
 * item's preference key and its starting value in tables keyed by item name. Rows of type "check"
 * toggle in place and save at once. Tapping a "list" row opens a dialog fragment. Each save comes
 * back through completeSettings, which compares the stored value with the start value and with the
 * last value shown. On back, returnToActivity turns those flags into result extras, including
 * whether an app restart is needed.
 */
package com.orange.myorange.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.settings.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends AbstractOverflowMenuActivity implements SettingsCallBack, AdapterView.OnItemClickListener{
	/**
	 * Reads the outer datas field on every call, so after setDatas replaces the list,
	 * notifyDataSetChanged is enough.
	 */
	protected class MySettingsAdapter extends BaseAdapter {

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled views keep their holder in the view tag. A freshly inflated view has no tag
		 * yet, so its holder is created here.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater mInflater = LayoutInflater.from(SettingsActivity.this);
				view = mInflater.inflate(R.layout.settings_list_item, null);
			}
			SettingsViewHolder holder = (SettingsViewHolder) view.getTag();
			if (holder == null) {
				holder = new SettingsViewHolder(view);
				view.setTag(holder);
			}
			holder.update((Data)getItem(position));

			return view;
		}
	}

	/**
	 * One layout serves both row kinds. update shows either the checkable title or the plain title
	 * and hides the other.
	 */
	private class SettingsViewHolder {
		private CheckedTextView titleCheck;
		private TextView title;
		private TextView summary;
		private View view;

		public SettingsViewHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.title);
			this.titleCheck = (CheckedTextView) view.findViewById(R.id.title_check);
			this.summary = (TextView) view.findViewById(R.id.summary);
			this.view = view;
		}


		public void update(final Data data) {
			if (data.type.equals("check")) {
				titleCheck.setText(data.title);
				// The stored string is read with parseBoolean, so anything other than "true" in
				// any case counts as unchecked.
				boolean checked = Boolean.parseBoolean(PrefManager.getPreferencesValue(SettingsActivity.this, data.key, data.defaultValue));
				if (data.shortDescription != null) {
					summary.setText(data.shortDescription);
				} 
				titleCheck.setChecked(checked);
				// Both the whole row and the checkbox get the toggle, so a tap on either saves the
				// new state.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						performCheckSetting(data);

					}

				});
				titleCheck.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						performCheckSetting(data);

					}
				});
				titleCheck.setVisibility(View.VISIBLE);
				title.setVisibility(View.GONE);

			} else {
				title.setText(data.title);
				// The index is used straight into the entries array, so entries and entryValues
				// must match position for position. For example, values {"fr","en"} with "en"
				// saved gives index 1 and shows entries[1].
				int index = PrefManager.getIndexOfSavedValue(SettingsActivity.this, data.key, data.defaultValue, data.entryValues);
				if (index != -1) {
					String[] entries = getResources().getStringArray(data.entries);
					summary.setText(entries[index]);
				} else {
					MyLog.e(TAG, "No index found");
				}

				// A row recycled from a check setting drops its listener, so the list item click
				// opens the dialog.
				view.setOnClickListener(null);
				view.setClickable(false);
				titleCheck.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Toggles first, then saves the new checked state as "true" or "false", which is the form
		 * update() parses back, and completes the setting as the dialogs do.
		 */
		private void performCheckSetting(Data data) {
			titleCheck.toggle();
			boolean checked = titleCheck.isChecked();
			Settings.saveSetting(SettingsActivity.this, SettingsActivity.this, data.key, String.valueOf(checked), data.data);
		}

	}
	private ListView mListView;

	private MySettingsAdapter mAdapter = new MySettingsAdapter();
	private List<Data> datas = new ArrayList<Data>();
	private ActionBar actionBar;

	List<String> settingsItems;

	/**
	 * The value each item had when the screen opened, with "" when nothing is stored.
	 * completeSettings compares against it to decide whether the item changed.
	 */
	private Hashtable<String, String> settingValueAtStart = new Hashtable<String,String>();

	/**
	 * Holds one flag per item, set to false in onCreate and recomputed on each save.
	 * returnToActivity reads these flags.
	 */
	private Hashtable<String, Boolean> settingChanged = new Hashtable<String,Boolean>();
	/**
	 * The value last accepted for display, used to spot a real change after a save.
	 */
	private Hashtable<String, String> lastSettingValue = new Hashtable<String,String>();

	/**
	 * Maps each config item name to its preference key, since saves report keys but the tables are
	 * keyed by item.
	 */
	private Hashtable<String, String> settingKey = new Hashtable<String,String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAG is set here, before init, so every later log line carries it.
		TAG = "SettingsActivity";
		setContentView(R.layout.settings_list);

		// fetch configuration
		ConfigManager mConfigManager ;
		mConfigManager = ConfigManager.getInstance(this);
		// save initials settings items list


		settingsItems =  mConfigManager.getSettingsItems();

		// initialize setting changed table & setting value after update table
		String key;
		// All four tables get an entry per item here. The lookups that follow in completeSettings
		// and returnToActivity depend on those entries.
		for (String item : settingsItems) {
			key=mConfigManager.getSettingsKey(item);
			settingKey.put(item, key);
			settingValueAtStart.put(item, PrefManager.getPreferencesValue(this, key, ""));
			lastSettingValue.put(item, PrefManager.getPreferencesValue(this, key, ""));
			settingChanged.put(item, false);
		}

		// init is also re-run after a language change to rebuild the title, labels and rows.
		init();

	}

	private void init() {
		Utils.switchToUserLocale(this);
		ConfigManager.getInstance(this).loadMenuLabels();
		setTitle(this.getString(R.string.settings));
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		createSettingsFromResources();

	}


	/**
	 * Build the settings list from the configuration
	 */

	private void createSettingsFromResources() {
		// The rebuilt list is the same object the adapter reads. Clearing it stops a second init
		// from adding duplicate rows.
		datas.clear();

		String title;
		String description;
		String shortDescription;

		ConfigManager mConfigManager ;
		mConfigManager = ConfigManager.getInstance(this);

		for (String item : settingsItems) {
			Data data = new Data();

			data.key = mConfigManager.getSettingsKey(item);

			// don't  show notifications settings is android version is too old
			if ("notifs_allow_key".equals(data.key) && Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO) {
				continue;
			}

			title = mConfigManager.getSettingsTitle(item);

			// The configuration holds resource names. They are resolved here to a string and to
			// array ids in the current resources.
			data.title = Utils.getStringByResourceName(this,title);
			data.entries = Utils.getArrayIdByResourceName(this, mConfigManager.getSettingsEntries(item));
			data.entryValues = Utils.getArrayIdByResourceName(this, mConfigManager.getSettingsEntryValues(item));
			data.defaultValue = mConfigManager.getSettingsdefaultValue(item);
			data.data = mConfigManager.getSettingsData(item);

			description = mConfigManager.getSettingsDescription(item);
			if(description != null) {
				data.description = Utils.getStringByResourceName(this, description);
			} 

			shortDescription = mConfigManager.getSettingsShortDescription(item);

			if(shortDescription != null) {
				data.shortDescription = Utils.getStringByResourceName(this, shortDescription);
			} 

			data.type = mConfigManager.getSettingsType(item);
			datas.add(data);
		}
		setDatas(datas);	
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
		// Rows read their values from preferences in update, so refreshing here shows values
		// changed while the screen was away.
		mAdapter.notifyDataSetChanged();

		// Start Analytics
		StatisticsManager.getInstance(SettingsActivity.this).sendViewEvent((SettingsActivity.this),"settings_view" );
		// End Analytics

	}


	@Override
	public String getOverflowMenuCode() {
		return "settings";
	}

	/**
	 * Send settings information to the previous activity
	 */
	private void returnToActivity() {
		// Create intent to deliver some kind of result data
		Intent returnIntent = new Intent();
		returnIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		String key;
		boolean appRestart = false;

		ConfigManager mConfigManager ;
		mConfigManager = ConfigManager.getInstance(this);

		// Each item adds a boolean extra named after its key plus "_changed". For example, a
		// changed "language_key" gives "language_key_changed" = true.
		for (String item : settingsItems) {
			key=settingKey.get(item);
			if (settingChanged.get(item)) {
				MyLog.i(TAG, item +" setting was changed :" +PrefManager.getPreferencesValue(this, key, null));
				// give settings key with changed at the end
				returnIntent.putExtra(key+"_changed",true);
				// A single changed item whose config asks for a restart is enough to set
				// settings_restart_app.
				if(mConfigManager.getSettingsRestartApp(item)) {
					MyLog.i(TAG, "this setting needs to restart application");
					appRestart = true;
				} else {
					MyLog.i(TAG, "this setting do not need to restart application");
				}
			} else {
				MyLog.i(TAG, item +" was not changed in settings"); 
				// give settings key with not changed at the end
				returnIntent.putExtra(key+"_changed",false);
			}		 
		}

		if (appRestart) {
			returnIntent.putExtra("settings_restart_app", true);
		} else {
			returnIntent.putExtra("settings_restart_app", false);
		}


		// The result is set before finishing so the calling activity receives it.
		setResult(RESULT_OK,returnIntent);     
		finish();
	}

	/**
	 * back button manager.
	 */    
	@Override
	public void onBackPressed() {
		MyLog.v(TAG, "home pressed : returnToActivity");
		returnToActivity();
		super.onBackPressed();
	}

	public void setDatas(List<Data> datas) {
		this.datas = datas;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Called after a value is saved, with its preference key. Only the first item with that key is
	 * handled.
	 */
	public void completeSettings(String settingsKey) {
		MyLog.d(TAG, "onDialogDismiss");
		String newValue ="";

		// check if updated value is different from initial value
		for (String item : settingsItems) {
			if (settingsKey.equals(settingKey.get(item))) {
				newValue = PrefManager.getPreferencesValue(this, settingsKey, null);
				// The changed flag compares against the start value, ignoring case, so switching a
				// setting back clears it. Start "false", save "true", gives true; saving "false"
				// again gives false.
				settingChanged.put(item, !(newValue.equalsIgnoreCase(settingValueAtStart.get(item))));

				// if updated value is different than value shown in under text view
				if (!newValue.equalsIgnoreCase(lastSettingValue.get(item))) {
					MyLog.i(TAG, item +" was changed in dialog");


					// A language change rebuilds the list and the options menu so that labels are
					// looked up again.
					if(settingsKey.equals("language_key")){
						init();
						invalidateOptionsMenu();
					}  

					lastSettingValue.put(item, newValue);

				}
				break;	
			}
		}


		// Posted to the UI thread so the adapter is notified there, whichever thread calls this
		// method.
		runOnUiThread(new Runnable() {
			public void run() {
				mAdapter.notifyDataSetChanged();			 
			}
		});
	}

	/**
	 * Only "list" rows open a dialog here. Check rows are handled by their own click listeners.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MySettingsAdapter mAdapter = (MySettingsAdapter) mListView.getAdapter();
		final Data data =(Data)mAdapter.getItem(position);
		if (data.type.equals("list")) {
			SettingsDialogListFragment dialog = SettingsDialogListFragment.newInstance(this,1,data.title,data.entries,data.entryValues, data.key, data.description, data.data);

			dialog.show(getSupportFragmentManager(), null);

		} 
	}
}
