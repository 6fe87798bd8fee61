package com.fortumo.android;

import android.content.Context;

/**
 * Stand-in for the Fortumo SDK's setup: payment broadcasts go out only once enabled, under the
 * permission given here.
 */
public class Fortumo {

	static String broadcastPermission;

	public static void enablePaymentBroadcast(Context context, String permission) {
		broadcastPermission = permission;
	}
}
