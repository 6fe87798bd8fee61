/*
 * Relays SmartMad banner load results to one SMAdProvider: a received ad sets its availability
 * flag, and a failed request clears it. Attach, detach, expand, click and app suspend or resume
 * events are only logged.
 */
package net.sollenix.maya.ad.listener;

import android.util.Log;

import cn.smartmad.ads.android.SMAdBannerListener;
import cn.smartmad.ads.android.SMAdBannerView;
import cn.smartmad.ads.android.SMRequestEventCode;

import net.sollenix.maya.ad.provider.SMAdProvider;

public class SMAdBannerListenerImpl implements SMAdBannerListener {

    private static final String TAG = "SMAdAdBannerAdProviderListener";

    private SMAdProvider smAdProvider;

    public SMAdBannerListenerImpl(SMAdProvider smAdProvider) {
        this.smAdProvider = smAdProvider;
    }

    @Override
    public void onReceivedAd(SMAdBannerView bannerView) {
        Log.d(TAG, "onReceivedAd");
        // The flag follows the latest load result, so after a failure and then a success it reads
        // true again.
        smAdProvider.setIsAvailable(true);
    }

    @Override
    public void onLeaveApplication(SMAdBannerView bannerView) {
        Log.d(TAG, "onLeaveApplication" + bannerView);
    }

    @Override
    public void onFailedToReceiveAd(SMAdBannerView bannerView, SMRequestEventCode eventCode) {
        Log.d(TAG, "onFailedToReceiveAd" + bannerView + "," + eventCode);
        // eventCode is only logged; every failure code clears the flag the same way.
        smAdProvider.setIsAvailable(false);
    }

    @Override
    public void onExpandedAd(SMAdBannerView bannerView) {
        Log.d(TAG, "onExpandedAd" + bannerView);
    }

    @Override
    public void onDetachedFromScreen(SMAdBannerView bannerView) {
        Log.d(TAG, "onDetachedFromScreen" + bannerView);
    }

    @Override
    public void onClosedAdExpand(SMAdBannerView bannerView) {
        Log.d(TAG, "onClosedAdExpand" + bannerView);
    }

    @Override
    public void onClickedAd() {
        Log.d(TAG, "onClickedAd");
    }

    /**
     * Attaching to the screen does not change the flag, even though it carries an event code.
     */
    @Override
    public void onAttachedToScreen(SMAdBannerView bannerView, SMRequestEventCode eventCode) {
        Log.d(TAG, "onAttachedToScreen" + bannerView + "," + eventCode);
    }

    @Override
    public void onAppSuspendForAd(SMAdBannerView bannerView) {
        Log.d(TAG, "onAppSuspendForAd" + bannerView);
    }

    @Override
    public void onAppResumeFromAd(SMAdBannerView bannerView) {
        Log.d(TAG, "onAppResumeFromAd" + bannerView);
    }
}
