/*
 * Keeps a per-install user id: the first call generates a random UUID string and stores it in
 * private shared preferences, and later calls read it back.
 */
package net.sollenix.maya;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class MayaStorage {
	public static final String PREFS_NAME = "SollenixStorage";
	public static final String SUPERSONIC_UID_KEY = "supersonicUID";
	
	public static String getOrCreateSupersonicUserId(Activity ctx)
	{
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uid = settings.getString(SUPERSONIC_UID_KEY, null);

		if (uid == null)
		{
			uid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(SUPERSONIC_UID_KEY, uid);
			// commit writes synchronously, so the id is stored before it is returned.
			editor.commit();

			Log.d(PREFS_NAME, "UUID created: " + uid);
		}
		else
		{
			Log.d(PREFS_NAME, "got UUID: " + uid);
		}
		
		return uid;
	}
}
