package com.playhaven.src.common;

/**
 * Stand-in for PlayHaven's configuration: the publisher's token and secret.
 */
public class PHConfig {

	public static String token;
	public static String secret;
}
