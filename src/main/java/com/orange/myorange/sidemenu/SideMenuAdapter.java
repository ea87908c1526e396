package com.orange.myorange.sidemenu;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.myorange.R;

import java.io.IOException;
import java.util.List;

/**
 * ListAdapter to manage navigation drawer list elements
 *
 */
public class SideMenuAdapter extends BaseAdapter {
	private static final String TAG = SideMenuAdapter.class.getSimpleName();

	/**
	 * Position drawn with the accent background; compared against each row in
	 * updateMenuActionView.
	 */
	private int selectedPosition = 0;
	private final LayoutInflater mInflater;
	private final List<SideMenuItem> menu;
	private Context context;
	/**
	 * Last list passed to getView. setSelectedPos and updateMenuView look rows up in it by tag, so
	 * they find no row before the first getView.
	 */
	private ViewGroup parent;
	/**
	 * One player shared by all rows, so a new sound click can stop the one already playing.
	 */
	private MediaPlayer player;

	/**
	 * Constructor
	 *
	 * @param context
	 *            context containing the navigation drawer
	 * @param menu
	 *            items of the navigation drawer
	 * @param selectedPosition
	 *            the initial selected item
	 */
	public SideMenuAdapter(Context context, List<SideMenuItem> menu,
			int selectedPosition) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.selectedPosition = selectedPosition;
		this.menu = menu;
		this.context = context;
	}

	/**
	 * Return the item positon in the menu list according to the given item code
	 *
	 * @param code the item code to find in the menu list
	 * @return the position of the item in the menu list, -1 if the menu item doesn't exist in the menu list
	 */
	public int getItemPosition(String code) {
		// Stays -1 when no code matches. The comparison ignores case, and if codes repeat the
		// first match wins.
		int pos = -1;
		for (int i = 0; i <  menu.size(); i++) {
			SideMenuItem item = menu.get(i);
			if (item.getCode().equalsIgnoreCase(code)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	@Override
	public int getCount() {
		return menu.size();
	}

	@Override
	public SideMenuItem getItem(int position) {
		return menu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's own type is used as the view type. Values follow the types listed above
		// isEnabled.
		SideMenuItem item = getItem(position);
		return item.getType();
	}

	// Types: 0 = group, 1 = action, 2 = separator
	@Override
	public boolean isEnabled(int position) {
		// Group headers and separators cannot be clicked. Actions and any other type value are
		// enabled.
		return !(getItemViewType(position) == 0 ||
				getItemViewType(position) == 2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept so later selection and label updates can find rows by tag.
		this.parent = parent;
		// Any type other than 0 or 1 is drawn as a separator.
		return getItemViewType(position) == 0 ?
			getMenuGroupView(position, convertView, parent) :
			getItemViewType(position) == 1 ?
				getMenuActionView(position, convertView, parent) :
				getMenuSeparatorView(position, convertView, parent);
	}

	/**
	 * Set the selected menu item
	 *
	 * @param selectedPosition the selected item position in the menu list
	 */
	public void setSelectedPos(int selectedPosition) {
		// No change when the position is the same. While parent is null only the new position is
		// stored, and getView highlights it when it binds the rows.
		if (selectedPosition != this.selectedPosition) {
			int oldSelectedPosition = this.selectedPosition;
			this.selectedPosition = selectedPosition;
			if (parent == null) {
				return;
			}

			// Rows are tagged with their position, so only rows now on screen are found.
			// Off-screen rows get the right highlight when getView binds them again.
			View previousSelectedActionView = parent.findViewWithTag(oldSelectedPosition);
			if(previousSelectedActionView != null) {
				updateMenuActionView(oldSelectedPosition, previousSelectedActionView);
			}
			View actionView = parent.findViewWithTag(selectedPosition);
			if(actionView != null) {
				updateMenuActionView(selectedPosition, actionView);
			}
		}
	}

	private View getMenuGroupView(int position, View v, ViewGroup parent) {
		// A recycled view is reused only if it holds this layout's view; otherwise a fresh one is
		// inflated.
		if (v == null || v.findViewById(R.id.myorange_menu_group) == null) {
			v = mInflater.inflate(R.layout.sidemenu_group, parent, false);
		}
		v.setTag(position);
		TextView titleView = (TextView) v.findViewById(R.id.myorange_menu_group);
		titleView.setText(getItem(position).getLabel());
		// The first row has no divider above it and gets top padding instead.
		if(position == 0) {
			v.findViewById(R.id.separator).setVisibility(View.GONE);
			titleView.setPadding(context
					.getResources()
					.getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin),
					context.getResources().getDimensionPixelSize(R.dimen.navdrawer_vertical_margin),
					context.getResources().getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin),
					0);
		} else {
			v.findViewById(R.id.separator).setVisibility(View.VISIBLE);
			titleView.setPadding(context
							.getResources()
							.getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin),
					0,
					context.getResources().getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin),
					0);
		}

		return v;
	}

	private View getMenuSeparatorView(int position, View v, ViewGroup parent) {
		if (v == null || v.findViewById(R.id.myorange_menu_separator) == null) {
			v = mInflater.inflate(R.layout.sidemenu_separator, parent, false);
		}
		v.setTag(position);
		return v;
	}

	private View getMenuActionView(final int position, View v, ViewGroup parent) {
		if (v == null || v.findViewById(R.id.myorange_menu_action) == null) {
			v = mInflater.inflate(R.layout.sidemenu_action, parent, false);
		}
		v.setTag(position);
		// The last row gets extra bottom padding.
		if(position == getCount()-1) {
			v.setPadding(context
					.getResources()
					.getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin),
					0,
					context.getResources().getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin),
					context.getResources().getDimensionPixelSize(R.dimen.navdrawer_vertical_margin));
		} else {
			v.setPadding(context.getResources().getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin), 0,
					context.getResources().getDimensionPixelSize(R.dimen.navdrawer_horizontal_margin), 0);
		}
		updateMenuActionView(position, v);
		return v;
	}

	private void updateMenuActionView(final int position, View v) {
		final SideMenuItem menuItem = getItem(position);
		ImageView soundView = (ImageView)v.findViewById(R.id.myorange_menu_sound);
		ImageView icon = null;
		if(menuItem != null) {
			TextView titleView = (TextView) v.findViewById(R.id.myorange_menu_action);
			titleView.setText(menuItem.getLabel());
			icon = (ImageView) v.findViewById(R.id.myorange_menu_icon);
			Drawable drawable = menuItem.getIcon();
			if(icon != null && drawable != null) {
				icon.setImageDrawable(drawable);
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}

			final AssetFileDescriptor descriptor = menuItem.getSoundFile();
			if(descriptor != null) {
				soundView.setVisibility(View.VISIBLE);
				soundView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)  {
						// Stops any sound still playing and releases the old player before a new one
						// replaces it.
						if(player != null) {
							if(player.isPlaying())
								player.stop();
							player.release();
						}
						player = new MediaPlayer();
						try {
							// Plays only the slice of the asset given by the descriptor's offset
							// and length.
							player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
							player.prepare();
							player.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}});
			} else {
				soundView.setVisibility(View.GONE);
			}
		}
		// Highlights the selected row and marks its icon selected; other rows use the normal
		// selectors.
		if (position == selectedPosition) {
			v.setBackgroundColor(context.getResources().getColor(R.color.accent));
			soundView.setBackgroundResource(R.drawable.sound_selected_selector);
			icon.setSelected(true);
		} else {
			v.setBackgroundResource(R.drawable.menu_bg_selector);
			soundView.setBackgroundResource(R.drawable.sound_selector);
			icon.clearColorFilter();
			icon.setSelected(false);
		}
	}

	/**
	 * Must be called from the host's pause so a sound does not keep playing in the background.
	 */
	public void onPause() {
		if(player != null) {
			if(player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Refresh the display of a menu item
	 *
	 * @param position the item position in the menu list
	 */
	public void updateMenuView(int position) {
		// Refreshes only the label, and only for a row currently on screen.
		if(parent != null) {
			View convertView = parent.findViewWithTag(position);
			if(convertView != null) {
				TextView titleView = (TextView)convertView.findViewById(R.id.myorange_menu_action);
				SideMenuItem item = getItem(position);
				if(item != null) {
					titleView.setText(item.getLabel());
				}
			}
		}
	}
}
