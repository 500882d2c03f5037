/*
 * Pays through the cn.cmgame billing SDK. The order callback returned by onPayedCallback receives
 * the server result and, when it succeeds, passes the billing index and cp param to recharge. The
 * billing result then comes back through onPayed with codes 0, -1 or -4, carrying the order map.
 */
package com.ct108.sdk.pay.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayCenter;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.pay.ui.Ct108Toast;
import com.ct108.sdk.user.MCallBack;

import java.util.HashMap;
import java.util.Hashtable;

public class MobilePayMethod extends PayMethod {
	/**
	 * Holds the map from the last order callback, so the billing result can be reported with it.
	 */
	private HashMap<String, Object> retMap;

	public MobilePayMethod(Context context, PayCenter.PayResponse responseCallback) {
		super(context, responseCallback);
	}

	public void recharge(Context context, String billingIndex, String cpparam) {
		GameInterface.doBilling(context, true, true, billingIndex, cpparam,
				new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex,
							Object obj) {
						// 1: 成功, 2: 失败, 3: 取消
						switch (resultCode) {
						// Billing codes are mapped to 0 (success), -1 (failure) and -4 (cancel),
						// the codes Ct108PayActivity.onPayed expects. Any other code reports
						// nothing.
						case 1:
							onPayed(0, "支付成功", retMap);
							break;
						case 2:
							onPayed(-1, "支付失败", retMap);
							break;
						case 3:
							onPayed(-4, "支付取消",
									retMap);
							break;
						default:
							break;
						}
					}
				});
	}

	private MCallBack uniPayCallback = new MCallBack() {
		@Override
		public void onCompleted(int status, String msg, HashMap<String, Object> obj) {

			// When mobile billing is not enabled, only a toast is shown and onPayed is not called.
			if (!ThreeNetPayMethod.haveMobile) {
				Ct108Toast.makeText(context, "该游戏不支持移动短代", Toast.LENGTH_LONG).show();
			} else {
				retMap = obj;
				if (status == 0) {

					// The server response must carry both keys as strings; a missing key passes
					// null to doBilling.
					String billingIndex = (String) obj.get("res_client_billing_index");
					String cpParam = (String) obj.get("res_client_cp_param");

					recharge(context, billingIndex, cpParam);
				} else {// 支付失败我们直接提示失败
					Log.e("UnionPayMsg", msg);
					onPayed(-1, msg, obj);
				}
			}
		}
	};

	@Override
	public String getWayOpName() {
		return "way_wap_hegame_secure";
	}

	@Override
	public PayArgumentInfo getPayArgumentInfo(
			Hashtable<String, String> mapData) {
		return new PayArgumentInfo(context, getWayOpName(), mapData);
	}

	@Override
	public MCallBack onPayedCallback() {
		return uniPayCallback;
	}

	@Override
	public void InitInActivity(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		Activity activity = (Activity) context;
		SmsInit.InitMobile(activity);
	}

	@Override
	public void InitInApplication(Context context) {
		SmsInit.LoadCmGameLibrary();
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
