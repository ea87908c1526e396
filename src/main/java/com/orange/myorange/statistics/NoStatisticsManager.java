/*
 * Implements every event and lifecycle call of the statistics manager as an empty method, so
 * callers can use the same API when no tracking tool is present and nothing is sent or recorded.
 * init and setStatActivation are not overridden, so they keep the parent behaviour.
 */
package com.orange.myorange.statistics;

import android.app.Activity;

/**
 * Manager used only if no statistics tools is embedded into the application
 */
public class NoStatisticsManager extends StatisticsManager {

	@Override
	public void sendViewEvent(Activity context, String screenId) {

	}

	@Override
	public void sendViewEvent(Activity context, String screenId, String id) {

	}

	@Override
	public void sendClickEvent(String actionId) {

	}

    @Override
    public void sendClickEvent(String actionId, boolean standalone) {

    }

	@Override
	public void sendClickEvent(String actionId, String id) {
	}

	@Override
	public void sendClickEvent(String actionId, String id, String id2) {
	}

    @Override
    public void sendClickEvent(String actionId, String id, boolean standalone) {
    }

    @Override
    public void sendClickEvent(String actionId, String id, String id2, boolean standalone) {
    }

    @Override
	public void sendBoolInfoEvent(String actionId, boolean value) {

	}

	@Override
	public void sendStringInfoEvent(String actionId, String value) {

	}

	@Override
	public void sendErrorEvent(String actionId) {

	}

	@Override
	public void onActivityResumed(Activity context) {

	}

	/**
	 * Nothing to end here, since sendViewEvent never starts a view in this manager.
	 */
	@Override
	public void onActivityPaused(Activity context) {

	}
}
