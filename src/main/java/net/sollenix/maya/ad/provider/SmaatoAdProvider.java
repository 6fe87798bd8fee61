/*
 * Smaato interstitials for one publisher and ad space. onCreate starts loading the first one,
 * availability is whatever the interstitial reports, and each show immediately starts loading the
 * next.
 */
package net.sollenix.maya.ad.provider;

import android.app.Activity;

import com.smaato.soma.interstitial.Interstitial;

import net.sollenix.maya.ad.AdProvider;
import net.sollenix.maya.ad.FullScreenAdProvider;

/**
 * Smaato interstitials: one is loaded ahead, shown when ready, and the next one loaded.
 */
public class SmaatoAdProvider extends AdProvider implements FullScreenAdProvider {

    private static final String PUBLISHER_ID = "YOUR_SMAATO_PUBLISHER_ID";
    private static final String ADSPACE_ID = "YOUR_SMAATO_ADSPACE_ID";

    /**
     * Created in onCreate; the check and the display both need it.
     */
    private Interstitial interstitial;

    public SmaatoAdProvider(Activity ctx) {
        super(ctx);
    }

    @Override
    public void onCreate() {
        interstitial = new Interstitial(ctx, PUBLISHER_ID, ADSPACE_ID);
        // Loading starts at create, so the first availability check can already find an ad.
        interstitial.asyncLoadNewBanner();
    }

    @Override
    public boolean fullScreenAdIsAvailable() {
        return interstitial.isInterstitialReady();
    }

    @Override
    public void displayFullScreenAd() {
        interstitial.show();
        interstitial.asyncLoadNewBanner();
    }
}
