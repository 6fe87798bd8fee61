package com.amazon.ags.api;

/**
 * Stand-in for GameCircle's service states.
 */
public enum AmazonGamesStatus {
	INITIALIZING, SERVICE_CONNECTED, NOT_AUTHENTICATED, CANNOT_AUTHORIZE, CANNOT_BIND, NOT_AUTHORIZED
}
