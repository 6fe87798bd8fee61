/*
 * Puts AdColony video ads for one zone behind VideoAdProvider. onCreate configures the SDK with
 * the app and zone ids, and each availability check and each display builds a fresh
 * AdColonyVideoAd for that zone. The activity's pause and resume are forwarded to AdColony.
 */
package net.sollenix.maya.ad.provider;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyVideoAd;

import net.sollenix.maya.ad.AdProvider;
import net.sollenix.maya.ad.VideoAdProvider;
import net.sollenix.maya.ad.listener.AdColonyVideoListenerImpl;

/**
 * AdColony videos of one zone; the engine hears of them through AdColonyVideoListenerImpl.
 */
public class AdColonyAdProvider extends AdProvider implements VideoAdProvider {

    private static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    public AdColonyAdProvider(Activity ctx) {
        super(ctx);
    }

    @Override
    public void onCreate() {
        AdColony.configure(ctx, "version:1.0,store:google", APP_ID, ZONE_ID);
    }

    @Override
    public boolean videoAdIsAvailable() {
        // No ad object is kept, so readiness is asked of the zone anew on every call.
        return new AdColonyVideoAd(ZONE_ID).isReady();
    }

    @Override
    public void displayVideoAd() {
        // Each display starts from a new ad object with its own listener.
        new AdColonyVideoAd(ZONE_ID).show(new AdColonyVideoListenerImpl());
    }

    @Override
    public void onPause() {
        AdColony.pause();
    }

    @Override
    public void onResume() {
        AdColony.resume(ctx);
    }
}
