package com.amazon.ags.api;

/**
 * Stand-in for GameCircle's features.
 */
public enum AmazonGamesFeature {
	Achievements, Leaderboards
}
