package com.supersonicads.sdk.android;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Supersonic Ads offer wall (no network): init succeeds at once for the user id
 * given, showing the offers is counted, release is recorded.
 */
public class SupersonicAdsPublisherAgent {

	private static final SupersonicAdsPublisherAgent instance = new SupersonicAdsPublisherAgent();

	public String userId;
	public int brandConnectShown;
	public boolean released;

	public static SupersonicAdsPublisherAgent getInstance() {
		return instance;
	}

	public void initializeBrandConnnect(Context context, String applicationKey, String applicationUserId,
			BrandConnectListener listener, boolean useTestCampaign, Map<String, String> additionalParams) {
		userId = applicationUserId;
		released = false;
		listener.onInitBrandConnectSuccess();
	}

	public void showBrandConnect(Context context) {
		brandConnectShown++;
	}

	public void release(Context context) {
		released = true;
	}
}
