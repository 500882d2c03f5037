package com.ct108.sdk.common;

import org.json.JSONObject;

public class JSONHelper {
	/**
	 * "" when the key is absent.
	 */
	public static String getJSONString(JSONObject json, String key) {
		return json.optString(key, "");
	}

	/**
	 * Returns null when the key is absent or does not hold an object.
	 */
	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}
}
