/*
 * Receives the index and the OverlayItem of the pin whose balloon was tapped in BubbleOverlayItem.
 */
package com.orange.myorange.assistance.shops.ui;

import com.google.android.maps.OverlayItem;

/**
 * Told when the balloon of a pin is tapped.
 */
public interface BalloonTapListener {

	void onBalloonTap(int index, OverlayItem item);
}
