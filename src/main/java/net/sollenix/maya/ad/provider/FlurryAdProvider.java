/*
 * Shows Flurry full-screen takeover ads for one ad space. onStart opens the session with the API
 * key and installs the ad listener, the availability check asks Flurry, and display draws the ad
 * into the activity's main layout.
 */
package net.sollenix.maya.ad.provider;

import android.app.Activity;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAgent;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.ad.AdProvider;
import net.sollenix.maya.ad.FullScreenAdProvider;
import net.sollenix.maya.ad.listener.FlurryAdListenerImpl;

/**
 * Flurry takeover ads; its start also starts the Flurry session, which the activity ends on
 * destroy.
 */
public class FlurryAdProvider extends AdProvider implements FullScreenAdProvider {

    private static final String API_KEY = "YOUR_FLURRY_API_KEY";
    private static final String AD_SPACE = "YOUR_FLURRY_AD_SPACE";

    public FlurryAdProvider(Activity ctx) {
        super(ctx);
    }

    @Override
    public boolean fullScreenAdIsAvailable() {
        // Availability is decided by Flurry alone; nothing is cached here.
        return FlurryAgent.isAdAvailable(ctx, AD_SPACE, FlurryAdSize.FULLSCREEN, 0);
    }

    @Override
    public void displayFullScreenAd() {
        FlurryAgent.getAd(ctx, AD_SPACE, GL2JNIActivity.mMainLayout, FlurryAdSize.FULLSCREEN, 0);
    }

    @Override
    public void onStart() {
        FlurryAgent.onStartSession(ctx, API_KEY);
        // A new listener is set on every start.
        FlurryAgent.setAdListener(new FlurryAdListenerImpl());
    }
}
