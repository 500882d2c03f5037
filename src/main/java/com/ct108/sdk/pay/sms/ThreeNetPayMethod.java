/*
 * Picks the carrier-specific SMS payment method from the phone's sim type and forwards payments
 * and init calls to it. The constructor runs getPayMethod. That method first fills the static
 * haveMobile, haveUnion and haveTele flags from the channels listed by ConfigReader. It then maps
 * the sim type to a class name in this package and builds that class by reflection with the same
 * context and response callback. doPay checks the sim, copies the pay info onto the delegate and
 * calls its doPay. IsSupportPay decides whether SMS is offered at all, using the configured
 * channels, the sim state and a price below 20. The Tele and Unicom callbacks read the static
 * flags.
 */
package com.ct108.sdk.pay.sms;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.common.Utility;
import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayCenter;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.user.MCallBack;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class ThreeNetPayMethod extends PayMethod {
	/**
	 * getSmsPayWay sets these to true when the configuration lists the matching channel; no code
	 * here sets them back to false.
	 */
	public static boolean haveMobile = false;
	public static boolean haveUnion = false;
	public static boolean haveTele = false;
	// 支付方式
	private PayMethod SmsMethod;
	private String SimType = "MobilePayMethod";

	public ThreeNetPayMethod(Context context,
			PayCenter.PayResponse responseCallback) {
		super(context, responseCallback);
		getPayMethod();
	}

	/**
	 * This wrapper builds no order arguments or callback of its own; those come from the delegate.
	 */
	@Override
	public String getWayOpName() {
		return null;
	}

	@Override
	public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> mapData) {
		return null;
	}

	@Override
	public MCallBack onPayedCallback() {
		return null;
	}

	private void getPayMethod() {
		// 用于获取各网运营商 接口是否可用
		getSmsPayWay();
		// The sim type string is mapped to a class name, so chinaunicom becomes UnicomPayMethod.
		// Any other value, such as error, is used as it is, and Class.forName then fails.
		SimType = Utils.getInstances().getSimType(context).toString();
		if (SimType.equals("chinamobile")) {
			SimType = "MobilePayMethod";
		}

		if (SimType.equals("chinaunicom")) {
			SimType = "UnicomPayMethod";
		}

		if (SimType.equals("chinatele")) {
			SimType = "TelePayMethod";
		}
		// Each delegate needs a public (Context, PayCenter.PayResponse) constructor. Any
		// reflection failure is printed and leaves SmsMethod null, which doPay reports as -3.
		try {
			String name = "com.ct108.sdk.pay.sms." + SimType;
			Class<?> t = Class.forName(name);
			if (t != null) {
				@SuppressWarnings("unchecked")
				Constructor<PayMethod> cotr = (Constructor<PayMethod>) t
						.getConstructor(Context.class,
								PayCenter.PayResponse.class);
				if (cotr != null) {
					SmsMethod = cotr.newInstance(context,
							responseCallback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doPay(Hashtable<String, String> mapData) {
		// A missing or unusable sim is reported as -1 before the delegate is even checked.
		if (!Utility.isSupportSim(context)) {
			onPayed(-1, "请确认sim卡是否插入或者sim卡是否可用", null);
			return;
		}
		if (SmsMethod == null) {
			// 调用接口失败
			onPayed(-3, "调用短信支付接口失败", null);
		} else {
			// The delegate is a separate PayMethod, so the current pay info is copied onto it
			// before each payment.
			SmsMethod.setPayInfo(getPayInfo());
			SmsMethod.doPay(mapData);
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void InitInActivity(Context context) {
		// Init calls are dropped when no delegate was built.
		if (SmsMethod != null) {
			SmsMethod.InitInActivity(context);
		}
	}

	@Override
	public void InitInApplication(Context context) {
		if (SmsMethod != null) {
			SmsMethod.InitInApplication(context);
		}
	}

	@Override
	public boolean IsSupportPay(Context context) {
		// Without pay info the price stays 0 and only the channel and sim checks decide. A
		// Product_Price of "6" gives 6 and SMS is offered, while "20" fails the price < 20 test.
		int price = 0;
		if (PayCenter.getInstance().getPayInfo() != null) {
			// A Product_Price that is missing or not a whole number, for example "6.5", is not
			// paid by SMS.
			try {
				price = Integer.valueOf(PayCenter.getInstance().getPayInfo()
						.getData().get("Product_Price"));
			} catch (NumberFormatException e) {
				return false;
			}
		}
		// 价格达到20时不展示短信渠道
		return CanPaySms(context) && Utility.isSupportSim(context)
				&& price < 20;
	}

	/**
	 * 判断是否应该进行短信计费。
	 */
	private static boolean CanPaySms(Context context) {
		// Returns false for the error sim type or when the sim's carrier has no configured
		// channel. Any other sim type string, including unlisted ones, yields true. The static
		// flags are read here, so getSmsPayWay must have run for any channel to count.
		String simType = Utils.getInstances().getSimType(context).toString();
		boolean ret = false;
		try {
			if ((simType.equals("chinamobile") && !haveMobile)
					|| (simType.equals("chinaunicom") && !haveUnion)
					|| (simType.equals("chinatele") && !haveTele)
					|| simType.equals("error")) {
				ret = false;
			} else {
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	// 读取配置中可用的短信支付渠道
	public static void getSmsPayWay() {
		// A null array leaves all flags unchanged. An entry without a name is printed and skipped,
		// and names other than the three carriers are ignored.
		JSONArray smspayways = ConfigReader.getInstance().getSmsPayWays();
		if (smspayways != null) {
			for (int i = 0; i < smspayways.length(); i++) {
				try {
					String name = smspayways.getJSONObject(i).getString("name");
					if (name.equals("chinamobile")) {
						haveMobile = true;
					}
					if (name.equals("chinaunicom")) {
						haveUnion = true;
					}
					if (name.equals("chinatele")) {
						haveTele = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
