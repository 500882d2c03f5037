/*
 * Carries out an SMS charge for the chinatele sim type. getPayArgumentInfo adds the configured
 * partner_app_id to the order arguments. The callback returned by onPayedCallback receives the
 * order result, starts EgamePay.pay with the order's price, description and number, and reports
 * the outcome through onPayed. The context must be an Activity, because InitInActivity and the
 * callback both cast it. The order's result map is kept in a field so the payment listener, which
 * runs later, can hand it back with the final code.
 */
package com.ct108.sdk.pay.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.pay.ui.Ct108Toast;
import com.ct108.sdk.user.MCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class TelePayMethod extends PayMethod {
	/**
	 * Result map of the latest order, which the EgamePay listener passes to onPayed; each callback
	 * run overwrites it.
	 */
	private HashMap<String, Object> retMap;
	private Activity activity;

	public TelePayMethod(Context context,
			com.ct108.sdk.pay.PayCenter.PayResponse responseCallback) {
		super(context, responseCallback);
	}

	@Override
	public void InitInActivity(Context context) {
		// The cast throws ClassCastException for a non-Activity context, so this must be called
		// with an Activity.
		Activity act = (Activity) context;
		SmsInit.InitTele(act);
	}

	@Override
	public void InitInApplication(Context context) {
		
	}

	@Override
	public String getWayOpName() {
		return "way_wap_aiplay_secure";
	}

	@Override
	public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> mapData) {
		PayArgumentInfo info = new PayArgumentInfo(context, getWayOpName(),
				mapData);
		// partner_app_id is read from the chinatele SMS configuration through SmsInit and sent as
		// an extra argument alongside mapData.
		info.AddExtArg("partner_app_id",
				SmsInit.getSmsId("chinatele", "partner_app_id"));
		return info;
	}

	private MCallBack uniPayCallback = new MCallBack() {
		@Override
		public void onCompleted(int code, String msg,
				HashMap<String, Object> retMap) {
			// When the configuration lists no chinatele channel, only a toast is shown and onPayed
			// is not called, so no result reaches the response callback for this order.
			if (!ThreeNetPayMethod.haveTele) {
				// 用户没有配电信接口
				Ct108Toast.makeText(context, "该游戏不支持电信短代", Toast.LENGTH_LONG).show();
				return;
			}
			activity = (Activity) context;
			TelePayMethod.this.retMap = retMap;

			// Code 0 means the order step succeeded, and its map must then hold
			// res_client_order_no, res_client_desc and res_client_price as strings, or the casts
			// fail.
			if (code == 0) {
				String orderId = (String) retMap.get("res_client_order_no");
				String desc = (String) retMap.get("res_client_desc");
				String price = (String) retMap.get("res_client_price");
				Log.d("EgamePay", "orderNo=" + orderId + ",productDesc="
						+ desc + ",price=" + price);
				// 组装计费参数
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("toolsPrice", price); // 计费点价格
				params.put("toolsName", desc);// 计费点名称
				params.put("cpParams", orderId);// 透传参数
				// Listener results map to the codes the SMS methods share: success gives 0,
				// failure gives -1 and cancel gives -4. The error code from payFailed is only
				// logged.
				EgamePay.pay(activity, params, new EgamePayListener() {
					// EgamePayListener , 用来监听计费结果
					/**
					 * 监听支付成功
					 */
					public void paySuccess(Map<String, String> params) {
						Log.e("UnionPayMsg", "paySuccess");
						onPayed(0, "支付成功", TelePayMethod.this.retMap);
					}

					/**
					 * 监听支付失败
					 * 
					 * @param errorInt
					 *            错误码
					 */
					public void payFailed(Map<String, String> params,
							int errorInt) {
						Log.e("UnionPayMsg", "payFailed" + errorInt);
						onPayed(-1, "支付失败", TelePayMethod.this.retMap);
					}

					/**
					 * 监听支付动作取消
					 */
					public void payCancel(Map<String, String> params) {
						Log.e("UnionPayMsg", "payCancel");
						onPayed(-4, "支付取消", TelePayMethod.this.retMap);
					}
				});
			} else {
				Log.e("UnionPayMsg", msg);
				// Any other code skips the charge and reports -1 with the message from the order
				// step.
				onPayed(-1, msg, retMap);
			}
		}
	};

	@Override
	public MCallBack onPayedCallback() {
		// The same instance is returned each time, so all orders on this object share the retMap
		// field.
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
