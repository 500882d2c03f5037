package com.ct108.sdk.pay.sms;

import static com.ct108.sdk.pay.PayTestSupport.click;
import static com.ct108.sdk.pay.PayTestSupport.pay;
import static com.ct108.sdk.pay.PayTestSupport.payDialog;
import static com.ct108.sdk.pay.PayTestSupport.setSim;
import static com.ct108.sdk.pay.PayTestSupport.waitForResult;
import static com.ct108.sdk.pay.PayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.ct108.sdk.Ct108Sdk;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.pay.PayTestSupport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {
	/**
	 * This quickPayWay goes straight to SMS pay. A value of 0 shows the dialog of ways instead.
	 */
	private static final int SMS = 2;
	private final PayTestSupport.Result result = new PayTestSupport.Result();

	@Before
	public void setUp() throws Exception {
		PayTestSupport.startPayServer();
	}

	@After
	public void tearDown() {
		// The stub results are static and outlive a test. Both are reset to 2, the stubs' failing
		// default.
		GameInterface.setBillingResult(2);
		EgamePay.setPayResult(2);
	}

	@Test
	public void listedOnlyWithReadyConfiguredSimUnderTwenty() throws Exception {
		setSim(TelephonyManager.SIM_STATE_READY, "46002");
		// Only prices below 20 list SMS: "19" lists it, while "20" and "6.5" do not.
		assertEquals(Arrays.asList("短信支付", "畅通卡"), PayTestSupport.listedWays(pay("19", "user1", 0, result)));
		assertEquals(Arrays.asList("畅通卡"), PayTestSupport.listedWays(pay("20", "user1", 0, result)));
		assertEquals(Arrays.asList("畅通卡"), PayTestSupport.listedWays(pay("6.5", "user1", 0, result)));
		// An smspay value that names no SMS method.
		Field field = ConfigReader.class.getDeclaredField("config");
		field.setAccessible(true);
		JSONObject config = (JSONObject) field.get(ConfigReader.getInstance());
		config.put("smspay", "none");
		try {
			Ct108Sdk.Init(RuntimeEnvironment.getApplication());
			assertEquals(Arrays.asList("畅通卡"), PayTestSupport.listedWays(pay("6", "user1", 0, result)));
		} finally {
			// Puts the normal value back even if the assertion fails, so the pays that follow see
			// the usual config.
			config.put("smspay", "threenet");
		}
		// With this operator code, or with no SIM, only the card way is listed.
		setSim(TelephonyManager.SIM_STATE_READY, "46020");
		assertEquals(Arrays.asList("畅通卡"), PayTestSupport.listedWays(pay("6", "user1", 0, result)));
		setSim(TelephonyManager.SIM_STATE_ABSENT, "46000");
		assertEquals(Arrays.asList("畅通卡"), PayTestSupport.listedWays(pay("6", "user1", 0, result)));
	}

	@Test
	public void chinaMobilePaysThroughGameInterface() throws Exception {
		setSim(TelephonyManager.SIM_STATE_READY, "46007");
		// The SDK's start with a China Mobile SIM, whose native library is missing here.
		Ct108Sdk.Init(RuntimeEnvironment.getApplication());
		GameInterface.setBillingResult(1);
		pay("6", "user1", SMS, result);
		waitForResult(result);
		assertEquals(0, result.code);
		// A price of 6 gives billing index "006". The CP parameter carries the order number.
		assertEquals("006", result.data.get("res_client_billing_index"));
		assertEquals(result.data.get("order_no"), result.data.get("res_client_cp_param"));
	}

	@Test
	public void chinaUnicomUnpaidFails() throws Exception {
		setSim(TelephonyManager.SIM_STATE_READY, "46001");
		pay("6", "user1", SMS, result);
		waitForResult(result);
		assertEquals(-1, result.code);
		// No billing result is set, so the stub's 2 comes back inside the failure text.
		assertEquals("支付失败,错误号：2", result.msg);
	}

	@Test
	public void chinaTelecomCancelReportsCancel() throws Exception {
		setSim(TelephonyManager.SIM_STATE_READY, "46011");
		// The stub's cancelled result, which the SDK reports as -4.
		EgamePay.setPayResult(3);
		pay("6", "user1", SMS, result);
		waitForResult(result);
		assertEquals(-4, result.code);
	}

	@Test
	public void simGoneAtPayTimeFails() throws Exception {
		setSim(TelephonyManager.SIM_STATE_READY, "46000");
		pay("6", "user1", 0, result);
		// The SIM is removed after the dialog is listed but before the click, so the check made at
		// click time is what is tested.
		setSim(TelephonyManager.SIM_STATE_ABSENT, "46000");
		click(payDialog(), "短信支付");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("请确认sim卡是否插入或者sim卡是否可用", ShadowToast.getTextOfLatestToast());
		PayTestSupport.cancel(payDialog());
		// The failure reaches the callback only once the dialog is closed.
		assertEquals(-1, result.code);
		assertTrue(result.msg.startsWith("请确认sim卡"));
	}
}
