package com.ct108.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.ct108.sdk.user.MCallBack;

import java.util.HashMap;

/**
 * Starts a payment and hands its result to the caller's MCallBack: 0 paid, -1 failed, -4 cancelled.
 */
public class PayCenter {
	/**
	 * How a pay method reports a result to the dialog that started it.
	 */
	public interface PayResponse {
		void onPayed(int code, String message, HashMap<String, Object> params);
	}

	private static PayCenter instance = null;
	private PayInfo payInfo;
	private MCallBack callback;

	public synchronized static PayCenter getInstance() {
		if (instance == null) {
			instance = new PayCenter();
		}
		return instance;
	}

	/**
	 * Opens the pay screen for payInfo; quickPayWay, when not 0, is the pay way to start at once.
	 */
	public void pay(Activity activity, PayInfo payInfo, int quickPayWay, MCallBack callback) {
		// The order and callback are kept until setPayCompletedStatus. A new pay call replaces
		// both, so only one payment is tracked at a time.
		this.payInfo = payInfo;
		this.callback = callback;
		Intent intent = new Intent(activity, Ct108PayActivity.class);
		// 0 means no quick pay way, so the extra is left out of the intent.
		if (quickPayWay != 0) {
			intent.putExtra("QuickPayWay", quickPayWay);
		}
		activity.startActivity(intent);
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void onPaySuccessed(HashMap<String, Object> data) {
		onCompleted(0, "支付成功", data);
	}

	public void onPayFailed(String msg) {
		onCompleted(-1, msg, null);
	}

	public void onPayCancelled(HashMap<String, Object> data) {
		onCompleted(-4, "支付取消", data);
	}

	public void setPayCompletedStatus() {
		payInfo = null;
		callback = null;
	}

	/**
	 * After setPayCompletedStatus, results are dropped.
	 */
	private void onCompleted(int code, String msg, HashMap<String, Object> data) {
		if (callback != null) {
			callback.onCompleted(code, msg, data);
		}
	}
}
