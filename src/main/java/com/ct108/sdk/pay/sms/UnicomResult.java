/*
 * Receives the Unicom carrier payment result and passes it on to the UnicomPayMethod that started
 * it, together with the order's result map.
 */
package com.ct108.sdk.pay.sms;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;

public class UnicomResult implements Utils.UnipayPayResultListener {
	private UnicomPayMethod unicomPay;
	HashMap<String, Object> retMap;

	public UnicomResult(UnicomPayMethod unicomPay, HashMap<String, Object> retMap) {
		this.unicomPay = unicomPay;
		this.retMap = retMap;
	}

	@Override
	public void PayResult(String orderID, int resultCode, int flag,
			String desc) {
		// 1 成功, 2 失败, 3 取消
		switch (resultCode) {
		// Result codes 1, 2 and 3 map to 0, -1 and -4. Any other code is ignored, and no onPayed
		// is sent for it.
		case 1:
			onPayed(0, "支付成功", retMap);
			break;
		case 2:
			onPayed(-1, "支付失败,错误号：" + desc, retMap);
			break;
		case 3:
			onPayed(-4, "支付取消,错误号：" + desc, retMap);
			break;
		}
	}

	private void onPayed(int code , String msg , HashMap<String,Object> retMap) {
		// With a null UnicomPayMethod the result is dropped.
		if (unicomPay != null) {
			unicomPay.onPayed(code, msg, retMap);
		}
	}

}
