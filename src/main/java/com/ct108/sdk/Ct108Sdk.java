package com.ct108.sdk;

import android.content.Context;

import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.common.PackageUtils;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.pay.PayWayInfo;

import java.util.LinkedHashMap;

import tcy.log.sdk.service.EventService;

/**
 * SDK entry, called by the app's Application in its main process.
 */
public class Ct108Sdk {
	/**
	 * One instance of each configured pay way, kept for the listing and the lifecycle hooks.
	 */
	private static final LinkedHashMap<PayWayInfo, PayMethod> payMethods = new LinkedHashMap<PayWayInfo, PayMethod>();

	/**
	 * PackageUtils must hold the context before ConfigReader is first used, because ConfigReader
	 * reads the assets through it. Clearing the map makes a repeated Init replace the pay methods
	 * instead of adding to them.
	 */
	public static void Init(Context context) {
		Context appContext = context.getApplicationContext();
		PackageUtils.setContext(appContext);
		payMethods.clear();
		for (PayWayInfo payWay : ConfigReader.getInstance().getPayWays()) {
			// These instances have no callback because they only list ways and get lifecycle
			// calls. Payments use fresh instances made in DialogBaseLogic.
			PayMethod payMethod = payWay.createPayMethod(appContext, null);
			payMethod.InitInApplication(appContext);
			payMethods.put(payWay, payMethod);
		}
		EventService.start(appContext);
	}

	public static LinkedHashMap<PayWayInfo, PayMethod> getPayMethods() {
		return payMethods;
	}
}
