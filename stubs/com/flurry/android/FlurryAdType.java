package com.flurry.android;

/**
 * Stand-in for Flurry's ad kinds.
 */
public enum FlurryAdType {
	WEB_BANNER, WEB_TAKEOVER
}
