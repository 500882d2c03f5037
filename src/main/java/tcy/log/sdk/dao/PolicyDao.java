package tcy.log.sdk.dao;

import android.content.SharedPreferences;

import java.util.HashMap;

import tcy.log.sdk.Global;

/**
 * The log SDK's policy values, stored as longs in the shared preferences "tcy_log_policy".
 */
public class PolicyDao {
	public static final String PREFERENCES = "tcy_log_policy";
	private static final String[] KEYS = { "ts_geo_get", "repeat_geo_get", "error_geo_count", "error_geo_sleep" };

	/**
	 * The stored values; empty when none are stored.
	 */
	public static HashMap<String, Long> get() {
		// Needs the context from Global, which EventService.onCreate sets. Before that, this
		// throws.
		SharedPreferences preferences = Global.getContext().getSharedPreferences(PREFERENCES, 0);
		HashMap<String, Long> policy = new HashMap<String, Long>();
		for (String key : KEYS) {
			// Absent keys are left out rather than filled with 0.
			if (preferences.contains(key)) {
				policy.put(key, preferences.getLong(key, 0));
			}
		}
		return policy;
	}
}
