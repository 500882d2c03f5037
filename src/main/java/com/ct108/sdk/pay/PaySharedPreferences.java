package com.ct108.sdk.pay;

import android.content.Context;

public class PaySharedPreferences {
	private static final String NAME = "ct108_pay";

	/**
	 * 0 when unset.
	 */
	public static int GetIntgerValue(Context context, String key) {
		// Any int already stored under the key is returned as is, including 0.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void SetIntgerValue(Context context, String key, int value) {
		// apply writes to disk in the background, but a read right after it already sees the new
		// value.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}
}
