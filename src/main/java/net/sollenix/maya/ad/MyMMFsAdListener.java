/*
 * Implements the Millennial Media ad listener by logging each callback name under one tag; it
 * keeps no state, never touches the ad view and passes nothing on to the rest of the program.
 */
package net.sollenix.maya.ad;

import android.util.Log;

import com.millennialmedia.android.MMAdView;

public class MyMMFsAdListener implements MMAdView.MMAdListener {
    private static final String TAG = "MMFsAdListener";

    /**
     * The success flag is not logged, so a finished cache and a failed one look the same in the
     * log.
     */
    @Override
    public void MMAdCachingCompleted(MMAdView adView, boolean success) {
        Log.d(TAG, "MMAdCachingCompleted");
    }

    @Override
    public void MMAdClickedToOverlay(MMAdView adView) {
        Log.d(TAG, "MMAdClickedToOverlay");
    }

    @Override
    public void MMAdFailed(MMAdView adView) {
        Log.d(TAG, "MMAdFailed");
    }

    @Override
    public void MMAdOverlayLaunched(MMAdView adView) {
        Log.d(TAG, "MMAdOverlayLaunched");
    }

    @Override
    public void MMAdRequestIsCaching(MMAdView adView) {
        Log.d(TAG, "MMAdRequestIsCaching");
    }

    @Override
    public void MMAdReturned(MMAdView adView) {
        Log.d(TAG, "MMAdReturned");
    }

}
