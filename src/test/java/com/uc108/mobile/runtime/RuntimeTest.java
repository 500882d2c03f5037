package com.uc108.mobile.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.ViewGroup;

import com.ct108.sdk.Ct108Sdk;
import com.ct108.sdk.common.PackageUtils;
import com.ct108.sdk.pay.Ct108PayActivity;
import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.pay.PayWayInfo;
import com.ct108.sdk.user.MCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tcy.log.sdk.service.EventService;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();

	/** A pay method kept by the SDK that records the lifecycle it is given. */
	private class RecordingPayMethod extends PayMethod {
		/**
		 * An inner class so it can record into the test's list of calls.
		 */
		RecordingPayMethod() { super(app, null); }
		public String getWayOpName() { return null; }
		public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> mapData) { return null; }
		public MCallBack onPayedCallback() { return null; }
		public void InitInActivity(Context context) {}
		public void InitInApplication(Context context) {}
		public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
		public void onStart() { calls.add("onStart"); }
		public void onRestart() { calls.add("onRestart"); }
		public void onResume() { calls.add("onResume"); }
		public void onPause() { calls.add("onPause"); }
		public void onStop() { calls.add("onStop"); }
		public void onDestroy() { calls.add("onDestroy"); }
		public void onConfigurationChanged(Configuration newConfig) {}
		public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + resultCode); }
	}

	/** The host's running-task list, with this activity on top. */
	static void setTopActivity(Context app, Class<?> top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, top);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the whole task list with this one task.
		shadowOf(manager).setTasks(Collections.singletonList(task));
	}

	private static Cocos2dxGLSurfaceView gameView(Activity activity) {
		// The game view must be the first child of the content view, or the cast fails.
		return (Cocos2dxGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void appStartInitialisesSdkInMainProcessOnly() {
		List<Integer> ids = new ArrayList<Integer>();
		for (PayWayInfo way : Ct108Sdk.getPayMethods().keySet()) {
			ids.add(way.getId());
		}
		// The app's onCreate has already run at test start. The ways are registered with ids 1, 2
		// and 5, in the key set's order.
		assertEquals(Arrays.asList(1, 2, 5), ids);
		assertEquals("畅通卡", PackageUtils.findStringByName("ct108_java_ct_card"));
		assertEquals(EventService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName() + ":push", Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
		// The map is cleared first, so an empty map shows that this onCreate added nothing.
		Ct108Sdk.getPayMethods().clear();
		app.onCreate();
		assertTrue(Ct108Sdk.getPayMethods().isEmpty());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void startGameActivityEndsRunningRuntimeFirst() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PlatformActivity.startGameActivity(host, "/sdcard/game/main.js");
		Intent first = shadowOf(host).getNextStartedActivity();
		assertEquals(PlatformActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("/sdcard/game/main.js", first.getStringExtra("LaunchPath"));
		// Launch mode 2 is used with or without a library path. DynamicLibraryPath is sent only
		// when a path is given.
		assertEquals(2, first.getIntExtra("LaunchMode", 0));
		assertFalse(first.hasExtra("DynamicLibraryPath"));

		ActivityController<PlatformActivity> game = Robolectric.buildActivity(PlatformActivity.class, first).setup();
		assertTrue(Cocos2dxActivity.isRuntimeRunning());
		PlatformActivity.startGameActivity(host, "/sdcard/game/main.js", "/data/libs");
		// A second start ends the runtime already running before the new intent goes out.
		assertFalse(Cocos2dxActivity.isRuntimeRunning());
		Intent second = shadowOf(host).getNextStartedActivity();
		assertEquals(2, second.getIntExtra("LaunchMode", 0));
		assertEquals("/data/libs", second.getStringExtra("DynamicLibraryPath"));
		game.pause().stop().destroy();
	}

	@Test
	public void gameActivitiesPassLifecycleToPayMethods() {
		Ct108Sdk.getPayMethods().clear();
		Ct108Sdk.getPayMethods().put(new PayWayInfo(9, "test", RecordingPayMethod.class.getName()), new RecordingPayMethod());
		setTopActivity(app, AloneActivity.class);
		// onCreate and onStart are never passed on, though the method is registered before the
		// activity is built.
		List<String> expected = Arrays.asList("onResume", "onPause", "onStop", "onRestart", "onResume",
				"onActivityResult 7", "onPause", "onStop", "onDestroy");

		ActivityController<AloneActivity> alone = Robolectric.buildActivity(AloneActivity.class).setup();
		alone.pause().stop().restart().resume();
		alone.get().onActivityResult(1, 7, null);
		alone.pause().stop().destroy();
		assertEquals(expected, calls);

		calls.clear();
		ActivityController<PlatformActivity> platform = Robolectric.buildActivity(PlatformActivity.class).setup();
		platform.pause().stop().restart().resume();
		platform.pause().stop().destroy();
		// PlatformActivity passes on no onRestart.
		assertEquals(Arrays.asList("onResume", "onPause", "onStop", "onResume", "onPause", "onStop", "onDestroy"), calls);
	}

	@Test
	public void aloneActivityResumesGameViewUnderAnotherActivity() {
		setTopActivity(app, AloneActivity.class);
		ActivityController<AloneActivity> alone = Robolectric.buildActivity(AloneActivity.class).setup();
		alone.pause().stop().restart();
		// With AloneActivity itself on top, a restart leaves the game view paused.
		assertFalse(gameView(alone.get()).isRendering());

		alone.stop();
		setTopActivity(app, Ct108PayActivity.class);
		// With the pay screen on top, the restart resumes rendering.
		alone.restart();
		assertTrue(gameView(alone.get()).isRendering());
	}
}
