/*
 * Declares the callback that both setting dialogs pass, unchanged, to Settings.saveSetting.
 */
package com.orange.myorange.settings;

/**
 * Told when the setting stored under a key has been answered.
 */
public interface SettingsCallBack {
	void completeSettings(String key);
}
