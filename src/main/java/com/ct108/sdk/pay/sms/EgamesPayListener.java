/*
 * Receives results from the egame pay SDK. For success, failure and cancel alike it only logs and
 * tries to close the activity it was given.
 */
package com.ct108.sdk.pay.sms;

import android.app.Activity;
import android.content.ComponentName;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

public class EgamesPayListener implements EgamePayListener {
	private Activity activity = null;

	public EgamesPayListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		Log.d("EgamePay", "支付成功");
		EgamesPayListener.finishActivity(activity);
	}

	@Override
	public void payFailed(Map<String, String> params, int errorInt) {
		Log.d("EgamePay", "支付失败");
		EgamesPayListener.finishActivity(activity);
	}

	@Override
	public void payCancel(Map<String, String> params) {
		Log.d("EgamePay", "取消支付");
		EgamesPayListener.finishActivity(activity);
	}

	/**
	 * Only an activity whose class name matches com.ct108.sdk.egame.EgamePayActivity (ignoring
	 * case) is finished; others keep running. Any exception, for example a null component, is
	 * swallowed so the callback does not throw.
	 */
	private static void finishActivity(Activity activity) {
		try {
			if (activity != null) {
				ComponentName cn = activity.getComponentName();
				String cls = cn.getClassName();
				if (cls.equalsIgnoreCase("com.ct108.sdk.egame.EgamePayActivity")) {
					activity.finish();
				}
			}
		} catch (Exception ex) {
		}
	}
}
