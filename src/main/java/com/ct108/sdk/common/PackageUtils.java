package com.ct108.sdk.common;

import android.content.Context;

public class PackageUtils {
	private static Context context;

	public static void setContext(Context appContext) {
		context = appContext;
	}

	/**
	 * Null until Ct108Sdk.Init sets it.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * The app's string resource of that name.
	 */
	public static String findStringByName(String name) {
		// An unknown name gives id 0, and getString(0) then throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
