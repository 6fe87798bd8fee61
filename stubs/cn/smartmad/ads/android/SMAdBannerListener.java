package cn.smartmad.ads.android;

/**
 * Stand-in for SmartMad's banner listener.
 */
public interface SMAdBannerListener {
	void onReceivedAd(SMAdBannerView view);

	void onLeaveApplication(SMAdBannerView view);

	void onFailedToReceiveAd(SMAdBannerView view, SMRequestEventCode code);

	void onExpandedAd(SMAdBannerView view);

	void onDetachedFromScreen(SMAdBannerView view);

	void onClosedAdExpand(SMAdBannerView view);

	void onClickedAd();

	void onAttachedToScreen(SMAdBannerView view, SMRequestEventCode code);

	void onAppSuspendForAd(SMAdBannerView view);

	void onAppResumeFromAd(SMAdBannerView view);
}
