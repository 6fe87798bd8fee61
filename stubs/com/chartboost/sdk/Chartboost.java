package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK (no network): a cache request is answered at once with a
 * blank placeholder interstitial, showing one records it, and a back press closes and dismisses
 * it. The delegate is asked and told as the SDK would.
 */
public class Chartboost {

	private static final Chartboost shared = new Chartboost();

	private ChartboostDelegate delegate;
	private final Set<String> cached = new HashSet<String>();
	/** The location of the interstitial on screen, or null. */
	public String shown;
	public int starts;
	public int stops;
	public boolean destroyed;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
		cached.clear();
		shown = null;
		starts = stops = 0;
		destroyed = false;
	}

	public ChartboostDelegate getDelegate() {
		return delegate;
	}

	public void onStart(Activity activity) {
		starts++;
	}

	public void onStop(Activity activity) {
		stops++;
	}

	public void onDestroy(Activity activity) {
		destroyed = true;
	}

	public void startSession() {
	}

	public void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location)) {
			cached.add(location);
			delegate.didCacheInterstitial(location);
		}
	}

	public boolean hasCachedInterstitial(String location) {
		return cached.contains(location);
	}

	public void showInterstitial(String location) {
		if (cached.contains(location) && delegate.shouldDisplayInterstitial(location)) {
			cached.remove(location);
			shown = location;
			delegate.didShowInterstitial(location);
		}
	}

	/** Closes a shown interstitial and reports it; false when none is shown. */
	public boolean onBackPressed() {
		if (shown == null)
			return false;
		String location = shown;
		shown = null;
		delegate.didCloseInterstitial(location);
		delegate.didDismissInterstitial(location);
		return true;
	}
}
