package ru.wapstart.plus1.sdk;

import android.content.Context;

/**
 * Stand-in for the Plus1 banner SDK: counts the banner refreshes asked for.
 */
public class Plus1BannerAsker {

	public int refreshes;

	public Plus1BannerAsker(Context context) {
	}

	public void refreshBanner() {
		refreshes++;
	}
}
