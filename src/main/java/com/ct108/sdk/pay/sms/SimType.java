package com.ct108.sdk.pay.sms;

import android.content.Context;

import com.unicom.dcLoader.Utils;

public class SimType {
	/**
	 * Static and shared by every instance; it holds the value from the most recent construction.
	 */
	public static String simType = "";

	public SimType(Context context) {
		setSimType(context);
	}

	private void setSimType(Context context) {
		simType = Utils.getInstances().getSimType(context).toString();
	}
}
