/*
 * Logs every SmartMad banner callback under one tag and does nothing else; it keeps no state and
 * forwards no event to the game. Each message is the callback name followed directly by the banner
 * view's string form, plus a comma and the request event code where the callback supplies one.
 */
package net.sollenix.maya.ad;

import android.util.Log;

import cn.smartmad.ads.android.SMAdBannerListener;
import cn.smartmad.ads.android.SMAdBannerView;
import cn.smartmad.ads.android.SMRequestEventCode;

public class MySMAdBannerListener implements SMAdBannerListener {
    private static final String TAG = "SMAdAdBannerListener";

    @Override
    public void onReceivedAd(SMAdBannerView view) {
        Log.d(TAG, "onReceivedAd" + view);
    }

    @Override
    public void onLeaveApplication(SMAdBannerView view) {
        Log.d(TAG, "onLeaveApplication" + view);
    }

    /**
     * Failure and attach are the two callbacks that carry an event code, and it is logged after
     * the comma.
     */
    @Override
    public void onFailedToReceiveAd(SMAdBannerView view,
            SMRequestEventCode code) {
        Log.d(TAG, "onFailedToReceiveAd" + view + "," + code);
    }

    @Override
    public void onExpandedAd(SMAdBannerView view) {
        Log.d(TAG, "onExpandedAd" + view);
    }

    @Override
    public void onDetachedFromScreen(SMAdBannerView view) {
        Log.d(TAG, "onDetachedFromScreen" + view);
    }

    @Override
    public void onClosedAdExpand(SMAdBannerView view) {
        Log.d(TAG, "onClosedAdExpand" + view);
    }

    /**
     * This callback receives no view, so its log line carries only the callback name.
     */
    @Override
    public void onClickedAd() {
        Log.d(TAG, "onClickedAd");
    }

    @Override
    public void onAttachedToScreen(SMAdBannerView view, SMRequestEventCode code) {
        Log.d(TAG, "onAttachedToScreen" + view + "," + code);
    }

    @Override
    public void onAppSuspendForAd(SMAdBannerView view) {
        Log.d(TAG, "onAppSuspendForAd" + view);
    }

    @Override
    public void onAppResumeFromAd(SMAdBannerView view) {
        Log.d(TAG, "onAppResumeFromAd" + view);
    }

}
