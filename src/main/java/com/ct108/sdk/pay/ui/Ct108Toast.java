package com.ct108.sdk.pay.ui;

import android.content.Context;
import android.widget.Toast;

public class Ct108Toast {
	/**
	 * Returns the toast without showing it. The caller must call show().
	 */
	public static Toast makeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
