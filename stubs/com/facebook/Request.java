package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API (no network): requests are answered on the main looper
 * from the in-memory graph below. GET me (picture, then id), me/friends (friends a test added),
 * me/likes (pages a test marked liked) and APP_ID/scores (the scores posted, highest first);
 * POST me/scores and me/feed. A request fails when the session is not open, a POST also when
 * the session lacks publish_actions, and every request while a test has set {@link Graph#down}.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/** The in-memory graph of the signed-in user. */
	public static class Graph {
		public static String meId = "100";
		public static String meName = "Me";
		public static String mePictureUrl = "";
		/** id to {name, picture URL} */
		public static final Map<String, String[]> friends = new LinkedHashMap<String, String[]>();
		/** user id to score */
		public static final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
		public static final List<String> likedPages = new ArrayList<String>();
		public static final List<String> feed = new ArrayList<String>();
		public static boolean down;

		public static void clear() {
			mePictureUrl = "";
			friends.clear();
			scores.clear();
			likedPages.clear();
			feed.clear();
			down = false;
		}
	}

	private Session session;
	private String graphPath;
	private GraphObject postObject;
	private Callback callback;
	private Bundle parameters;

	private Request(Session session, String graphPath, GraphObject postObject, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.postObject = postObject;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, new Callback() {
			public void onCompleted(Response response) {
				GraphObject me = response.getGraphObject();
				callback.onCompleted(me == null ? null : GraphObject.Factory.create(me.getInnerJSONObject()), response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, new Callback() {
			public void onCompleted(Response response) {
				List<GraphUser> users = null;
				if (response.getError() == null) {
					users = new ArrayList<GraphUser>();
					JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
					for (int i = 0; i < data.length(); i++)
						users.add(GraphObject.Factory.create(data.optJSONObject(i)));
				}
				callback.onCompleted(users, response);
			}
		});
	}

	public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback) {
		return new Request(session, graphPath, graphObject, callback);
	}

	public static void executeGraphPathRequestAsync(Session session, String graphPath, Callback callback) {
		new Request(session, graphPath, null, callback).executeAsync();
	}

	/**
	 * The parameters are stored but answer never reads them, so requested fields or limits change
	 * nothing here, unlike the Facebook SDK, which sends them with the request.
	 */
	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Returns nothing here, while the Facebook SDK's executeAsync returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		Session.post(new Runnable() {
			public void run() {
				Response response;
				try {
					response = new Response(GraphObject.Factory.create(answer()), null);
				} catch (Exception e) {
					response = new Response(null, new FacebookRequestError(e.getMessage()));
				}
				callback.onCompleted(response);
			}
		});
	}

	private JSONObject answer() throws JSONException {
		if (Graph.down)
			throw new IllegalStateException("An unknown error has occurred.");
		if (session == null || !session.isOpened())
			throw new IllegalStateException("Session is not open.");
		if (postObject != null) {
			if (!session.getPermissions().contains("publish_actions"))
				throw new IllegalStateException("(#200) Requires extended permission: publish_actions");
			JSONObject post = postObject.getInnerJSONObject();
			if (graphPath.equals("me/scores"))
				Graph.scores.put(Graph.meId, post.getInt("score"));
			else if (graphPath.equals("me/feed"))
				Graph.feed.add(post.getString("message"));
			else
				throw new IllegalStateException("Unknown path " + graphPath);
			return new JSONObject().put("success", true);
		}
		// The me answer holds only picture and id whatever fields were asked for, while the Graph
		// API returns the fields a request names.
		if (graphPath.equals("me")) {
			JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", Graph.mePictureUrl));
			return new JSONObject().put("picture", picture).put("id", Graph.meId);
		}
		JSONArray data = new JSONArray();
		if (graphPath.equals("me/friends")) {
			for (Map.Entry<String, String[]> friend : Graph.friends.entrySet())
				data.put(user(friend.getKey()).put("picture",
						new JSONObject().put("data", new JSONObject().put("url", friend.getValue()[1]))));
		} else if (graphPath.equals("me/likes")) {
			for (String page : Graph.likedPages)
				data.put(new JSONObject().put("id", page));
		} else if (graphPath.endsWith("/scores")) {
			List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(Graph.scores.entrySet());
			sorted.sort((a, b) -> b.getValue() - a.getValue());
			for (Map.Entry<String, Integer> score : sorted)
				data.put(new JSONObject().put("user", user(score.getKey())).put("score", score.getValue()));
		} else {
			throw new IllegalStateException("Unknown path " + graphPath);
		}
		return new JSONObject().put("data", data);
	}

	private static JSONObject user(String id) throws JSONException {
		String name = id.equals(Graph.meId) ? Graph.meName : Graph.friends.get(id)[0];
		return new JSONObject().put("name", name).put("id", id);
	}
}
