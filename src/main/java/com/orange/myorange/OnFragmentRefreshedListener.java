/*
 * Callbacks from a fragment to its host: onPreRefresh when a data request starts, onPostRefresh
 * when the answer or a time-out ends it.
 */
package com.orange.myorange;

/**
 * Implemented by the activities hosting the menu fragments and tiles: they are told when a
 * fragment starts and ends loading its data, and may change their title or a side menu label.
 */
public interface OnFragmentRefreshedListener {

	public void onPreRefresh();

	public void onPostRefresh();

	public void setTitle(CharSequence title);

	public void updateMenuLabel(String menuCode, String menuLabel);
}
