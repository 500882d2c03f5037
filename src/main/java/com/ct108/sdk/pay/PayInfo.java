package com.ct108.sdk.pay;

import java.util.Hashtable;

/**
 * One payment's order data (Product_Id, Product_Name, Product_Price, ...) and the paying user's id.
 */
public class PayInfo {
	private final Hashtable<String, String> data;
	private final String payUserInfo;

	/**
	 * The table is kept, not copied. DialogCardPay copies it before adding the card fields.
	 */
	public PayInfo(Hashtable<String, String> data, String payUserInfo) {
		this.data = data;
		this.payUserInfo = payUserInfo;
	}

	public Hashtable<String, String> getData() {
		return data;
	}

	public String getPayUserInfo() {
		return payUserInfo;
	}
}
