/*
 * Receives callbacks from the WeChat client and hands payment results back to the payment method.
 * onCreate reads the app id from the manifest meta-data key "wechatappid", builds an IWXAPI with
 * it and passes the launching intent to that API, with this activity as the event handler.
 * onNewIntent does the same for intents delivered later. onResp turns a pay response into a result
 * code and message and forwards them through the static WeChatPayMethod.getInstance(), then closes
 * the activity.
 */
package com.ct108.sdk.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayPreviousActivity extends Activity implements IWXAPIEventHandler{
	public String TAG = "WXPayPreviousActivity";	
	public String mString;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
		    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		    // If the package lookup fails or the manifest has no meta-data, mString stays null and
		    // the API below is created with a null app id.
		    mString = appInfo.metaData.getString("wechatappid");
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
		     e.printStackTrace();
		     Toast.makeText(this, "please set the appid in manifest", Toast.LENGTH_LONG).show();
		}
		
		
		Log.d(TAG, " msg == " + mString);
		api = WXAPIFactory.createWXAPI(this , mString);
		api.handleIntent(getIntent(), this);
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so any later getIntent() returns this one rather than the one
		// that first launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: pay response type
		if (resp.getType() == 5) {
			Log.d(TAG, "errStr="+resp.errStr+";code="+resp.errCode);
			// The defaults cover unknown codes: errCode 0 gives 0, -1 gives -1, -2 gives -4
			// (cancelled), and any other value, for example -3, keeps -1 with the failure message.
			int result = -1;
			String msg = "支付失败";
			try {
				if( resp.errCode == 0) {
					result = 0;
					msg = "支付成功";
				}else if ( resp.errCode == -1) {
					result = -1;
					msg = "支付失败";					
				}else if ( resp.errCode == -2) {
					result = -4;
					msg = "支付取消";
				}
				
				// If no WeChatPayMethod has been constructed, getInstance() returns null; that
				// exception, like any other here, is only logged.
				WeChatPayMethod.getInstance().onPayCallback(result, msg, new HashMap<String, Object>());
			}catch(Exception ex) {
				Log.e(TAG, "return payresult failed", ex);
			}						
		}
		// Runs for every response, not only pay responses.
		finish();		
	}
}
