package com.ct108.sdk.pay;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order request to the pay server.
 */
public class PayArgumentInfo {
	private final String wayOpName;
	private final Hashtable<String, String> data;
	private final Hashtable<String, String> extArgs = new Hashtable<String, String>();
	/**
	 * Package-private. doPay sets it just before the request is built into JSON.
	 */
	String userId;

	public PayArgumentInfo(Context context, String wayOpName, Hashtable<String, String> data) {
		this.wayOpName = wayOpName;
		this.data = data;
	}

	public void AddExtArg(String key, String value) {
		extArgs.put(key, value);
	}

	/**
	 * This is the pay server's request body. A null userId leaves user_id out, because org.json
	 * put removes the key for null.
	 */
	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("op", wayOpName);
		json.put("user_id", userId);
		// Hashtable holds no null keys or values, so every entry becomes a string field.
		json.put("data", new JSONObject((Map<?, ?>) data));
		json.put("ext", new JSONObject((Map<?, ?>) extArgs));
		return json;
	}
}
