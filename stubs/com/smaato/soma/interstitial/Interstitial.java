package com.smaato.soma.interstitial;

import android.content.Context;

/**
 * Stand-in for Smaato's interstitial (no network): a load is answered at once with a blank
 * placeholder ad, which is ready until shown.
 */
public class Interstitial {

	private boolean ready;
	/** How many interstitials were shown. */
	public static int shown;

	public Interstitial(Context context, String publisherId, String adSpaceId) {
	}

	public void asyncLoadNewBanner() {
		ready = true;
	}

	public boolean isInterstitialReady() {
		return ready;
	}

	public void show() {
		if (ready) {
			ready = false;
			shown++;
		}
	}
}
