package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for China Mobile's game billing SDK (a billing service, not rebuilt here). Billing
 * answers 2 (failed, unpaid) unless a test sets another result with setBillingResult; billing
 * before initializeApp fails.
 */
public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface ILoginCallback {
		void onResult(int resultCode, String userId, Object extra);
	}

	private static boolean initialized = false;
	private static int billingResult = 2;

	public static void setBillingResult(int resultCode) {
		billingResult = resultCode;
	}

	public static void initializeApp(Activity activity, String gameName, String providerName,
			String serviceTel, String gameCode, ILoginCallback callback) {
		initialized = true;
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		boolean valid = initialized && billingIndex != null && cpParam != null;
		callback.onResult(valid ? billingResult : 2, billingIndex, null);
	}
}
