/*
 * Provides the WeChat payment channel on top of PayMethod. doPay refuses with -1 when WeChat is
 * missing or unsupported; otherwise it defers to the base class. The MCallBack returned by
 * onPayedCallback receives the order result: on code 0 it stores the order number, builds a PayReq
 * from the response fields, marks a payment in progress and sends the request to WeChat. The
 * outcome returns through WXPayPreviousActivity, which reaches this object via the static instance
 * and calls onPayCallback. onResume calls wechatPayFinished, which reports failure if a payment is
 * still marked in progress, so every sent request ends in exactly one onPayed call.
 */
package com.ct108.sdk.pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.common.JSONHelper;
import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayCenter;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.user.MCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class WeChatPayMethod extends PayMethod {
	private Context context;
	/**
	 * True from just before sendReq until onPayCallback runs.
	 */
	private boolean isWeChatPaying = false;
	/**
	 * Set by each constructor call, so it holds the most recently constructed instance.
	 */
	public static WeChatPayMethod wechatpay;
	private static IWXAPI api;
	/**
	 * Static, so it is shared by every instance; onPayCallback adds it to payData under
	 * "order_no".
	 */
	public static String unionOrderNo;

	public static WeChatPayMethod getInstance() {
		return wechatpay;
	}
	
	public WeChatPayMethod(Context context, PayCenter.PayResponse callback) {
		super(context, callback);
		wechatpay = this;
		this.context = context;		
	}
	
	@Override
	public void doPay(Hashtable<String, String> mapData) {
		if (!isWXAppInstalledAndSupported(this.context)) {
			 this.onPayed(-1, "未安装微信或微信版本不支持", null);
		} else {
			super.doPay(mapData);
		}
	}

	/**
	 * For code 0, result must contain the "res_client_*" fields; missing keys become null PayReq
	 * fields rather than errors here.
	 */
	MCallBack wechatPayCallback = new MCallBack() {
		
		@Override
		public void onCompleted(int code, String msg, HashMap<String, Object> result) {

			if( code == 0) {
				unionOrderNo = (String) result.get("order_no");
				
				// A separate API object from the static api, created without an app id and
				// registered with the app id the server returned.
				IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);				
				msgApi.registerApp((String)result.get("res_client_app_id"));
				
				PayReq request = new PayReq();
				request.appId = (String)result.get("res_client_app_id");
				request.partnerId = (String)result.get("res_client_partner_id");
				request.prepayId= (String)result.get("res_client_prepay_id");
				request.packageValue = (String)result.get("res_client_package");
				request.nonceStr= (String)result.get("res_client_nonce_str");
				request.timeStamp= (String)result.get("res_client_timestamp");
				request.sign= (String)result.get("res_client_sign");
				// Set before sending, so an onResume that arrives without any WeChat response
				// still finds the flag and reports failure.
				isWeChatPaying = true;
				msgApi.sendReq(request);
			} else {
				//下单失败
				onPayed(-1, msg, result);
			}
		}
	};
	
	// 判断微信客户端是否可用
	public boolean isWXAppInstalledAndSupported(Context context) {
		// IWXAPI 是第三方app和微信通信的openapi接口
		if (api == null) {
			// Created lazily once and kept in a static field, so later calls reuse the API made
			// with the first context passed in.
			api = WXAPIFactory.createWXAPI(context, null);
		}

		// Any exception thrown by the checks makes the method return false.
		try {
			
			//判断微信是否可用
			return api.isWXAppInstalled() && api.isWXAppSupportAPI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
/**
 * payData must be non-null and mutable because "order_no" is put into it; clearing the flag first
 * keeps a later onResume from reporting the same payment a second time.
 */
public void onPayCallback(int result, String msg, HashMap<String, Object> payData) {
		
		isWeChatPaying = false;
		
		payData.put("order_no", unionOrderNo);
		
		this.onPayed(result, msg, payData);
	}

	/**
	 * If onPayCallback has already run, the flag is false and nothing is reported.
	 */
	public void wechatPayFinished() {
		if( this.isWeChatPaying) {
			onPayCallback(-1, "支付失败",new HashMap<String, Object>());
		}
	}
	
	///////////////Extension////////////////////////
	
	@Override
	public String getWayOpName() {
		return "way_wap_weixin_secure";
	}
	
	@Override
	public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> mapData) {
		PayArgumentInfo args = new PayArgumentInfo(context,getWayOpName(), mapData);
		args.AddExtArg("pay_channel_id", getWeChatPayChannelId());		 		
		return args;
	}	
	
	private String getWeChatPayChannelId() {
		JSONObject wechat = getwechatJson();
		// Returns "" when the config has no usable "wechat" section.
		return wechat == null ? "" : JSONHelper.getJSONString(wechat, "pay_channel_id");
	}
	
	
	private JSONObject getwechatJson() {
		JSONObject object = null;
		// The comparison ignores case, so "tcy" also matches; for any other SDK name the result is
		// null.
		if (ConfigReader.getInstance().getUsingSDKName()
				.equalsIgnoreCase("TCY")) {
			JSONObject json = ConfigReader.getInstance().getUserSDK();
			if (json != null && json.has("wechat")
					&& !json.isNull("wechat"))
				object = JSONHelper.getJSONObject(json, "wechat");
		}
		return object;
	}
	
	@Override
	public MCallBack onPayedCallback() {
		return wechatPayCallback;
	}
	
	
	
	/////////////////////////override lifecycle///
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
		wechatPayFinished();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	@Override
	public boolean IsSupportPay(Context context)
	{
		// The base result is discarded; support depends only on whether WeChat is installed and
		// supports the API.
		super.IsSupportPay(context);
		return isWXAppInstalledAndSupported(context);
	}

	@Override
	public void InitInActivity(Context context) {}

	@Override
	public void InitInApplication(Context context) {}
}
