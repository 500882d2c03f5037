package com.ct108.sdk.pay.wechat;

import static com.ct108.sdk.pay.PayTestSupport.click;
import static com.ct108.sdk.pay.PayTestSupport.listedWays;
import static com.ct108.sdk.pay.PayTestSupport.pay;
import static com.ct108.sdk.pay.PayTestSupport.payDialog;
import static com.ct108.sdk.pay.PayTestSupport.waitForResult;
import static com.ct108.sdk.pay.PayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.ct108.sdk.pay.Ct108PayActivity;
import com.ct108.sdk.pay.PayTestSupport;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
	/**
	 * This quickPayWay goes straight to WeChat pay.
	 */
	private static final int WECHAT = 1;
	private final PayTestSupport.Result result = new PayTestSupport.Result();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PayTestSupport.startPayServer();
		// With no SIM, the SMS way is not listed, which leaves WeChat and the card.
		PayTestSupport.setSim(TelephonyManager.SIM_STATE_ABSENT, "");
	}

	@After
	public void tearDown() {
		// The stub's error code is static, so it is reset after each test.
		WXAPIFactory.setPayErrCode(-1);
	}

	private void installWeChat() {
		// Only the package name is registered; being installed is what the SDK checks.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
	}

	/** WeChat's answer, delivered as the host delivers it: to the activity the alias names. */
	private void deliverWeChatAnswer(final Ct108PayActivity screen) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent answer = shadowOf(screen).getNextStartedActivity();
		// The answer goes to WXPayEntryActivity under the app's package, which the manifest makes
		// an alias of WXPayPreviousActivity.
		assertEquals(app.getPackageName() + ".wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
		ActivityInfo alias = app.getPackageManager().getActivityInfo(answer.getComponent(), 0);
		assertEquals(WXPayPreviousActivity.class.getName(), alias.targetActivity);
		WXPayPreviousActivity receiver = Robolectric.buildActivity(WXPayPreviousActivity.class, answer).setup().get();
		// The receiver hands the answer on and finishes at once.
		assertTrue(receiver.isFinishing());
	}

	@Test
	public void paidAnswerReachesCallerWithOrder() throws Exception {
		installWeChat();
		WXAPIFactory.setPayErrCode(0);
		deliverWeChatAnswer(pay("6", "user1", WECHAT, result));
		waitForResult(result);
		assertEquals(0, result.code);
		assertNotNull(result.data.get("order_no"));
		assertEquals(WeChatPayMethod.unionOrderNo, result.data.get("order_no"));
	}

	@Test
	public void unansweredPaymentFailsOnReturn() throws Exception {
		installWeChat();
		Ct108PayActivity screen = pay("6", "user1", WECHAT, result);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		// Pausing and resuming with no answer from WeChat stands for the user coming back without
		// paying.
		PayTestSupport.screen().pause().resume();
		waitForResult(result);
		assertEquals(-1, result.code);
		assertEquals("支付失败", result.msg);
	}

	@Test
	public void notInstalledIsNotListedAndCannotPay() throws Exception {
		assertEquals(Arrays.asList("畅通卡"), listedWays(pay("6", "user1", 0, result)));
		installWeChat();
		pay("6", "user1", 0, result);
		// The package is removed after listing but before the click, so the check made at click
		// time gives the toast.
		shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
		click(payDialog(), "微信支付");
		assertEquals("未安装微信或微信版本不支持", ShadowToast.getTextOfLatestToast());
	}
}
