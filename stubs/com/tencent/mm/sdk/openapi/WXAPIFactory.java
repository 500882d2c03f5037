// Stand-in for the WeChat SDK's factory. The WeChat app is a device's app and is not rebuilt:
// it counts as installed when package com.tencent.mm is, and it answers a request as WeChat
// does, by starting <package>.wxapi.WXPayEntryActivity with the response in the intent. It
// answers unpaid (-1) unless a test's own call to setPayErrCode says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static int payErrCode = -1;

	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				// Checks only that WeChat is installed, while the real SDK also requires WeChat to
				// support a high enough API level.
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled() || registeredAppId == null) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("wx_resp_type", req.getType());
				intent.putExtra("wx_resp_err_code", payErrCode);
				intent.putExtra("wx_resp_err_str", payErrCode == 0 ? "" : "pay not completed");
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_resp_type")) {
					return false;
				}
				BaseResp resp = new BaseResp(intent.getIntExtra("wx_resp_type", 0));
				resp.errCode = intent.getIntExtra("wx_resp_err_code", -1);
				resp.errStr = intent.getStringExtra("wx_resp_err_str");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
