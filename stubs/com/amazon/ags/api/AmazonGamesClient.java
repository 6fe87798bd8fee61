package com.amazon.ags.api;

import android.app.Application;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

/**
 * Stand-in for Amazon GameCircle (a sign-in service, not rebuilt): no service can be bound here,
 * so initialize answers not ready (CANNOT_BIND); its clients record what they are asked.
 */
public class AmazonGamesClient implements AmazonGames {

	private static AmazonGamesClient instance;

	private final AchievementsClient achievements = new AchievementsClient();
	private final LeaderboardsClient leaderboards = new LeaderboardsClient();

	public static AmazonGames initialize(Application application, AmazonGamesCallback callback,
			EnumSet<AmazonGamesFeature> features) {
		instance = new AmazonGamesClient();
		callback.onServiceNotReady(AmazonGamesStatus.CANNOT_BIND);
		return instance;
	}

	public static AmazonGamesClient getInstance() {
		return instance;
	}

	public AchievementsClient getAchievementsClient() {
		return achievements;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboards;
	}
}
