package tcy.log.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import tcy.log.sdk.Global;
import tcy.log.sdk.dao.PolicyDao;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
	private static final String STARTED = "GEO定位服务已经启动";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The location client is static; this clears what an earlier test left behind.
		new LocationService().deactivate();
	}

	/** The service as the host creates it from the SDK start's intent. */
	private void startEventService(long ts, long repeat, long errorCount, long errorSleep) {
		// Written before the service is created: poll interval, repeat flag, error count before
		// back-off, and back-off sleep, all in ms or counts.
		app.getSharedPreferences(PolicyDao.PREFERENCES, 0).edit().putLong("ts_geo_get", ts)
				.putLong("repeat_geo_get", repeat).putLong("error_geo_count", errorCount)
				.putLong("error_geo_sleep", errorSleep).commit();
		// This is the intent the SDK start sent when the app launched, taken off the list here.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(EventService.class, started).create();
		assertEquals(app, Global.getContext());
	}

	private static AMapLocationClient client() throws Exception {
		Field field = LocationService.class.getDeclaredField("mLocationClient");
		field.setAccessible(true);
		return (AMapLocationClient) field.get(null);
	}

	/** How often LocationService has logged the message. */
	private static int logged(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogSdk,EventService")) {
			// Matches on the exact tag and the exact message.
			count += item.msg.equals(message) ? 1 : 0;
		}
		return count;
	}

	private static AMapLocation fix(double latitude, double longitude, int errorCode) {
		AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setErrorCode(errorCode);
		return location;
	}

	@Test
	public void fixIsStoredAndPolledAgainByPolicy() throws Exception {
		startEventService(60000, 1, 5, 30000);
		// Waits up to 100 rounds of 50 ms, about 5 s.
		for (int i = 0; i < 100 && !client().isStarted(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50); // the AMap client starts on its own thread
		}
		assertTrue(client().isStarted());
		assertEquals(1, logged(STARTED));
		// Error code 0 counts as a good fix and is stored.
		new LocationService().onLocationChanged(fix(30.25, 120.16, 0));
		assertEquals(30.25, Global.getLatitude(), 0);
		assertEquals(120.16, Global.getLongitude(), 0);
		// The next poll reads the policy again: with repeat_geo_get 0 it stops after one fix.
		app.getSharedPreferences(PolicyDao.PREFERENCES, 0).edit().putLong("repeat_geo_get", 0).commit();
		// With ts_geo_get at 60000, the poll does not run at 59999 ms but does at 60000.
		ShadowLooper.idleMainLooper(59999, TimeUnit.MILLISECONDS);
		assertEquals(1, logged(STARTED));
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(2, logged(STARTED));
		new LocationService().onLocationChanged(fix(31.0, 121.0, 0));
		assertNull(client());
	}

	@Test
	public void errorsBackOffAfterPolicyCount() throws Exception {
		startEventService(60000, 1, 2, 30000);
		// An error code other than 0, with an error count of 2.
		new LocationService().onLocationChanged(fix(0, 0, 12));
		// After one error and 30000 ms, no new start happens, since the 60000 ms poll is not due
		// yet.
		ShadowLooper.idleMainLooper(30000, TimeUnit.MILLISECONDS);
		assertEquals(1, logged(STARTED));
		new LocationService().onLocationChanged(fix(0, 0, 12));
		ShadowLooper.idleMainLooper(29999, TimeUnit.MILLISECONDS);
		assertEquals(1, logged(STARTED));
		// The second error reaches the count of 2, so the client starts again 30000 ms later:
		// 29999 is not enough, 30000 is.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(2, logged(STARTED));
	}
}
