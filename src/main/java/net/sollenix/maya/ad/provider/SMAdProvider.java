/*
 * SmartMad banner behind BannerAdProvider. onCreate adds the banner hidden to the main layout and
 * gives it a listener bound to this provider, which sets isAvailable. Display and hide only change
 * the banner's visibility.
 */
package net.sollenix.maya.ad.provider;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.smartmad.ads.android.SMAdBannerView;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.ad.AdProvider;
import net.sollenix.maya.ad.BannerAdProvider;
import net.sollenix.maya.ad.listener.SMAdBannerListenerImpl;

/**
 * SmartMad banner at the bottom of the main layout; available while its last request got an ad.
 */
public class SMAdProvider extends AdProvider implements BannerAdProvider {

    private static final String ADSPACE_ID = "YOUR_SMARTMAD_ADSPACE_ID";

    private SMAdBannerView banner;
    /**
     * False until the listener reports an ad, so a fresh provider is never offered as available.
     */
    private boolean isAvailable;

    public SMAdProvider(Activity ctx) {
        super(ctx);
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public void onCreate() {
        banner = new SMAdBannerView(ctx, ADSPACE_ID);
        banner.setAdBannerListener(new SMAdBannerListenerImpl(this));
        // Added hidden at the bottom centre, apart from the Millennial banner at the top.
        banner.setVisibility(View.GONE);
        GL2JNIActivity.mMainLayout.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public boolean bannerAdIsAvailable() {
        return isAvailable;
    }

    @Override
    public void displayBannerAd() {
        // Only visibility changes here; isAvailable is not consulted.
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBannerAd() {
        banner.setVisibility(View.GONE);
    }
}
