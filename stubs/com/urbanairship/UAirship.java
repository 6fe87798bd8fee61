package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for Urban Airship's take-off: records that it flew and with which options.
 */
public class UAirship {

	private static AirshipConfigOptions options;

	public static void takeOff(Application application, AirshipConfigOptions airshipConfigOptions) {
		options = airshipConfigOptions;
	}

	public static boolean isFlying() {
		return options != null;
	}

	public static AirshipConfigOptions getOptions() {
		return options;
	}
}
