/*
 * Creates the app's ad providers and chooses which one shows each ad. onCreate builds every
 * provider for one activity and places them in ordered queues: full screen, a second full-screen
 * queue, video and banner. It also gathers them into one set and calls onCreate on each. Each
 * display method walks its queue in order and uses the first provider that reports an ad, so list
 * order is priority. The lifecycle and back-key methods forward to that set, so before onCreate
 * they reach no provider.
 */
package net.sollenix.maya.ad;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sollenix.maya.ad.provider.AdColonyAdProvider;
import net.sollenix.maya.ad.provider.ChartboostAdProvider;
import net.sollenix.maya.ad.provider.FlurryAdProvider;
import net.sollenix.maya.ad.provider.MillennialAdProvider;
import net.sollenix.maya.ad.provider.PlayHavenAdProvider;
import net.sollenix.maya.ad.provider.Plus1AdProvider;
import net.sollenix.maya.ad.provider.SMAdProvider;
import net.sollenix.maya.ad.provider.SmaatoAdProvider;

public class AdManager {

    private static final String TAG = "AdProvider";

    /**
     * Stays null: onCreate assigns null, so getPlus1AdProvider returns null.
     */
    private Plus1AdProvider plus1AdProvider;
    private ChartboostAdProvider chartboostAdProvider;
    private AdColonyAdProvider adColonyAdProvider;

    private List<FullScreenAdProvider> fsAdProviderQueue = new ArrayList<FullScreenAdProvider>();
    private List<VideoAdProvider> videoAdQueue = new ArrayList<VideoAdProvider>();
    private List<BannerAdProvider> bannerAdQueue = new ArrayList<BannerAdProvider>();

    /**
     * A set, so a provider held in several queues, such as Smaato in both full-screen queues, gets
     * each lifecycle call once; HashSet iteration order is not defined, so providers are called in
     * no fixed order.
     */
    private Set<AdProviderInterface> allProviders = new HashSet<AdProviderInterface>();

    public void onCreate(Activity ctx) {
        PlayHavenAdProvider playHavenAdProvider = new PlayHavenAdProvider(ctx);
        SmaatoAdProvider smaatoAdProvider = new SmaatoAdProvider(ctx);

        MillennialAdProvider millennialAdProvider = new MillennialAdProvider(ctx);

        chartboostAdProvider = new ChartboostAdProvider(ctx);
        adColonyAdProvider = new AdColonyAdProvider(ctx);

        plus1AdProvider = null;

        FlurryAdProvider flurryAdProvider = new FlurryAdProvider(ctx);

        // Insertion order is priority: if both PlayHaven and Chartboost have an ad,
        // displayFullScreenAd shows PlayHaven's.
        fsAdProviderQueue.add(playHavenAdProvider);
        fsAdProviderQueue.add(chartboostAdProvider);
        fsAdProviderQueue.add(millennialAdProvider);
        fsAdProviderQueue.add(flurryAdProvider);
        fsAdProviderQueue.add(smaatoAdProvider);

        // Same objects as the full-screen queue, but with Smaato checked first.
        phAdQueue.add(smaatoAdProvider);
        phAdQueue.add(playHavenAdProvider);
        phAdQueue.add(chartboostAdProvider);

        videoAdQueue.add(adColonyAdProvider);

        bannerAdQueue.add(millennialAdProvider);
        bannerAdQueue.add(new SMAdProvider(ctx));

        // Lists and set are never cleared, so each onCreate call adds newly built providers beside
        // any earlier ones.
        allProviders.addAll(fsAdProviderQueue);
        allProviders.addAll(phAdQueue);
        allProviders.addAll(videoAdQueue);
        allProviders.addAll(bannerAdQueue);

        for (AdProviderInterface provider : allProviders) {
            provider.onCreate();
        }
    }

    /**
     * Though declared after onCreate, a field initializer runs when the object is built, so the
     * list exists before onCreate fills it.
     */
    private List<FullScreenAdProvider> phAdQueue = new ArrayList<FullScreenAdProvider>();

    public void displayFullScreenAd() {
        Log.d(TAG, "displayFullScreenAd");

        for (FullScreenAdProvider provider : fsAdProviderQueue) {
            if (provider.fullScreenAdIsAvailable()) {
                provider.displayFullScreenAd();
                break;
            }
        }
    }

    /**
     * pageViewID is only logged; every call walks the same queue.
     */
    public void displayPHAd(String pageViewID) {
        Log.d(TAG, "displayPHAd " + pageViewID);

        for (FullScreenAdProvider provider : phAdQueue) {
            if (provider.fullScreenAdIsAvailable()) {
                provider.displayFullScreenAd();
                break;
            }
        }
    }

    /**
     * event is only logged; AdColony is the only queued provider.
     */
    public void displayVideoAd(int event) {
        Log.d(TAG, "displayVideoAd " + event);
        for (VideoAdProvider provider : videoAdQueue) {
            if (provider.videoAdIsAvailable()) {
                provider.displayVideoAd();
                break;
            }
        }
    }

    public void displayBannerAd(boolean showAd) {
        Log.d(TAG, "displayBannerAd " + showAd);

        // True shows one banner from the first available provider; false hides banners on every
        // queued provider, shown or not.
        if (showAd) {
            for (BannerAdProvider provider : bannerAdQueue) {
                if (provider.bannerAdIsAvailable()) {
                    provider.displayBannerAd();
                    break;
                }
            }
        } else {
            for (BannerAdProvider provider : bannerAdQueue) {
                provider.hideBannerAd();
            }
        }
    }

    public void onStart() {
        for (AdProviderInterface provider : allProviders) {
            provider.onStart();
        }
    }

    public void onStop() {
        for (AdProviderInterface provider : allProviders) {
            provider.onStop();
        }
    }

    public void onPause() {
        for (AdProviderInterface provider : allProviders) {
            provider.onPause();
        }
    }

    public void onResume() {
        for (AdProviderInterface provider : allProviders) {
            provider.onResume();
        }
    }

    public boolean handleBackButton() {
        Log.d(TAG, "handleBackButton ");
        boolean retVal = false;

        // No early exit: every provider is asked even after one takes the key, and the result is
        // true if any did.
        for (AdProviderInterface provider : allProviders) {
            if (provider.handleBackButton()) {
                retVal = true;
            }
        }

        Log.d(TAG, "handleBackButton result: " + retVal);
        return retVal;
    }

    /**
     * These getters return null until onCreate has run.
     */
    public ChartboostAdProvider getChartboostAdProvider() {
        return chartboostAdProvider;
    }

    public AdColonyAdProvider getAdColonyProvider() {
        return adColonyAdProvider;
    }

    public Plus1AdProvider getPlus1AdProvider() {
        return plus1AdProvider;
    }

}
