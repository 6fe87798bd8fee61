package net.sollenix.maya;

import android.util.Log;

import com.supersonicads.sdk.android.BrandConnectListener;

/**
 * Records whether BrandConnect started, so ShowOfferWall can tell the user when it did not.
 */
public class SupersonicAdsListener implements BrandConnectListener {

	private static final String TAG = "SupersonicAds";

	@Override
	public void onInitBrandConnectSuccess() {
		Log.d(TAG, "BrandConnect init success");
		GL2JNIActivity.SSABrandConnectInitWasSuccess = true;
	}

	@Override
	public void onInitBrandConnectFail(String errorMessage) {
		Log.d(TAG, "BrandConnect init failed: " + errorMessage);
		GL2JNIActivity.SSABrandConnectInitWasSuccess = false;
	}
}
