package net.sollenix.maya.http;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import net.sollenix.maya.BuildInfo;
import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.GL2JNILib;

import org.json.JSONObject;

/**
 * Asks the game's user-id server which user this device is.
 */
public class HTTPRequest {

	private static final String TAG = "HTTPRequest";

	/** The user-id server; a run points it at its own. */
	public static String USER_ID_URL = "YOUR_USER_ID_URL";

	/**
	 * Sends the device's HWID, the engine's current user id and the revision on a background
	 * thread. The answer, JSON with "userId" and "email", reaches the engine under the mView lock
	 * and marks the update checked. A failed request is only logged.
	 */
	public static void executeGetUserId() {
		final String hwid = GL2JNIActivity.GetHWID();
		final String userId;
		synchronized (GL2JNIActivity.mView) {
			userId = GL2JNILib.mStatic.getUserId();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(USER_ID_URL + "?hwid=" + URLEncoder.encode(hwid, "UTF-8")
							+ "&userId=" + URLEncoder.encode(userId, "UTF-8")
							+ "&revision=" + BuildInfo.revisionNumber);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					in.close();
					synchronized (GL2JNIActivity.mView) {
						GL2JNILib.mStatic.requestUserIdFinished(answer.getString("userId"),
								answer.optString("email"));
						GL2JNIActivity.mActivity.updateChecked = true;
					}
				} catch (Exception e) {
					Log.e(TAG, "user id request failed", e);
				}
			}
		}).start();
	}
}
