package com.ct108.sdk.pay;

import static com.ct108.sdk.pay.PayTestSupport.buttons;
import static com.ct108.sdk.pay.PayTestSupport.click;
import static com.ct108.sdk.pay.PayTestSupport.pay;
import static com.ct108.sdk.pay.PayTestSupport.payDialog;
import static com.ct108.sdk.pay.PayTestSupport.waitForResult;
import static com.ct108.sdk.pay.PayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.cmgame.billing.api.GameInterface;
import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
	/**
	 * Records each MCallBack outcome: code, msg, data and the number of calls.
	 */
	private final PayTestSupport.Result result = new PayTestSupport.Result();

	@Before
	public void setUp() throws Exception {
		// Every test gets the local pay server and a ready SIM.
		PayTestSupport.startPayServer();
		PayTestSupport.setSim(TelephonyManager.SIM_STATE_READY, "46000");
	}

	@After
	public void tearDown() {
		// Restores the failing billing result that tests without their own setting rely on.
		GameInterface.setBillingResult(2);
	}

	/**
	 * A toast or a finishing screen shows that the background request has come back.
	 */
	private static void waitForAnswer(final Ct108PayActivity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null || activity.isFinishing();
			}
		});
	}

	private static void savePayWay(int id) {
		PaySharedPreferences.SetIntgerValue(RuntimeEnvironment.getApplication(), Ct108PayActivity.PAYWAY, id);
	}

	private static int savedPayWay() {
		return PaySharedPreferences.GetIntgerValue(RuntimeEnvironment.getApplication(), Ct108PayActivity.PAYWAY);
	}

	@Test
	public void commonPayPaidReportsOrderAndSavesWay() throws Exception {
		Ct108PayActivity activity = pay("6", "user1", 0, result);
		// The common dialog lists the offered ways in config order.
		assertEquals(Arrays.asList("短信支付", "畅通卡"), buttons(payDialog()));
		GameInterface.setBillingResult(1);
		click(payDialog(), "短信支付");
		waitForResult(result);
		assertEquals(0, result.code);
		assertNotNull(result.data.get("order_no"));
		assertTrue(activity.isFinishing());
		// A paid way is saved as the previous way. Here the SMS way has id 2.
		assertEquals(2, savedPayWay());
	}

	@Test
	public void commonPayFailureKeepsDialogUntilClosed() throws Exception {
		Ct108PayActivity activity = pay("6", "user1", 0, result);
		Dialog dialog = payDialog();
		click(dialog, "短信支付");
		waitForAnswer(activity);
		// A failure in the common dialog only shows a toast. The caller hears nothing until the
		// dialog is closed, and then gets -1.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(0, result.calls);
		PayTestSupport.cancel(dialog);
		assertEquals(-1, result.code);
		assertEquals("支付失败", result.msg);
		assertTrue(activity.isFinishing());
		// A failed way is not saved.
		assertEquals(0, savedPayWay());
	}

	@Test
	public void closingBeforeAnyTryCancels() throws Exception {
		pay("6", "user1", 0, result);
		// Closing before any attempt reports a cancel, -4.
		PayTestSupport.cancel(payDialog());
		assertEquals(-4, result.code);
		assertEquals("支付取消", result.msg);
	}

	@Test
	public void previousPayFailureSwitchesToCommonDialog() throws Exception {
		savePayWay(2);
		Ct108PayActivity activity = pay("6", "user1", 0, result);
		Dialog previous = payDialog();
		assertEquals(Arrays.asList("短信支付", "其他支付方式"), buttons(previous));
		click(previous, "短信支付");
		waitForAnswer(activity);
		// Lets the delayed switch to the common dialog run.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(!previous.isShowing());
		assertEquals(Arrays.asList("短信支付", "畅通卡"), buttons(payDialog()));
	}

	@Test
	public void previousPayOtherWaysAndUnofferedWayShowCommonDialog() throws Exception {
		savePayWay(2);
		pay("6", "user1", 0, result);
		click(payDialog(), "其他支付方式");
		assertEquals(Arrays.asList("短信支付", "畅通卡"), buttons(payDialog()));

		// Way 1 is saved but not offered, so the common dialog opens at once.
		savePayWay(1);
		pay("6", "user1", 0, result);
		assertEquals(Arrays.asList("短信支付", "畅通卡"), buttons(payDialog()));
	}

	@Test
	public void quickPayStartsAtOnceAndFailureClosesScreen() throws Exception {
		// Quick pay 2 skips every dialog and pays at once.
		Ct108PayActivity activity = pay("6", "user1", 2, result);
		assertNull(payDialog());
		waitForResult(result);
		assertEquals(-1, result.code);
		assertEquals("支付失败", result.msg);
		assertTrue(activity.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quickPayWayNotOfferedFails() throws Exception {
		// Way 1 is not among the offered ways.
		Ct108PayActivity activity = pay("6", "user1", 1, result);
		assertEquals("不支持该支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, result.code);
		assertEquals("支付失败", result.msg);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void channelQuickPayNotOfferedFails() throws Exception {
		// 100 counts as a channel quick pay. CURRENT_QUICK_PAY_ID keeps it even though the payment
		// fails.
		Ct108PayActivity activity = pay("6", "user1", 100, result);
		assertEquals(100, PayHelper.CURRENT_QUICK_PAY_ID);
		assertEquals("不支持该支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, result.code);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cardPayShowsRefusalThenPays() throws Exception {
		// Card quick pay opens the card dialog. The server refuses card charges until
		// setCardChargesAccepted(true) is called.
		Ct108PayActivity activity = pay("30", "user1", Ct108PayActivity.PAYWAY_CTCARD, result);
		Dialog dialog = payDialog();
		// The fields are found by position: number, password, error text.
		LinearLayout form = (LinearLayout) PayTestSupport.views(dialog, EditText.class).get(0).getParent();
		((EditText) form.getChildAt(0)).setText("1234567890");
		((EditText) form.getChildAt(1)).setText("secret");
		click(dialog, "支付");
		final TextView error = (TextView) form.getChildAt(2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return error.getText().length() > 0;
			}
		});
		assertEquals("卡号或密码错误", error.getText().toString());
		assertTrue(dialog.isShowing());
		assertEquals(0, result.calls);

		PayServer.setCardChargesAccepted(true);
		click(dialog, "支付");
		waitForResult(result);
		assertEquals(0, result.code);
		assertTrue(activity.isFinishing());
		// Card payments are never saved as the previous way.
		assertEquals(0, savedPayWay());
	}

	@Test
	public void cardPickedInCommonDialogOpensCardDialog() throws Exception {
		pay("6", "user1", 0, result);
		click(payDialog(), "畅通卡");
		assertEquals(Arrays.asList("支付"), buttons(payDialog()));
	}

	@Test
	public void missingUserInfoClosesAndCancels() throws Exception {
		// Without user info, the screen closes at once and reports a cancel.
		Ct108PayActivity activity = pay("6", null, 0, result);
		assertEquals(-4, result.code);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyReportsCancelThenFailure() throws Exception {
		Ct108PayActivity activity = pay("6", "user1", 0, result);
		// Back before any attempt cancels. Back after a failed attempt reports that failure.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-4, result.code);

		activity = pay("6", "user1", 0, result);
		click(payDialog(), "短信支付");
		waitForAnswer(activity);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-1, result.code);
		assertEquals("支付失败", result.msg);
	}

	@Test
	public void chooseDialogRule() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// 5 is the card id, 100 falls in the channel range and 99 is an ordinary quick pay. For 0,
		// the result depends on whether a way is saved.
		assertEquals(5, PayHelper.chooseDialog(5, context));
		assertEquals(8, PayHelper.chooseDialog(100, context));
		assertEquals(0, PayHelper.chooseDialog(99, context));
		assertEquals(7, PayHelper.chooseDialog(0, context));
		savePayWay(2);
		assertEquals(6, PayHelper.chooseDialog(0, context));
	}
}
