/*
 * Lists the getNotifications answer minus the messages deleted on this device, and lets the user
 * delete some or all of them. parseResponse fills messages, and setData pushes that list to the
 * ViewLoader, the adapter and the options menu. switchSelectionMode changes the mode, and
 * onPrepareOptionsMenu then shows Edit or the two delete items. The fields messages, selected and
 * selectionMode are shared by the fragment and its inner adapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.orange.myorange.assistance.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetNotificationsResponse;
import com.orange.eden.data.model.notifications.Notification;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.assistance.messages.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;

/**
 * The messages from getNotifications, less those deleted on this device, unread ones in bold. In
 * selection mode (edit item or long press) a tap checks a message, and the selected ones or all
 * can be deleted; otherwise a tap opens MessagesDetailActivity.
 */
public class MessagesFragment extends MyOrangeAbstractFragment {

	/**
	 * Id of the delete-all menu item; the other item ids come from MyOrangeActivity.
	 */
	private static final int MENU_DELETE_ALL = 33;

	private MessagesAdapter adapter;
	/**
	 * The rows of the list, in order. List positions index this list directly.
	 */
	private ArrayList<Data> messages = new ArrayList<Data>();
	/**
	 * Holds the same Data objects as messages. Data does not override equals, so contains and
	 * remove match by identity, and a stale Data object from an earlier load never matches.
	 */
	private ArrayList<Data> selected = new ArrayList<Data>();
	private boolean selectionMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "MessagesFragment";
		MENU_CODE = getArguments().getString("MENU_CODE");
		MyOrangeApplication.addRefreshListener(MENU_CODE, this);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.assistance_messages, container, false);
		Utils.switchToUserLocale(getActivity());
		menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);
		adapter = new MessagesAdapter(getActivity());
		viewLoader = new ViewLoader(v.findViewById(R.id.waiting_layout), v.findViewById(R.id.empty_view), v.findViewById(android.R.id.list));
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A long press enters selection mode with the pressed row already checked. Returning true
		// consumes the press, so no item click follows for that row.
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!selectionMode) {
					switchSelectionMode(position);
				}
				return true;
			}
		});
	}

	public boolean isInSelectionMode() {
		return selectionMode;
	}

	/**
	 * Enters selection mode with the message at position selected (none for -1), or leaves it.
	 */
	public void switchSelectionMode(int position) {
		// selected is cleared in both directions, so leaving the mode drops the choices and
		// entering it starts from a fresh set. For example, switchSelectionMode(2) from normal
		// mode leaves selected holding only messages.get(2).
		selectionMode = !selectionMode;
		selected.clear();
		if (selectionMode && position >= 0) {
			selected.add(messages.get(position));
		}
		adapter.notifyDataSetChanged();
		// The menu is rebuilt, and onPrepareOptionsMenu swaps Edit for the delete items or back.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (selectionMode) {
			MenuItemCompat.setShowAsAction(menu.add(1, MyOrangeActivity.MENU_DELETE, 1, R.string.messages_delete), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			MenuItemCompat.setShowAsAction(menu.add(1, MENU_DELETE_ALL, 1, R.string.messages_delete_all), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		} else if (!messages.isEmpty()) {
			MenuItemCompat.setShowAsAction(menu.add(1, MyOrangeActivity.MENU_EDIT, 1, R.string.messages_edit), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MyOrangeActivity.MENU_EDIT:
			StatisticsManager.getInstance(getActivity()).sendClickEvent(StatisticsManager.MESSAGES_EDIT_CLIC_ID);
			// Edit is shown only outside selection mode, so -1 enters the mode with nothing
			// checked.
			switchSelectionMode(-1);
			return true;
		case MyOrangeActivity.MENU_DELETE:
			StatisticsManager.getInstance(getActivity()).sendClickEvent(StatisticsManager.MESSAGES_DELETE_CLIC_ID);
			// Copies are passed because delete removes items from messages while it loops. Looping
			// over messages itself in that way would throw ConcurrentModificationException.
			delete(new ArrayList<Data>(selected));
			return true;
		case MENU_DELETE_ALL:
			StatisticsManager.getInstance(getActivity()).sendClickEvent(StatisticsManager.MESSAGES_DELETE_ALL_CLIC_ID);
			delete(new ArrayList<Data>(messages));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The deleted flag is saved per message id, so parseResponse drops these messages again on
	 * every later load. delete is reached only from selection mode, and switchSelectionMode(-1)
	 * leaves that mode. setData then updates the empty view and the menu.
	 */
	private void delete(ArrayList<Data> deleted) {
		for (Data data : deleted) {
			data.setMessageDeleted(getActivity());
			messages.remove(data);
		}
		switchSelectionMode(-1);
		setData();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Data data = messages.get(position);
		if (selectionMode) {
			// This toggles the message: if it was not in selected, remove returns false and the
			// message is added.
			if (!selected.remove(data)) {
				selected.add(data);
			}
			adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(getActivity(), MessagesDetailActivity.class);
			// Data is Serializable, so the message travels in the Intent as it is.
			intent.putExtra(MessagesDetailActivity.DATA, data);
			startActivity(intent);
			Utils.overridePendingTransitionLaunch(getActivity());
		}
	}

	@Override
	protected void parseResponse(EdenResponse response) {
		messages.clear();
		// The old selection is dropped, because its objects are not in the new list.
		selected.clear();
		GetNotificationsResponse content = (GetNotificationsResponse) response.getContent();
		// A null list of notifications leaves the page empty rather than failing.
		if (content.getNotifications() != null) {
			for (Notification notification : content.getNotifications()) {
				Data data = new Data(notification);
				if (!data.isMessageDeleted(getActivity())) {
					messages.add(data);
				}
			}
		}
	}

	@Override
	protected void setData() {
		MyLog.d(TAG, "setData");
		// The list goes to the ViewLoader built in onCreateView over the waiting, empty and list
		// views.
		viewLoader.setData(messages);
		adapter.notifyDataSetChanged();
		// This refreshes the menu, so Edit appears or disappears as the list becomes non-empty or
		// empty.
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * getNotifications answers are not cached: the list comes from the server only.
	 */
	@Override
	protected void getDataFromCache() {
	}

	@Override
	protected void getData() {
		((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
		EdenLibManager.getData(getActivity(), EdenManager.METHOD_GET_NOTIFICATIONS, null, this);
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void sendStats() {
		// With the capptain engine inside a MyOrangeActivity, the view is sent as a click event;
		// every other case sends a view event.
		if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals("capptain") && getActivity() instanceof MyOrangeActivity) {
			StatisticsManager.getInstance(getActivity()).sendClickEvent(StatisticsManager.MESSAGES_VIEW_ID);
		} else {
			StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), StatisticsManager.MESSAGES_VIEW_ID);
		}
	}

	/**
	 * A row per message: icon, text (bold while unread), date, and a check box in selection mode.
	 */
	private class MessagesAdapter extends BaseAdapter {

		private Context context;

		MessagesAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old contents, so every field below is set again on each
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.assistance_messages_item, parent, false);
			}
			Data data = messages.get(position);
			int iconId = Utils.getDrawableResourceIdByEdenId(context, data.linkToIcon);
			// The icon is looked up by the message's icon name first, then "info" is tried. If
			// both are missing, the icon is hidden but still takes its space.
			if (iconId == -1) {
				iconId = Utils.getDrawableResourceIdByEdenId(context, "info");
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.msg_icon);
			if (iconId != -1) {
				icon.setImageResource(iconId);
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
			TextView text = (TextView) convertView.findViewById(R.id.msg_text);
			text.setText(data.message);
			// Unread messages are bold, and any id never marked as read counts as unread.
			text.setTypeface(null, data.isMessageRead(context) ? Typeface.NORMAL : Typeface.BOLD);
			((TextView) convertView.findViewById(R.id.msg_date)).setText(data.getDate(context));
			CheckBox check = (CheckBox) convertView.findViewById(R.id.msg_check);
			check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
			// The check state is reset on every bind, because recycled rows would otherwise keep
			// another message's state.
			check.setChecked(selected.contains(data));
			return convertView;
		}
	}
}
