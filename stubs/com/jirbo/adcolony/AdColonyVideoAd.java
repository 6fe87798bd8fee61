package com.jirbo.adcolony;

/**
 * Stand-in for an AdColony video of one zone: showing it plays the placeholder through.
 */
public class AdColonyVideoAd {

	/** How many videos were played. */
	public static int played;

	private String zoneId;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public boolean isReady() {
		return !AdColony.paused && AdColony.zones.contains(zoneId);
	}

	public void show(AdColonyVideoListener listener) {
		if (!isReady())
			return;
		played++;
		listener.onAdColonyVideoStarted();
		listener.onAdColonyVideoFinished();
	}
}
