package com.amazon.ags.api.achievements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for GameCircle's achievements: records the overlay shown and the progress given.
 */
public class AchievementsClient {

	public boolean overlayShown;
	public final Map<String, Float> progress = new HashMap<String, Float>();

	public void showAchievementsOverlay() {
		overlayShown = true;
	}

	public void updateProgress(String achievementId, float percentComplete) {
		progress.put(achievementId, percentComplete);
	}
}
