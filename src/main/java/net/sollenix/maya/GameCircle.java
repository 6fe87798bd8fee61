/*
 * Connects to Amazon GameCircle with only the achievements and leaderboards features enabled. It
 * exposes their overlays, score submission and achievement progress. The constructor starts
 * initialization and keeps the returned client in mGames, which every other method uses. The
 * readiness callbacks only log and set no state.
 */
package net.sollenix.maya;

import android.util.Log;

import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class GameCircle {

	private static final String TAG = GameCircle.class.getName();
	private AmazonGames mGames;
	
	public GameCircle(android.app.Application application) {
		EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of
		(
		    AmazonGamesFeature.Achievements,
		    AmazonGamesFeature.Leaderboards
		);
		
		mGames = AmazonGamesClient.initialize(application, new AmazonGamesCallback() {

			@Override
			public void onServiceReady() {
				Log.d(TAG, "Ready");
			}

			@Override
			public void onServiceNotReady(AmazonGamesStatus reason) {
				// Any status not listed falls to default and is ignored without logging.
				switch (reason)
				{
				case NOT_AUTHENTICATED:
					Log.d(TAG, "Not authenticated");
					break;
				case CANNOT_AUTHORIZE:
					Log.d(TAG, "Cannot auhorize");
					break;
				case CANNOT_BIND:
					Log.d(TAG, "Cannot bind");
					break;
				case NOT_AUTHORIZED:
					Log.d(TAG, "Not authorized");
					break;
				default:
					break;
				}
			}
			
		}, myGameFeatures);
	}

	/**
	 * shows the run distance leaderboard overlay
	 */
	public void showLeaderBoard() {
		LeaderboardsClient client = mGames.getLeaderboardsClient();
		client.showLeaderboardOverlay("theendapp_run_distance");
	}
	
	public void submitScore(int score, String leaderboard) {
		LeaderboardsClient client = mGames.getLeaderboardsClient();
		// The null callback leaves the result of the submission unobserved.
		client.submitScore(leaderboard, score, null);
	}
	
	public void showAchievementsOverlay() {
		AchievementsClient ac = mGames.getAchievementsClient();
		ac.showAchievementsOverlay();
	}
	
	public void achievementCompleted(String achievement, float progress) {
		AchievementsClient ac = mGames.getAchievementsClient();
		// Progress is a fraction scaled to a percentage: 0.25 becomes 25.0 and 1.0 becomes 100.0.
		ac.updateProgress(achievement, 100.0f*progress);
	}
}
