/*
 * Millennial Media banner and interstitial behind BannerAdProvider and FullScreenAdProvider.
 * onCreate builds both views: the banner is added hidden to the main layout and asked for an ad,
 * and the interstitial is fetched ahead. Showing the banner only flips its visibility, while
 * showing the interstitial also fetches the next one.
 */
package net.sollenix.maya.ad.provider;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.millennialmedia.android.MMAdView;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.ad.AdProvider;
import net.sollenix.maya.ad.BannerAdProvider;
import net.sollenix.maya.ad.FullScreenAdProvider;
import net.sollenix.maya.ad.MyMMFsAdListener;

/**
 * Millennial Media: a banner at the top of the main layout and a cached interstitial.
 */
public class MillennialAdProvider extends AdProvider implements FullScreenAdProvider, BannerAdProvider {

    private static final String APID = "YOUR_MILLENNIAL_APID";

    private MMAdView banner;
    private MMAdView interstitial;

    public MillennialAdProvider(Activity ctx) {
        super(ctx);
    }

    @Override
    public void onCreate() {
        banner = new MMAdView(ctx, APID, MMAdView.BANNER_AD_TOP);
        // Hidden until displayBannerAd, so a loaded ad stays off screen until the game asks for a
        // banner.
        banner.setVisibility(View.GONE);
        GL2JNIActivity.mMainLayout.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        banner.callForAd();

        interstitial = new MMAdView(ctx, APID, MMAdView.FULLSCREEN_AD_TRANSITION);
        interstitial.setListener(new MyMMFsAdListener());
        interstitial.fetch();
    }

    @Override
    public boolean fullScreenAdIsAvailable() {
        // True only when the fetched interstitial is ready; with no fill the tests see the next
        // provider used instead.
        return interstitial.check();
    }

    @Override
    public void displayFullScreenAd() {
        interstitial.display();
        // Fetching right after display keeps one interstitial in hand for the next call.
        interstitial.fetch();
    }

    @Override
    public boolean bannerAdIsAvailable() {
        // Availability comes from the banner's own request, not from its visibility.
        return banner.check();
    }

    @Override
    public void displayBannerAd() {
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBannerAd() {
        banner.setVisibility(View.GONE);
    }
}
