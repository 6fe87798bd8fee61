/*
 * Receives Flurry ad callbacks and only logs them, changing no provider state.
 */
package net.sollenix.maya.ad.listener;

import android.util.Log;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;

public class FlurryAdListenerImpl implements FlurryAdListener {

    private static final String TAG = "FlurryAdProviderListener";

    @Override
    public void spaceDidReceiveAd(String adSpace) {
        Log.d(TAG, "spaceDidReceiveAd " + adSpace);
    }

    /**
     * A failed fetch is only logged; nothing here tells the app the space has no ad.
     */
    @Override
    public void spaceDidFailToReceiveAd(String adSpace) {
        Log.d(TAG, "spaceDidFailToReceiveAd " + adSpace);
    }

    /**
     * Always true, so Flurry shows any ad it has for any space and type.
     */
    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType flurryAdType) {
        Log.d(TAG, "shouldDisplayAd " + adSpace + ", " + flurryAdType);
        return true;
    }

    @Override
    public void onRenderFailed(String adSpace) {
        Log.d(TAG, "onRenderFailed " + adSpace);
    }

    @Override
    public void onApplicationExit(String adSpace) {
        Log.d(TAG, "onApplicationExit " + adSpace);
    }

    @Override
    public void onAdOpened(String adSpace) {
        Log.d(TAG, "onAdOpened " + adSpace);
    }

    @Override
    public void onAdClosed(String adSpace) {
        Log.d(TAG, "onAdClosed " + adSpace);
    }

    @Override
    public void onAdClicked(String adSpace) {
        Log.d(TAG, "onAdClicked" + adSpace);
    }
}
