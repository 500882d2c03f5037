package com.ct108.sdk.common;

import com.ct108.sdk.pay.PayWayInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's settings, read once from assets/ct108sdk_config.json of the context PackageUtils holds.
 */
public class ConfigReader {
	private static final String CONFIG_FILE = "ct108sdk_config.json";
	private static ConfigReader instance = null;
	private final JSONObject config;
	private final ArrayList<PayWayInfo> payWays = new ArrayList<PayWayInfo>();

	/**
	 * Synchronized so that two threads never read the file twice. The first call needs the context
	 * from PackageUtils.
	 */
	public synchronized static ConfigReader getInstance() {
		if (instance == null) {
			instance = new ConfigReader();
		}
		return instance;
	}

	private ConfigReader() {
		try {
			InputStream in = PackageUtils.getContext().getAssets().open(CONFIG_FILE);
			// With the \\A delimiter, next() returns the whole file as one token. An empty file
			// throws here.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			config = new JSONObject(scanner.next());
			scanner.close();
			JSONArray ways = config.getJSONArray("payways");
			for (int i = 0; i < ways.length(); i++) {
				JSONObject way = ways.getJSONObject(i);
				payWays.add(new PayWayInfo(way.getInt("id"), way.getString("name"), way.getString("class")));
			}
		} catch (Exception e) {
			// Any failure ends here: a missing asset, bad JSON, or a way missing id, name or
			// class. Because instance stays null, the next getInstance reads the file again.
			throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
		}
	}

	public String getSmsPay() {
		return config.optString("smspay", "");
	}

	public JSONArray getSmsPayWays() {
		return config.optJSONArray("smspayways");
	}

	public String getUsingSDKName() {
		return config.optString("usingsdk", "");
	}

	public JSONObject getUserSDK() {
		return config.optJSONObject("usersdk");
	}

	public String getPayServerUrl() {
		return config.optString("payserver");
	}

	/**
	 * Every call returns the same list, so callers must not change it.
	 */
	public ArrayList<PayWayInfo> getPayWays() {
		return payWays;
	}
}
