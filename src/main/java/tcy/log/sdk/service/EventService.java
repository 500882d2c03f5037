package tcy.log.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tcy.log.sdk.Global;

/**
 * The log SDK's service: gives Global the context and runs the GEO location service.
 */
public class EventService extends Service {

	public static void start(Context context) {
		// onCreate runs once while the service lives. Later starts only deliver the intent.
		context.startService(new Intent(context, EventService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Global.setContext(getApplicationContext());
		// run() is called on the main thread, inside onCreate.
		new LocationService().run();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
