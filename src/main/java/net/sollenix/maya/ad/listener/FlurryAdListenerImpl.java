package net.sollenix.maya.ad.listener;

import android.util.Log;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;

/**
 * Only logs. No callback here changes availability or display.
 */
public class FlurryAdListenerImpl implements FlurryAdListener {

    private static final String TAG = "FlurryAdProviderListener";

    @Override
    public void spaceDidReceiveAd(String s) {
        Log.d(TAG, "spaceDidReceiveAd " + s);
    }

    @Override
    public void spaceDidFailToReceiveAd(String s) {
        Log.d(TAG, "spaceDidFailToReceiveAd " + s);
    }

    @Override
    public boolean shouldDisplayAd(String s, FlurryAdType flurryAdType) {
        Log.d(TAG, "shouldDisplayAd " + s + ", " + flurryAdType);
        return true;
    }

    @Override
    public void onRenderFailed(String s) {
        Log.d(TAG, "onRenderFailed " + s);
    }

    @Override
    public void onApplicationExit(String s) {
        Log.d(TAG, "onApplicationExit " + s);
    }

    @Override
    public void onAdOpened(String s) {
        Log.d(TAG, "onAdOpened " + s);
    }

    @Override
    public void onAdClosed(String s) {
        Log.d(TAG, "onAdClosed " + s);
    }

    @Override
    public void onAdClicked(String s) {
        Log.d(TAG, "onAdClicked" + s);
    }
}
