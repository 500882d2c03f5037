package com.ct108.sdk.pay.ui;

import android.app.Activity;
import android.view.View;

import com.ct108.sdk.pay.Ct108PayActivity;
import com.ct108.sdk.pay.DialogBaseLogic;
import com.ct108.sdk.pay.PayHelper;
import com.ct108.sdk.pay.PayWayInfo;

/**
 * Lists the pay ways that can pay now; a pick starts that way, or opens the card dialog.
 */
public class DialogCommonPay extends DialogBaseLogic {

	public DialogCommonPay(Activity activity, boolean quickPayflag) {
		super(activity, "选择支付方式");
		// Buttons follow config order and include only ways whose kept instance supports paying
		// now.
		for (final PayWayInfo payWay : PayHelper.getPayWayInfo(activity)) {
			addButton(payWay.getName(), new View.OnClickListener() {
				public void onClick(View v) {
					payActivity.setCurrentPayWayInfo(payWay);
					// The card way needs a number and password first, so it opens its own dialog
					// instead of paying.
					if (payWay.getId() == Ct108PayActivity.PAYWAY_CTCARD) {
						close();
						payActivity.createCardPayDialog();
					} else {
						setPayWayName(payWay.getName());
						startPayWay(payActivity);
					}
				}
			});
		}
	}
}
