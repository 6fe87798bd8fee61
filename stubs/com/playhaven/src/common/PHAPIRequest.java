package com.playhaven.src.common;

/**
 * Stand-in for PlayHaven's base API request.
 */
public class PHAPIRequest {

	public void send() {
	}
}
