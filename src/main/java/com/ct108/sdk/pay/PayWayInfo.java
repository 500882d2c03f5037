package com.ct108.sdk.pay;

import android.content.Context;

/**
 * Holds one configured pay way: its id, display name and PayMethod class. equals is not
 * overridden, so Ct108Sdk's map matches these by identity.
 */
public class PayWayInfo {
	private final int id;
	private final String name;
	private final String payMethodClass;

	public PayWayInfo(int id, String name, String payMethodClass) {
		this.id = id;
		this.name = name;
		this.payMethodClass = payMethodClass;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * A new instance of this way's pay method; every pay method has a (Context, PayResponse)
	 * constructor.
	 */
	public PayMethod createPayMethod(Context context, PayCenter.PayResponse callback) {
		try {
			return (PayMethod) Class.forName(payMethodClass)
					.getConstructor(Context.class, PayCenter.PayResponse.class)
					.newInstance(context, callback);
		} catch (Exception e) {
			// An unknown class, a missing constructor and a constructor that throws all end here,
			// unchecked.
			throw new IllegalStateException("cannot create " + payMethodClass, e);
		}
	}
}
