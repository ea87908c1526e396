/*
 * Declares the single outcome callback that AuthentSwitchManager invokes when a dialog sequence
 * ends.
 */
package com.orange.myorange.util.authent;

/**
 * Told when the network authentication dialogs are over.
 */
public interface AuthentSwitchListener {
	void onAuthenticationDone(boolean succeeded);
}
