package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's GL view: it only records whether it renders.
 */
public class Cocos2dxGLSurfaceView extends View {
	private boolean rendering = false;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Only sets a flag, while the engine's GLSurfaceView resumes rendering.
	 */
	public void onResume() {
		rendering = true;
	}

	public void onPause() {
		rendering = false;
	}

	public boolean isRendering() {
		return rendering;
	}
}
