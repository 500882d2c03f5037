package com.unicom.dcLoader;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for China Unicom's pay SDK (a billing service, not rebuilt here). getSimType reads the
 * SIM operator code; a payment answers 2 (failed, unpaid) unless a test sets 1 (paid) or 3
 * (cancelled) with setPayResult; paying before initSDK fails.
 */
public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String code, int flag, int flag1, String error);
	}

	private static Utils instance = null;
	private boolean initialized = false;
	private int payResult = 2;

	public synchronized static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public String getSimType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return "chinamobile";
		}
		if ("46001".equals(operator)) {
			return "chinaunicom";
		}
		if ("46003".equals(operator) || "46011".equals(operator)) {
			return "chinatele";
		}
		return "error";
	}

	public void setPayResult(int resultCode) {
		payResult = resultCode;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		initialized = true;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		int result = initialized && payCode != null ? payResult : 2;
		listener.PayResult(payCode, result, 0, result == 1 ? "" : String.valueOf(result));
	}

	public void payOnline(Context context, String payCode, String payType, String orderId,
			UnipayPayResultListener listener) {
		pay(context, orderId == null ? null : payCode, listener);
	}
}
