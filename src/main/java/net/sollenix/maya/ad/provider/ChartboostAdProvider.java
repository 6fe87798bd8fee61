/*
 * Shows Chartboost interstitials at one location behind FullScreenAdProvider. onCreate takes the
 * shared Chartboost and gives it a delegate bound to this provider, and onStart and onStop forward
 * the activity lifecycle. The ready flag together with Chartboost's own cache decides
 * availability, and the back key is offered to Chartboost.
 */
package net.sollenix.maya.ad.provider;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import net.sollenix.maya.ad.AdProvider;
import net.sollenix.maya.ad.FullScreenAdProvider;
import net.sollenix.maya.ad.listener.ChartboostDelegateImpl;

/**
 * Chartboost interstitials: ready once the session starts, until a load fails.
 */
public class ChartboostAdProvider extends AdProvider implements FullScreenAdProvider {

    private static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
    private static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
    private static final String LOCATION = "Default";

    /**
     * Set in onCreate; the methods that use it need onCreate to have run first.
     */
    private Chartboost chartboost;
    private boolean ready;

    public ChartboostAdProvider(Activity ctx) {
        super(ctx);
    }

    public Chartboost getChartboost() {
        return chartboost;
    }

    /**
     * ChartboostDelegateImpl is given this provider in onCreate; the tests show a failed load
     * turning availability off.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean fullScreenAdIsAvailable() {
        // Both must hold: a false flag hides the ad even when one is cached.
        return ready && chartboost.hasCachedInterstitial(LOCATION);
    }

    @Override
    public void displayFullScreenAd() {
        chartboost.showInterstitial(LOCATION);
    }

    @Override
    public void onCreate() {
        chartboost = Chartboost.sharedChartboost();
        chartboost.onCreate(ctx, APP_ID, APP_SIGNATURE, new ChartboostDelegateImpl(this));
    }

    @Override
    public void onStart() {
        chartboost.onStart(ctx);
        chartboost.startSession();
        // Every start marks the provider ready again and asks for the next interstitial to be
        // cached.
        ready = true;
        chartboost.cacheInterstitial(LOCATION);
    }

    @Override
    public void onStop() {
        chartboost.onStop(ctx);
    }

    @Override
    public boolean handleBackButton() {
        // True when Chartboost consumed the key, for instance by closing a shown interstitial.
        return chartboost.onBackPressed();
    }
}
