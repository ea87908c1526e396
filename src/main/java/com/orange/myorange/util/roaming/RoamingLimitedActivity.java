/*
 * Same roaming screen and don't-warn handling as RoamingActivity, with the limited-mode message.
 */
package com.orange.myorange.util.roaming;

import com.orange.myorange.R;

/**
 * Roaming warning shown before the start-up data is fetched: the app then works with less.
 */
public class RoamingLimitedActivity extends RoamingActivity {

	@Override
	protected int getMessageId() {
		return R.string.roaming_limited_message;
	}
}
