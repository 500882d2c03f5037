package com.ct108.sdk.pay;

import android.content.Context;

import com.ct108.sdk.Ct108Sdk;

import java.util.ArrayList;
import java.util.Map;

public class PayHelper {
	/**
	 * The quick pay way id of the payment being chosen.
	 */
	public static int CURRENT_QUICK_PAY_ID = 0;

	/**
	 * The configured pay ways whose instance kept by Ct108Sdk supports paying now.
	 */
	public static ArrayList<PayWayInfo> getPayWayInfo(Context context) {
		ArrayList<PayWayInfo> payWays = new ArrayList<PayWayInfo>();
		// Entries come in config order, since LinkedHashMap keeps insertion order.
		for (Map.Entry<PayWayInfo, PayMethod> entry : Ct108Sdk.getPayMethods().entrySet()) {
			if (entry.getValue().IsSupportPay(context)) {
				payWays.add(entry.getKey());
			}
		}
		return payWays;
	}

	/**
	 * 5 card pay, 8 channel quick pay, 0 other quick pay, 6 previous pay way, 7 common pay.
	 */
	public static int chooseDialog(int quickPay, Context context) {
		// The card id is tested before the channel range. With the values the tests use, 5 gives
		// 5, 100 gives 8 and 99 gives 0. For 0, a saved way gives 6; otherwise the result is 7.
		CURRENT_QUICK_PAY_ID = quickPay;
		if (quickPay == Ct108PayActivity.PAYWAY_CTCARD) {
			return 5;
		}
		if (quickPay >= Ct108PayActivity.PAYWAY_CHANNEL) {
			return 8;
		}
		if (quickPay != 0) {
			return 0;
		}
		if (PaySharedPreferences.GetIntgerValue(context, Ct108PayActivity.PAYWAY) != 0) {
			return 6;
		}
		return 7;
	}
}
