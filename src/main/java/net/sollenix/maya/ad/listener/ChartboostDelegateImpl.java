/*
 * Answers Chartboost's questions and reacts to its interstitial and more-apps events for one
 * ChartboostAdProvider. Showing an interstitial is gated by GL2JNIActivity.bannerAdsEnabled, while
 * requests are always allowed. A failed load clears the provider's ready flag, and a dismissal
 * caches the next interstitial for the same location. The more-apps callbacks allow every step and
 * otherwise only log.
 */
package net.sollenix.maya.ad.listener;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.ad.provider.ChartboostAdProvider;

public class ChartboostDelegateImpl implements ChartboostDelegate {

    private static final String TAG = "ChartboostAdProviderDelegateImpl";

    private ChartboostAdProvider chartboostAdProvider;

    public ChartboostDelegateImpl(ChartboostAdProvider chartboostAdProvider) {
        this.chartboostAdProvider = chartboostAdProvider;
    }

    /**
     * The static flag is read on each call, so changing it affects the next interstitial without
     * rebuilding the delegate.
     */
    @Override
    public boolean shouldDisplayInterstitial(String location) {
        Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
        return GL2JNIActivity.bannerAdsEnabled;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
        return true;
    }

    @Override
    public void didCacheInterstitial(String location) {
        Log.i(TAG, "INTERSTITIAL '" + location + "' CACHED");
    }

    /**
     * Clears the provider's ready flag; nothing in this class sets it back to true.
     */
    @Override
    public void didFailToLoadInterstitial(String location) {
        chartboostAdProvider.setReady(false);
        Log.i(TAG, "INTERSTITIAL '" + location + "' REQUEST FAILED");
    }

    /**
     * Caches again at the same location, so an interstitial is loaded in advance for the next
     * show.
     */
    @Override
    public void didDismissInterstitial(String location) {
        chartboostAdProvider.getChartboost().cacheInterstitial(location);
        Log.i(TAG, "INTERSTITIAL '" + location + "' DISMISSED");
    }

    @Override
    public void didCloseInterstitial(String location) {
        Log.i(TAG, "INSTERSTITIAL '" + location + "' CLOSED");
    }

    @Override
    public void didClickInterstitial(String location) {
        Log.i(TAG, "DID CLICK INTERSTITIAL '" + location + "'");
    }

    @Override
    public void didShowInterstitial(String location) {
        Log.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
    }

    /**
     * Each more-apps step is allowed unconditionally, unlike interstitial display.
     */
    @Override
    public boolean shouldDisplayLoadingViewForMoreApps() {
        return true;
    }

    @Override
    public boolean shouldRequestMoreApps() {
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps() {
        Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
        return true;
    }

    @Override
    public void didFailToLoadMoreApps() {
        Log.i(TAG, "MORE APPS REQUEST FAILED");
    }

    @Override
    public void didCacheMoreApps() {
        Log.i(TAG, "MORE APPS CACHED");
    }

    @Override
    public void didDismissMoreApps() {
        Log.i(TAG, "MORE APPS DISMISSED");
    }

    @Override
    public void didCloseMoreApps() {
        Log.i(TAG, "MORE APPS CLOSED");
    }

    @Override
    public void didClickMoreApps() {
        Log.i(TAG, "MORE APPS CLICKED");
    }

    @Override
    public void didShowMoreApps() {
        Log.i(TAG, "MORE APPS SHOWED");
    }

    /**
     * Lets interstitials be requested even in the app's first session.
     */
    @Override
    public boolean shouldRequestInterstitialsInFirstSession() {
        return true;
    }
}
