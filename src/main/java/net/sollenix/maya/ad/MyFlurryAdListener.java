/*
 * Logs every Flurry ad callback under one tag, with the ad space name appended straight after the
 * event name and no separator. Of all these callbacks, only ad opened and ad closed are passed on
 * to the game, through GL2JNIActivity.SendUserEvent.
 */
package net.sollenix.maya.ad;

import android.util.Log;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;

import net.sollenix.maya.GL2JNIActivity;

public class MyFlurryAdListener implements FlurryAdListener {
    private static final String TAG = "FlurryAdListener";

    @Override
    public void spaceDidReceiveAd(String adSpace) {
        Log.d(TAG, "spaceDidReceiveAd" + adSpace);
    }

    @Override
    public void spaceDidFailToReceiveAd(String adSpace) {
        Log.d(TAG, "spaceDidFailToReceiveAd" + adSpace);
    }

    /**
     * The answer is false for every ad space and ad type; the arguments are only logged.
     */
    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
        Log.d(TAG, "shouldDisplayAd" + adSpace);
        return false;
    }

    @Override
    public void onRenderFailed(String adSpace) {
        Log.d(TAG, "onRenderFailed" + adSpace);
    }

    @Override
    public void onApplicationExit(String adSpace) {
        Log.d(TAG, "onApplicationExit" + adSpace);
    }

    @Override
    public void onAdOpened(String adSpace) {
        Log.d(TAG, "onAdOpened" + adSpace);
        // user event: Flurry ad opened
        GL2JNIActivity.SendUserEvent(50);
    }

    @Override
    public void onAdClosed(String adSpace) {
        Log.d(TAG, "onAdClosed" + adSpace);
        // user event: Flurry ad closed
        GL2JNIActivity.SendUserEvent(51);
    }

    /**
     * Clicks are only logged; unlike open and close they send no user event.
     */
    @Override
    public void onAdClicked(String adSpace) {
        Log.d(TAG, "onAdClicked" + adSpace);
    }

}
