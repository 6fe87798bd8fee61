package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics and ads SDK (no network): it records the session's start and
 * end and every event logged or ended; an ad request during a session is answered at once with a
 * blank placeholder takeover, which getAd shows when the listener agrees.
 */
public class FlurryAgent {

	public static boolean sessionActive;
	/** Logged events as "name {params} timed", ended ones as "end name". */
	public static final List<String> events = new ArrayList<String>();
	public static final Map<String, Map<String, String>> eventParams = new HashMap<String, Map<String, String>>();
	/** How many takeovers were shown. */
	public static int adsShown;
	private static FlurryAdListener adListener;

	public static void onStartSession(Context context, String apiKey) {
		sessionActive = true;
	}

	public static void onEndSession(Context context) {
		sessionActive = false;
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		events.add(eventId + " " + parameters + (timed ? " timed" : ""));
		eventParams.put(eventId, parameters);
	}

	public static void endTimedEvent(String eventId) {
		events.add("end " + eventId);
	}

	public static void setAdListener(FlurryAdListener listener) {
		adListener = listener;
	}

	public static boolean isAdAvailable(Context context, String adSpace, FlurryAdSize size, long timeout) {
		if (!sessionActive)
			return false;
		if (adListener != null)
			adListener.spaceDidReceiveAd(adSpace);
		return true;
	}

	public static boolean getAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size, long timeout) {
		if (!sessionActive || (adListener != null && !adListener.shouldDisplayAd(adSpace, FlurryAdType.WEB_TAKEOVER)))
			return false;
		adsShown++;
		if (adListener != null)
			adListener.onAdOpened(adSpace);
		return true;
	}
}
