package com.jirbo.adcolony;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK (no network): every configured zone has a blank placeholder
 * video ready at once, except while the SDK is paused.
 */
public class AdColony {

	static final Set<String> zones = new HashSet<String>();
	static boolean paused;
	public static int pauses;
	public static int resumes;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		zones.addAll(Arrays.asList(zoneIds));
	}

	public static void pause() {
		paused = true;
		pauses++;
	}

	public static void resume(Activity activity) {
		paused = false;
		resumes++;
	}
}
