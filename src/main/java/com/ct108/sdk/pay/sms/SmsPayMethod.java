/*
 * Stands in front of a concrete SMS pay method chosen from the config's smspay value. The
 * constructor loads that class by reflection into SmsMethod, and the init calls, doPay and
 * IsSupportPay are forwarded to it. doPay first checks the SIM, then checks that a delegate
 * exists, reporting -1 or -3 through onPayed when either check fails.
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

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * sms pay
 */
public class SmsPayMethod extends PayMethod {
	/**
	 * Static, so the unicom SDK is initialised at most once per process, however many instances
	 * are built.
	 */
	private static boolean isInit = false;
	/**
	 * This default is never loaded, because unknown config values return before reflection.
	 */
	private String SmsType = "MobilePayMethod";
	private PayMethod SmsMethod;

	
	public SmsPayMethod(Context context, PayCenter.PayResponse callback) {
		super(context, callback);
		getPayMethod();
	}

	/**
	 * Picks a concrete SMS method from the config value. For any unknown value SmsMethod stays
	 * null, the init calls do nothing and IsSupportPay returns false.
	 */
	private void getPayMethod() {
		String smspay = ConfigReader.getInstance().getSmsPay();
		if (smspay.equals("threenet")) {
			if (!isInit) {
				SmsInit.InitUnicom(context);
				isInit = true;
			}
			SmsType = "ThreeNetPayMethod";
		} else if (smspay.equals("sk")) {
			SmsType = "SkPayMethod";
		} else if (smspay.equals("yizhifu")) {
			SmsType = "YizhifuPayMethod";
		}else{
			return;
		}
		
		try {
			// The class must be in this package with a public (Context, PayCenter.PayResponse)
			// constructor. Any failure to find or construct it is printed, and SmsMethod stays
			// null.
			String className = "com.ct108.sdk.pay.sms."+SmsType;
			Class cls = Class.forName(className);
			if (cls != null) {
				Constructor cotr = cls.getConstructor(Context.class, PayCenter.PayResponse.class);
				if (cotr != null) {
					SmsMethod = (PayMethod) cotr.newInstance(context, responseCallback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getWayOpName() {
		return null;
	}

	@Override
	public PayArgumentInfo getPayArgumentInfo(
			Hashtable<String, String> mapData) {
		return null;
	}

	@Override
	public void doPay(Hashtable<String, String> mapData) {

		// The SIM check comes first, so a missing SIM reports -1 even when no delegate exists.
		if (!Utility.isSupportSim(context)) {
			onPayed(-1, "请确认sim卡是否插入或者sim卡是否可用", null);
			return;
		}
		
		if(SmsMethod == null){
			onPayed(-3, "调用短信支付接口失败", null);
			return;
		}

		// The delegate is a separate PayMethod instance, so it receives this method's pay info
		// before paying.
		SmsMethod.setPayInfo(getPayInfo());
		SmsMethod.doPay(mapData);
	}

	@Override
	public MCallBack onPayedCallback() {
		return null;
	}

	@Override
	public void InitInActivity(Context context) {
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
		// The base result is ignored; support depends only on a delegate existing and supporting
		// payment.
		super.IsSupportPay(context);
		return SmsMethod != null && SmsMethod.IsSupportPay(context);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onResume() {
	}
}
