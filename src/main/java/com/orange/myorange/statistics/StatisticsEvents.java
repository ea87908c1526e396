package com.orange.myorange.statistics;

import android.app.Activity;
import android.content.Context;

/**
 * Interface to implements for each statistics managers
 */
public interface StatisticsEvents {

	/**
	 * Init the statistics manager
	 * @param context the context
	 */
	public void init(Context context);

	/**
	 * Enable or disable the statistics
	 * @param activated: should this Statistics be active
	 */
	void setStatActivation(boolean activated);

	/**
	 * Send a view event if tracking is enabled and ready.
	 * @param context the context containing the current view
     * @param viewId the Id of the view
	 */
	public void sendViewEvent(Activity context, String viewId);

	/**
	 * Send a view event if tracking is enabled and ready, with an extra info value.
	 * @param context the context containing the current view
     * @param viewId the Id of the view
     * @param extraData extra data sent with the view
	 */
	public void sendViewEvent(Activity context, String viewId, String extraData);

	/**
	 * Send a click event if tracking is enabled and ready.
	 * @param actionId the id of the action
	 */
	public void sendClickEvent(String actionId);

    /**
     * Send a click event if tracking is enabled and ready.
     * @param actionId the id of the action
     * @param standalone true to send the event outside of the session
     */
    public void sendClickEvent(String actionId, boolean standalone);

    /**
	 * Send a click event if tracking is enabled and ready.
     * Add an extra data to the click event
	 * @param actionId the id of the action
     * @param extraData String value added to the sent event
	 */
	public void sendClickEvent(String actionId, String extraData);

	/**
	 * Send a click event if tracking is enabled and ready.
	 * Add up to 2 extra data to the click event
	 * @param actionId the id of the action
	 * @param extraData String value added to the sent event
	 * @param extra2Data String value added to the sent event
	 */
	public void sendClickEvent(String actionId, String extraData, String extra2Data);

    /**
     * Send a click event if tracking is enabled and ready.
     * Add an extra data to the click event
     * @param actionId the id of the action
     * @param extraData String value added to the sent event
     * @param standalone true to send the event outside of the session
     */
    public void sendClickEvent(String actionId, String extraData, boolean standalone);

    /**
     * Send a click event if tracking is enabled and ready.
     * Add up to 2 extra data to the click event
     * @param actionId the id of the action
     * @param extraData String value added to the sent event
     * @param extra2Data String value added to the sent event
     * @param standalone true to send the event outside of the session
     */
    public void sendClickEvent(String actionId, String extraData, String extra2Data, boolean standalone);

	/**
	 * Set if a information is active or not
	 * @param actionId the id of the information to set active or not
	 * @param value true is active, false if not
	 */
	public void sendBoolInfoEvent(String actionId, boolean value);

	/**
	 * Set a string information
	 * @param actionId the id of the information
	 * @param value the string value to link to this information
	 */
	public void sendStringInfoEvent(String actionId, String value);

	/**
	 * Send an error event with the code error as identifier.
	 * @param actionId identifier of the error
	 */
	public void sendErrorEvent(String actionId);

	/**
	 * On activity resumed
	 * @param context the context containing the current view
	 */
	public void onActivityResumed(Activity context);

	/**
	 * On activity paused
	 * @param context the context containing the current view
	 */
	public void onActivityPaused(Activity context);
}
