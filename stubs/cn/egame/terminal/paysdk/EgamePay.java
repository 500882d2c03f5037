package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for China Telecom's pay SDK (a billing service, not rebuilt here). A payment answers
 * 2 (failed, unpaid) unless a test sets 1 (paid) or 3 (cancelled) with setPayResult; paying
 * before init, or without price or name, fails.
 */
public class EgamePay {
	private static boolean initialized = false;
	private static int payResult = 2;

	public static void setPayResult(int resultCode) {
		payResult = resultCode;
	}

	public static void init(Activity activity) {
		initialized = true;
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		int result = initialized && params.get("toolsPrice") != null && params.get("toolsName") != null ? payResult : 2;
		if (result == 1) {
			listener.paySuccess(params);
		} else if (result == 3) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
