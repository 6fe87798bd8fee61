package com.supersonicads.sdk.android;

/**
 * Stand-in for Supersonic Ads' BrandConnect init listener.
 */
public interface BrandConnectListener {
	void onInitBrandConnectSuccess();

	void onInitBrandConnectFail(String errorMessage);
}
