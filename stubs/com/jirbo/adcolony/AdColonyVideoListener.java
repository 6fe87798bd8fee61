package com.jirbo.adcolony;

/**
 * Stand-in for AdColony's video listener.
 */
public interface AdColonyVideoListener {
	void onAdColonyVideoStarted();

	void onAdColonyVideoFinished();
}
