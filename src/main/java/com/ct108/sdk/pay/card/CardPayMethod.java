package com.ct108.sdk.pay.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayCenter;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.user.MCallBack;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 畅通卡 pay: the pay server charges the card, and its answer is the result.
 */
public class CardPayMethod extends PayMethod {
	/**
	 * DialogCardPay adds these keys to the order data. Their values go out both in data and as ext
	 * arguments.
	 */
	public static final String CARD_NO = "Card_No";
	public static final String CARD_PASSWORD = "Card_Password";

	public CardPayMethod(Context context, PayCenter.PayResponse responseCallback) {
		super(context, responseCallback);
	}

	private MCallBack cardPayCallback = new MCallBack() {
		@Override
		public void onCompleted(int status, String msg, HashMap<String, Object> obj) {
			// Any non-zero server status becomes -1, so the dialog only ever sees 0 or -1. For
			// example, status 3 gives -1.
			onPayed(status == 0 ? 0 : -1, msg, obj);
		}
	};

	@Override
	public String getWayOpName() {
		return "way_wap_ctcard_secure";
	}

	@Override
	public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> mapData) {
		PayArgumentInfo args = new PayArgumentInfo(context, getWayOpName(), mapData);
		// Both keys must be in mapData, because Hashtable rejects a null value.
		args.AddExtArg("card_no", mapData.get(CARD_NO));
		args.AddExtArg("card_password", mapData.get(CARD_PASSWORD));
		return args;
	}

	@Override
	public MCallBack onPayedCallback() {
		return cardPayCallback;
	}

	/**
	 * No set-up or lifecycle work is needed, because the whole card payment runs through doPay.
	 */
	@Override
	public void InitInActivity(Context context) {
	}

	@Override
	public void InitInApplication(Context context) {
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
	public void onResume() {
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
