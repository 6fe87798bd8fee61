package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Millennial Media's ad view (no network): a request is answered at once with a
 * blank placeholder ad, or fails while a test has set noFill; displaying a fetched interstitial
 * records it and tells the listener.
 */
public class MMAdView extends View {

	public static final String BANNER_AD_TOP = "MMBannerAdTop";
	public static final String FULLSCREEN_AD_TRANSITION = "MMFullScreenAdTransition";

	public interface MMAdListener {
		void MMAdCachingCompleted(MMAdView adView, boolean success);

		void MMAdClickedToOverlay(MMAdView adView);

		void MMAdFailed(MMAdView adView);

		void MMAdOverlayLaunched(MMAdView adView);

		void MMAdRequestIsCaching(MMAdView adView);

		void MMAdReturned(MMAdView adView);
	}

	public static boolean noFill;

	private MMAdListener listener;
	private boolean hasAd;
	/** How many interstitials were displayed. */
	public int displayed;

	public MMAdView(Context context, String apid, String adType) {
		super(context);
		setBackgroundColor(0xFF3366CC);
		setMinimumWidth(320);
		setMinimumHeight(50);
	}

	public void setListener(MMAdListener listener) {
		this.listener = listener;
	}

	/** Requests a banner ad. */
	public void callForAd() {
		hasAd = !noFill;
		if (listener != null && hasAd)
			listener.MMAdReturned(this);
		else if (listener != null)
			listener.MMAdFailed(this);
	}

	/** Requests an interstitial to cache. */
	public void fetch() {
		if (listener != null)
			listener.MMAdRequestIsCaching(this);
		hasAd = !noFill;
		if (listener != null)
			listener.MMAdCachingCompleted(this, hasAd);
	}

	public boolean check() {
		return hasAd;
	}

	public boolean display() {
		if (!hasAd)
			return false;
		hasAd = false;
		displayed++;
		if (listener != null)
			listener.MMAdOverlayLaunched(this);
		return true;
	}
}
