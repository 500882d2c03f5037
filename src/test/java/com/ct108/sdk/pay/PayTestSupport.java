package com.ct108.sdk.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.user.MCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import payserver.PayServer;

/**
 * Drives a payment as a game does: PayCenter.pay from a host activity, the pay screen built from
 * the intent it starts, the pay server stand-in answering.
 */
public class PayTestSupport {

	/** What the caller's MCallBack received. */
	public static class Result implements MCallBack {
		/**
		 * Counts answers, so a test can wait for the first one. The other fields keep only the
		 * latest answer, and a second call overwrites them.
		 */
		public int calls = 0;
		public int code;
		public String msg;
		public HashMap<String, Object> data;

		public void onCompleted(int code, String msg, HashMap<String, Object> data) {
			calls++;
			this.code = code;
			this.msg = msg;
			this.data = data;
		}
	}

	public static void startPayServer() throws Exception {
		PayServer.start(ConfigReader.getInstance().getPayServerUrl());
		PayServer.setCardChargesAccepted(false);
	}

	/** A SIM in the given state with the given operator code. */
	public static void setSim(int state, String operator) {
		// This is the application's TelephonyManager shadow. Tests may change it in the middle of
		// a payment, and later reads see the new state.
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(state);
		shadowOf(telephony).setSimOperator(operator);
	}

	/**
	 * Only the latest pay's controller is kept; each pay replaces it.
	 */
	private static ActivityController<Ct108PayActivity> screen;

	/** The pay screen that pay started last. */
	public static ActivityController<Ct108PayActivity> screen() {
		return screen;
	}

	public static Ct108PayActivity pay(String price, String userInfo, int quickPayWay, Result result) {
		// Uses a fresh plain host activity and fixed product fields, id 1001 and name 金币.
		return pay(Robolectric.buildActivity(Activity.class).setup().get(), "1001", "金币", price, userInfo, quickPayWay, result);
	}

	/** PayCenter.pay from the host activity, and the pay screen built from the intent it starts. */
	public static Ct108PayActivity pay(Activity host, String id, String name, String price, String userInfo,
			int quickPayWay, Result result) {
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("Product_Id", id);
		data.put("Product_Name", name);
		data.put("Product_Price", price);
		PayCenter.getInstance().pay(host, new PayInfo(data, userInfo), quickPayWay, result);
		// Robolectric records started activities but does not launch them. The pay screen is built
		// here from the intent PayCenter started, and that intent is taken off the host's list.
		screen = Robolectric.buildActivity(Ct108PayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		return screen.get();
	}

	/** Runs the main looper until the condition holds, while worker threads answer. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall time. The condition is tested before the first idle, so a condition
		// that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs tasks already posted to the main looper. The sleep gives worker threads time to
			// post their answers.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static void waitForResult(final Result result) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Also moves the looper clock 500 ms each round, so delayed posts fire. With the
				// 10 ms sleep, the 10 s limit allows about 1000 rounds, up to about 500 s of
				// looper time.
				ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
				return result.calls > 0;
			}
		});
	}

	/** The pay dialog showing now (not the loading indicator), or null. */
	public static Dialog payDialog() {
		Dialog shown = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Keeps the last matching dialog in ShadowDialog's list, so a dialog shown over
			// another one wins.
			if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
				shown = dialog;
			}
		}
		return shown;
	}

	/** The back key on the dialog. */
	public static void cancel(Dialog dialog) {
		dialog.cancel();
		// Lets whatever the cancel posts to the main looper run before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ways the pay screen's dialog lists, after closing it. */
	public static List<String> listedWays(Ct108PayActivity activity) {
		// A pay dialog must be showing. Closing it here means the next pay starts without it on
		// screen.
		Dialog dialog = payDialog();
		List<String> ways = buttons(dialog);
		cancel(dialog);
		return ways;
	}

	/** Whether the loading indicator shows. */
	public static boolean loading() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof ProgressDialog) {
				return true;
			}
		}
		return false;
	}

	public static List<String> buttons(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		for (Button button : views(dialog, Button.class)) {
			texts.add(button.getText().toString());
		}
		return texts;
	}

	public static void click(Dialog dialog, String text) {
		// The button text must match exactly; the first match is clicked.
		for (Button button : views(dialog, Button.class)) {
			if (button.getText().toString().equals(text)) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	public static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Walks depth-first from the decor view in child order, so buttons come back in layout
		// order.
		collect(dialog.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// A view that matches is not searched any further.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
