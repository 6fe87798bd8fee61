package cn.smartmad.ads.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for SmartMad's banner view (no network): once on screen it requests an ad, answered at
 * once with a blank placeholder, or with no ad while a test has set noFill.
 */
public class SMAdBannerView extends View {

	public static boolean noFill;

	private SMAdBannerListener listener;

	public SMAdBannerView(Context context, String adSpaceId) {
		super(context);
		setBackgroundColor(0xFF339966);
		setMinimumWidth(320);
		setMinimumHeight(50);
	}

	public void setAdBannerListener(SMAdBannerListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null && noFill) {
			listener.onFailedToReceiveAd(this, SMRequestEventCode.NO_AD);
		} else if (listener != null) {
			listener.onAttachedToScreen(this, SMRequestEventCode.SUCCESS);
			listener.onReceivedAd(this);
		}
	}
}
