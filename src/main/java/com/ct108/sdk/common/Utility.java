package com.ct108.sdk.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Utility {
	public static boolean isSupportSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// False when there is no telephony service, or when the SIM is absent, locked or not yet
		// ready.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
