package tcy.log.sdk;

import android.content.Context;

/**
 * The log SDK's shared state: its context and the last stored location fix.
 */
public class Global {
	private static Context context;
	/**
	 * Both are 0 until a fix is stored.
	 */
	private static double latitude;
	private static double longitude;

	/**
	 * Null until EventService.onCreate sets it.
	 */
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static void setLatitude(double value) {
		latitude = value;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLongitude(double value) {
		longitude = value;
	}
}
