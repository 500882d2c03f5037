package com.ct108.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ct108.sdk.common.ConfigReader;

import java.util.Hashtable;

/**
 * Base of the pay dialogs: the pay way they start, the loading indicator and the dialog window,
 * whose cancel (back key) closes the pay screen.
 */
public abstract class DialogBaseLogic {
	protected final Ct108PayActivity payActivity;
	protected final Dialog dialog;
	protected final LinearLayout content;
	private String payWayName;
	private String payUserInfo;
	private PayCenter.PayResponse payCallback;
	private PayMethod payMethod;
	private ProgressDialog loading;

	protected DialogBaseLogic(Activity activity, String title) {
		// This cast requires every pay dialog to be opened from Ct108PayActivity.
		payActivity = (Ct108PayActivity) activity;
		dialog = new Dialog(activity);
		dialog.setTitle(title);
		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		dialog.setContentView(content);
		// Cancelling the dialog is passed to the activity, which closes the pay screen.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				payActivity.payDialogClosed();
			}
		});
	}

	protected Button addButton(String text, View.OnClickListener listener) {
		Button button = new Button(payActivity);
		button.setText(text);
		button.setOnClickListener(listener);
		content.addView(button);
		return button;
	}

	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}

	public void setPayUserInfo(String payUserInfo) {
		this.payUserInfo = payUserInfo;
	}

	public void setPayCallback(PayCenter.PayResponse payCallback) {
		this.payCallback = payCallback;
	}

	public PayMethod getPayMethod() {
		return payMethod;
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}

	/**
	 * Does nothing before the first startPayWay.
	 */
	public void hideLoading() {
		if (loading != null) {
			loading.dismiss();
		}
	}

	/**
	 * Creates the named way's pay method for this activity and pays the current order with it.
	 */
	public void startPayWay(Activity activity) {
		// payWayName must match the name of a configured way. If several ways share that name, the
		// last one wins.
		PayWayInfo payWay = null;
		for (PayWayInfo way : ConfigReader.getInstance().getPayWays()) {
			if (way.getName().equals(payWayName)) {
				payWay = way;
			}
		}
		// Each attempt gets a new instance bound to this activity and carrying the dialog's
		// callback. The instance that Ct108Sdk keeps has no callback.
		payMethod = payWay.createPayMethod(activity, payCallback);
		payMethod.InitInActivity(activity);
		PayInfo payInfo = PayCenter.getInstance().getPayInfo();
		payMethod.setPayInfo(payInfo);
		// payUserInfo becomes the progress title. Only hideLoading removes the indicator.
		loading = ProgressDialog.show(activity, payUserInfo, "正在支付...");
		// Subclasses add to the order data through getPayData before it is sent.
		payMethod.doPay(getPayData(payInfo.getData()));
	}

	/**
	 * The order data sent with the payment.
	 */
	protected Hashtable<String, String> getPayData(Hashtable<String, String> data) {
		return data;
	}
}
