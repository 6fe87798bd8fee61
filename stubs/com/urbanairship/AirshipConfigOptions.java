package com.urbanairship;

import android.content.Context;

/**
 * Stand-in for Urban Airship's options (push is not rebuilt): development until set otherwise.
 */
public class AirshipConfigOptions {

	public boolean inProduction;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
