package com.uc108.mobile.runtime;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.ct108.sdk.pay.Ct108PayActivity;
import com.ct108.sdk.pay.PayTestSupport;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, and pays for one product (see README.md):
 * mvn -B -q test -Dtest=Launcher -Dproduct.id=1001 -Dproduct.name=金币 -Dproduct.price=6 -Dpay.way=短信支付
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PayTestSupport.startPayServer();
		// The host's part: the game's task and a ready SIM.
		RuntimeTest.setTopActivity(app, AloneActivity.class);
		// Any of these system properties can be left out; the defaults are used.
		PayTestSupport.setSim(TelephonyManager.SIM_STATE_READY, System.getProperty("sim.operator", "46000"));
		AloneActivity game = Robolectric.buildActivity(AloneActivity.class).setup().get();

		final PayTestSupport.Result result = new PayTestSupport.Result();
		final Ct108PayActivity screen = PayTestSupport.pay(game, System.getProperty("product.id", "1001"),
				System.getProperty("product.name", "金币"), System.getProperty("product.price", "6"),
				System.getProperty("user", "player1"), 0, result);

		Dialog dialog = PayTestSupport.payDialog();
		System.out.println("Pay ways: " + PayTestSupport.buttons(dialog));
		String way = System.getProperty("pay.way", "短信支付");
		System.out.println("Picked: " + way);
		PayTestSupport.click(dialog, way);
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				// Waiting stops once the callback has run, the screen is finishing, or the loading
				// indicator is gone.
				return result.calls > 0 || screen.isFinishing() || !PayTestSupport.loading();
			}
		};
		PayTestSupport.waitUntil(answered);
		// A different dialog now showing means the card way opened its own dialog.
		if (result.calls == 0 && !screen.isFinishing() && PayTestSupport.payDialog() != dialog) {
			// The card way's dialog: the card's number and password, then pay.
			Dialog card = PayTestSupport.payDialog();
			List<EditText> fields = PayTestSupport.views(card, EditText.class);
			// The first two text fields, in view order, are the card's number and password.
			fields.get(0).setText(System.getProperty("card.no", "1234567890"));
			fields.get(1).setText(System.getProperty("card.password", "000000"));
			PayTestSupport.click(card, "支付");
			PayTestSupport.waitUntil(answered);
		}
		if (result.calls == 0 && !screen.isFinishing()) {
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			// The user closes the pay dialog.
			PayTestSupport.cancel(PayTestSupport.payDialog());
		}
		PayTestSupport.waitForResult(result);
		System.out.println("MCallBack: code=" + result.code + " msg=" + result.msg + " data=" + result.data);
	}
}
