package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity. It loads the game's native library named by the
 * manifest's android.app.lib_name, lays out the frame with a (non-rendering) GL view, and runs the
 * "GL thread" work on the UI thread.
 */
public class Cocos2dxActivity extends Activity {
	protected FrameLayout mFrameLayout;
	protected GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			System.loadLibrary(info.metaData.getString("android.app.lib_name"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView.setFocusableInTouchMode(true);
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	/**
	 * Runs on the UI thread here, whereas Cocos2d-x queues it on the GL thread.
	 */
	public void runOnGLThread(final Runnable runnable) {
		runOnUiThread(runnable);
	}

	public void onGLKeyDown(final int keyCode, final KeyEvent event) {
		Log.d("cocos2dx", "GL key " + keyCode);
	}
}
