package com.ct108.sdk.pay.ui;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.sdk.pay.DialogBaseLogic;
import com.ct108.sdk.pay.card.CardPayMethod;

import java.util.Hashtable;

/**
 * Takes a card's number and password and pays with the card way.
 */
public class DialogCardPay extends DialogBaseLogic {
	private final EditText cardNo;
	private final EditText cardPassword;
	private final TextView errorMsg;

	public DialogCardPay(Activity activity) {
		// content holds, in order: number, password, error text and the pay button. The tests find
		// the fields by this order.
		super(activity, "畅通卡支付");
		cardNo = new EditText(activity);
		cardNo.setHint("卡号");
		content.addView(cardNo);
		cardPassword = new EditText(activity);
		cardPassword.setHint("密码");
		cardPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		content.addView(cardPassword);
		errorMsg = new TextView(activity);
		content.addView(errorMsg);
		addButton("支付", new View.OnClickListener() {
			public void onClick(View v) {
				errorMsg.setText("");
				// Every click creates a new CardPayMethod and sends a new request.
				startPayWay(payActivity);
			}
		});
	}

	@Override
	protected Hashtable<String, String> getPayData(Hashtable<String, String> data) {
		// Copied so that the card fields never reach the order's own table, which later attempts
		// reuse.
		Hashtable<String, String> cardData = new Hashtable<String, String>(data);
		cardData.put(CardPayMethod.CARD_NO, cardNo.getText().toString());
		cardData.put(CardPayMethod.CARD_PASSWORD, cardPassword.getText().toString());
		return cardData;
	}

	/**
	 * The dialog stays open so the user can try again.
	 */
	public void showErrorMsg(String msg) {
		errorMsg.setText(msg);
	}
}
