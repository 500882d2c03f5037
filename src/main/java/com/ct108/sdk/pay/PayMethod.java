package com.ct108.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.user.MCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Base of every pay way: doPay orders from the pay server and hands the answer to onPayedCallback.
 */
public abstract class PayMethod {
	protected Context context;
	protected PayCenter.PayResponse responseCallback;
	private PayInfo payInfo;

	/**
	 * context is the application for the instances Ct108Sdk keeps, and the pay activity for those
	 * a dialog creates.
	 */
	public PayMethod(Context context, PayCenter.PayResponse responseCallback) {
		this.context = context;
		this.responseCallback = responseCallback;
	}

	/**
	 * Without a callback, as on the instances Ct108Sdk keeps, the result is dropped.
	 */
	public void onPayed(int code, String msg, HashMap<String, Object> params) {
		if (responseCallback != null) {
			responseCallback.onPayed(code, msg, params);
		}
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	/**
	 * Subclasses override this to hide their way from the pay way lists.
	 */
	public boolean IsSupportPay(Context context) {
		return true;
	}

	/**
	 * Sends the order off the main thread; the answer (or -1 and the error of a failed request)
	 * reaches onPayedCallback on the main thread.
	 */
	public void doPay(Hashtable<String, String> mapData) {
		// Built on the calling thread, before the request thread starts.
		final PayArgumentInfo args = getPayArgumentInfo(mapData);
		// Without a PayInfo, user_id is left out of the request.
		args.userId = payInfo == null ? null : payInfo.getPayUserInfo();
		// Results return on the main thread whatever thread called doPay.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				int status;
				String msg;
				final HashMap<String, Object> fields = new HashMap<String, Object>();
				try {
					JSONObject answer = post(ConfigReader.getInstance().getPayServerUrl(), args.toJSON());
					// A missing or non-integer status throws and ends as -1.
					status = answer.getInt("status");
					msg = answer.optString("msg");
					JSONObject data = answer.optJSONObject("data");
					if (data != null) {
						for (Iterator<String> keys = data.keys(); keys.hasNext();) {
							String key = keys.next();
							// Every value is kept as text. For example, a number 12 becomes "12".
							fields.put(key, data.getString(key));
						}
					}
				} catch (Exception e) {
					// Network and JSON errors end here too. An exception without a message gives
					// the text "null".
					status = -1;
					msg = String.valueOf(e.getMessage());
				}
				// If the failure came partway through the data loop, fields can still hold the
				// entries read before it.
				final int code = status;
				final String message = msg;
				mainHandler.post(new Runnable() {
					public void run() {
						// onPayedCallback is looked up on the main thread, after the answer has
						// arrived.
						onPayedCallback().onCompleted(code, message, fields);
					}
				});
			}
		}, "PayMethod.doPay").start();
	}

	private static JSONObject post(String url, JSONObject request) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading have 10 s each. A timeout throws and ends as -1.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// For codes of 400 and above the error body is parsed, so a JSON reply still reports
			// its own status.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			// An empty body becomes "", which JSONObject rejects with a JSONException.
			String body = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return new JSONObject(body);
		} finally {
			// Runs even when writing or parsing throws.
			connection.disconnect();
		}
	}

	public abstract String getWayOpName();

	public abstract PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> mapData);

	/**
	 * Receives the server's status and msg, plus its data fields as strings.
	 */
	public abstract MCallBack onPayedCallback();

	/**
	 * Runs on each instance a dialog creates. InitInApplication runs once per way, at
	 * Ct108Sdk.Init.
	 */
	public abstract void InitInActivity(Context context);

	public abstract void InitInApplication(Context context);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onStart();

	public abstract void onRestart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
