package com.facebook;

/**
 * Stand-in for the Facebook SDK's audience of published posts.
 */
public enum SessionDefaultAudience {
	FRIENDS
}
