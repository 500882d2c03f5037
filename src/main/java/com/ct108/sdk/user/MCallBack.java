package com.ct108.sdk.user;

import java.util.HashMap;

public interface MCallBack {
	/**
	 * For payments, code is 0 paid, -1 failed or -4 cancelled. obj is null on failure.
	 */
	void onCompleted(int code, String msg, HashMap<String, Object> obj);
}
