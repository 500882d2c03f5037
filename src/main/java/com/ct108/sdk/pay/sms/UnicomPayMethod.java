/*
 * Carries out an SMS charge for the chinaunicom sim type through the carrier's Utils pay calls.
 * getPayArgumentInfo adds third_channel_id and partner_app_id from the chinaunicom SMS
 * configuration to the order arguments. The callback returned by onPayedCallback takes the pay
 * code and order id from the order result. It then starts either an online or a plain payment,
 * with an UnicomResult that turns the carrier's answer into onPayed.
 */
package com.ct108.sdk.pay.sms;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.pay.ui.Ct108Toast;
import com.ct108.sdk.user.MCallBack;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Hashtable;

public class UnicomPayMethod extends PayMethod {

	public UnicomPayMethod(Context context,
			com.ct108.sdk.pay.PayCenter.PayResponse responseCallback) {
		super(context, responseCallback);
	}

	@Override
	public void InitInActivity(Context context) {
	}

	@Override
	public void InitInApplication(Context context) {

	}

	@Override
	public String getWayOpName() {
		return "way_wap_wostore_secure";
	}

	@Override
	public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> mapData) {
		PayArgumentInfo info = new PayArgumentInfo(context, getWayOpName(),
				mapData);
		info.AddExtArg("third_channel_id",
				SmsInit.getSmsId("chinaunicom", "third_channel_id"));
		info.AddExtArg("partner_app_id",
				SmsInit.getSmsId("chinaunicom", "partner_app_id"));
		return info;
	}

	private MCallBack uniPayCallback = new MCallBack() {
		@Override
		public void onCompleted(int code, String msg,
				HashMap<String, Object> retMap) {
			// Without a configured chinaunicom channel only a toast is shown, and onPayed is not
			// called for this order.
			if (!ThreeNetPayMethod.haveUnion) {
				// 用户没有配unicom接口
				Ct108Toast.makeText(context, "该游戏不支持联通短代", Toast.LENGTH_LONG).show();
				return;
			}
			if (code == 0) {
				// res_client_number serves as the pay code; both values must be strings in the
				// order result, or the casts fail.
				String payCode = (String) retMap.get("res_client_number");
				String orderId = (String) retMap.get("res_client_order_id");
				// The online path is taken only when the configured SDK name equals
				// cmgamethreeonline, ignoring case. That path also passes the order id, while the
				// plain path passes only the pay code.
				if (ConfigReader.getInstance().getUsingSDKName()
						.equalsIgnoreCase("cmgamethreeonline")) {
					// 联网支付
					Utils.getInstances().payOnline(context, payCode, "0",
							orderId, new UnicomResult(UnicomPayMethod.this,
									retMap));
				} else {
					// 普通支付
					Utils.getInstances().pay(context, payCode,
							new UnicomResult(UnicomPayMethod.this, retMap));
				}

			} else {
				Log.e("UnionPayMsg", msg);
				// A failed order step is reported as -1 with its message, and no carrier payment
				// starts.
				onPayed(-1, msg, retMap);
			}
		}
	};

	@Override
	public MCallBack onPayedCallback() {
		return uniPayCallback;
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

}
