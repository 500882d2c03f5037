/*
 * Static set-up for three carrier billing SDKs (unicom dcLoader, egame and cmgame), plus a lookup
 * of per-way SMS ids in the config's SMS pay way array. getInstance lazily creates one shared
 * instance under the class lock.
 */
package com.ct108.sdk.pay.sms;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.ct108.sdk.common.ConfigReader;
import com.unicom.dcLoader.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsInit {
	private static SmsInit smsInstance = null;

	public synchronized static SmsInit getInstance() {
		if (smsInstance == null) {
			smsInstance = new SmsInit();
		}
		return smsInstance;
	}

	public static void LoadCmGameLibrary() {
		try {
			// A missing native library is ignored, so start-up continues without it.
			System.loadLibrary("megjb");
		} catch (UnsatisfiedLinkError e) {
		}
	}

	/**
	 * Unicom init
	 * 
	 * @param context
	 */
	public static void InitUnicom(Context context) {

		// The result listener only logs the code and error.
		Utils.getInstances().initSDK(context, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String code, int flag, int flag1, String error) {
				Log.d("TDX", code + "+" + error);
			}
		});
	}

	/**
	 * Tele init
	 * 
	 * @param context
	 */
	public static void InitTele(Activity context) {
		EgamePay.init(context);
	}

	/**
	 * Mobile init
	 * 
	 * @param context
	 */
	public static void InitMobile(Activity context) {
		try {
			// The pattern gives 14 characters of date and 12-hour time, followed by at least two
			// millisecond digits. For 345 ms it appends "345", and the 16-character substring
			// keeps only "34".
			DateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
			String gamecode = df.format(new Date()).substring(0, 16);
			
			GameInterface.initializeApp(context, null, null, null, gamecode,
					new GameInterface.ILoginCallback() {
						@Override
						public void onResult(int resultCode, String userId,
								Object extra) {
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the field named by ID from the first entry whose "name" equals payway. An entry that
	 * throws JSONException, including a match that lacks that field, is skipped and the search
	 * goes on. With no config array or no match, the result is "".
	 */
	public static String getSmsId(String payway,String ID){
    	JSONArray smspayways = ConfigReader.getInstance().getSmsPayWays();
    	if(smspayways != null){
    		for(int i=0;i<smspayways.length();i++){
    			try {
    				JSONObject json = smspayways.getJSONObject(i);
    				String name = json.getString("name");
    				if(name.equals(payway)){
    					return json.getString(ID);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}	
    		}
    	}
    	return "";
	}

}
