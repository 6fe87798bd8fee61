package com.urbanairship.push;

import com.urbanairship.UAirship;

/**
 * Stand-in for Urban Airship's push: records that push is on; like the real one, only after
 * take-off.
 */
public class PushManager {

	public static boolean pushEnabled;

	public static void enablePush() {
		if (!UAirship.isFlying())
			throw new IllegalStateException("Take off must be called before enabling push.");
		pushEnabled = true;
	}
}
