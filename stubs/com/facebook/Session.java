package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's session (sign-in is not rebuilt): a session opens when asked,
 * with the permissions asked for, on the main looper, and closes and clears its token. No login
 * screen is shown, so no activity result is ever pending.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		StatusCallback callback;
		List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		/**
		 * The audience is ignored in this stub. The Facebook SDK keeps it with the permissions
		 * requested.
		 */
		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored in this stub, so a new session always becomes active and opens. With
	 * allowLoginUI false and no cached token, the Facebook SDK opens nothing and returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Opens the active session from its loaded token, without a login screen. */
	public static Session openActiveSessionFromCache(Context context) {
		Session session = getActiveSession();
		if (session == null || session.state != SessionState.CREATED_TOKEN_LOADED)
			return null;
		session.state = SessionState.OPENED;
		return session;
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	private void open(final OpenRequest request) {
		permissions.addAll(request.permissions);
		post(new Runnable() {
			public void run() {
				state = SessionState.OPENED;
				if (request.callback != null)
					request.callback.call(Session.this, state, null);
			}
		});
	}

	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		if (!isOpened())
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		post(new Runnable() {
			public void run() {
				permissions.addAll(request.permissions);
				if (request.callback != null)
					request.callback.call(Session.this, state, null);
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		permissions.clear();
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return permissions;
	}
}
