package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph object: a JSON object with typed views.
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();

	void setProperty(String propertyName, Object propertyValue);

	final class Factory {

		public static GraphObject create() {
			return new Impl(new JSONObject());
		}

		/**
		 * In this stub the result is a GraphUser view. The Facebook SDK's create(JSONObject) gives
		 * a plain GraphObject.
		 */
		public static GraphUser create(JSONObject json) {
			return new Impl(json);
		}

		private static class Impl implements GraphUser {
			private final JSONObject json;

			Impl(JSONObject json) {
				this.json = json;
			}

			public JSONObject getInnerJSONObject() {
				return json;
			}

			public void setProperty(String propertyName, Object propertyValue) {
				try {
					json.put(propertyName, propertyValue);
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}

			public String getId() {
				return json.optString("id", null);
			}

			public String getName() {
				return json.optString("name", null);
			}
		}
	}
}
