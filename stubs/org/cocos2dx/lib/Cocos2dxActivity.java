package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): it shows a
 * Cocos2dxGLSurfaceView, reads the LaunchPath extra, and marks the runtime running until
 * nativeRuntimeEnd, which stands for the engine's native end of its runtime.
 */
public class Cocos2dxActivity extends Activity {
	private static volatile boolean runtimeRunning = false;
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Cocos2dxActivity", "LaunchPath: " + getIntent().getStringExtra("LaunchPath"));
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
		runtimeRunning = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}

	public static void nativeRuntimeEnd() {
		runtimeRunning = false;
	}

	public static boolean isRuntimeRunning() {
		return runtimeRunning;
	}
}
