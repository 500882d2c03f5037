/*
 * Holds a user id, a session id and a login flag in static fields shared across the process. Every
 * getter and setter is synchronized on the class, so values written on one thread are seen on
 * another.
 */
package com.ct108.sdk.pay.sms;

public class CmgameHelper {
	static String userId;
	static String sessionId;
	static boolean isLogined;

	public synchronized static void setUserId(String userId1) {
		userId = userId1;
	}

	public synchronized static String getUserId() {
		return userId;
	}

	public synchronized static void setLogined(boolean isLogined1) {
		isLogined = isLogined1;
	}

	public synchronized static boolean getLogined() {
		return isLogined;
	}

	public synchronized static void setSessionId(String sessionId1) {
		sessionId = sessionId1;
	}

	public synchronized static String getSessionId() {
		return sessionId;
	}
}
