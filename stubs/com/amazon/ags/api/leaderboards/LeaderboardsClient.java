package com.amazon.ags.api.leaderboards;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for GameCircle's leaderboards: records the overlay shown and the scores submitted.
 */
public class LeaderboardsClient {

	public String overlayShown;
	public final Map<String, Long> scores = new HashMap<String, Long>();

	public void showLeaderboardOverlay(String leaderboardId) {
		overlayShown = leaderboardId;
	}

	public void submitScore(String leaderboardId, long score, Object userData) {
		scores.put(leaderboardId, score);
	}
}
