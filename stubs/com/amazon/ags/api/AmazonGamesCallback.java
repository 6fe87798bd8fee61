package com.amazon.ags.api;

/**
 * Stand-in for GameCircle's readiness callback.
 */
public interface AmazonGamesCallback {
	void onServiceReady();

	void onServiceNotReady(AmazonGamesStatus reason);
}
