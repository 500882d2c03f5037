package com.ct108.plugin;

import android.app.Activity;
import android.content.Intent;

import com.ct108.sdk.Ct108Sdk;
import com.ct108.sdk.pay.PayMethod;

/**
 * Passes the game activity's lifecycle to the pay methods that Ct108Sdk keeps.
 */
public class TcyPluginWrapper {

	/**
	 * Each hook reaches every pay method that Ct108Sdk.Init created, in config order. Before Init
	 * the map is empty, so the hook does nothing.
	 */
	public static void onStop(Activity activity) {
		for (PayMethod payMethod : Ct108Sdk.getPayMethods().values()) {
			payMethod.onStop();
		}
	}

	public static void onResume(Activity activity) {
		for (PayMethod payMethod : Ct108Sdk.getPayMethods().values()) {
			payMethod.onResume();
		}
	}

	public static void onPause(Activity activity) {
		for (PayMethod payMethod : Ct108Sdk.getPayMethods().values()) {
			payMethod.onPause();
		}
	}

	public static void onDestroy(Activity activity) {
		for (PayMethod payMethod : Ct108Sdk.getPayMethods().values()) {
			payMethod.onDestroy();
		}
	}

	public static void onRestart(Activity activity) {
		for (PayMethod payMethod : Ct108Sdk.getPayMethods().values()) {
			payMethod.onRestart();
		}
	}

	/**
	 * Every pay method receives every result, so each must tell its own requestCode apart from the
	 * others'.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (PayMethod payMethod : Ct108Sdk.getPayMethods().values()) {
			payMethod.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The pay methods have no counterpart for this.
	 */
	public static void finish(Activity activity) {
	}

	/**
	 * The pay methods have no counterpart for this.
	 */
	public static void onNewIntent(Activity activity, Intent intent) {
	}
}
