package com.ct108.sdk.pay.ui;

import android.app.Activity;
import android.view.View;

import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.pay.DialogBaseLogic;
import com.ct108.sdk.pay.PayWayInfo;

/**
 * Offers the pay way used last time, or the other ways.
 */
public class DialogPreivousPay extends DialogBaseLogic {

	public DialogPreivousPay(Activity activity, int payWayId) {
		super(activity, "上次使用的支付方式");
		// If no configured way has payWayId, only the other-ways button is added and payWayName
		// stays unset.
		for (PayWayInfo payWay : ConfigReader.getInstance().getPayWays()) {
			if (payWay.getId() == payWayId) {
				setPayWayName(payWay.getName());
				addButton(payWay.getName(), new View.OnClickListener() {
					public void onClick(View v) {
						startPayWay(payActivity);
					}
				});
			}
		}
		addButton("其他支付方式", new View.OnClickListener() {
			public void onClick(View v) {
				switchToDialogCommonPay(false);
			}
		});
	}

	public void switchToDialogCommonPay(boolean quickPayflag) {
		// This dialog is closed first so that only one pay dialog is showing.
		close();
		payActivity.createCommonPayDialog(quickPayflag);
	}
}
