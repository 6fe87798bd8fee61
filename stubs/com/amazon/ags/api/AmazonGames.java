package com.amazon.ags.api;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

/**
 * Stand-in for GameCircle's service.
 */
public interface AmazonGames {
	AchievementsClient getAchievementsClient();

	LeaderboardsClient getLeaderboardsClient();
}
