/*
 * Hosts the game. On creation it reads app metadata and an optional config file, then sets up
 * Countly analytics and JPush. On first start it begins Bugly crash reporting, and it passes each
 * lifecycle event on to AppInterface and Countly. It also owns at most one GameWebView overlay:
 * openWebView builds it on the UI thread, the back key steps back through its history or closes
 * it, and its close callback clears the webView field and notifies appInterface. File-chooser
 * results go to the web view's pending upload callback before AppInterface sees them.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import yl.util.countly.Countly;

public class GameActivity extends Cocos2dxActivity {
	/**
	 * Bridge object whose onCloseWebview is called each time the web view closes.
	 */
	protected AppInterface appInterface;
	private GameWebView webView = null;
	/**
	 * Read by the local notification handlers; when false they neither add nor clear
	 * notifications.
	 */
	public Boolean is_open_jpush = true;
	/**
	 * Set by initBugly so crash reporting is set up at most once per activity instance.
	 */
	public Boolean is_init_bugly = false;
	/**
	 * Filled from the config.agent_id manifest value in onCreate; onStart passes it to Bugly as
	 * the channel.
	 */
	public String bugly_channel = "";
	/**
	 * Native method whose result becomes the app version reported to Bugly.
	 */
	private static native String getBuglyVersion();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("game-activity", "onCreate " + android.os.Process.myTid());

		// 常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AppConfig.init(this);
		appInterface = new AppInterface(this);

		// countly init
		try {
			final PackageManager pm = getPackageManager();
			final String packageName = getPackageName();
			final PackageInfo pi = pm.getPackageInfo(packageName, 0);
			final int appVer = pi.versionCode;
			final ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// The agent id serves as both the Countly app key and the Bugly channel. If metaData
			// is absent, the outer catch skips Countly and JPush setup entirely.
			final String agent_id = appInfo.metaData.getString("config.agent_id");
			bugly_channel = agent_id;
			String countly_report_url = appInfo.metaData.getString("config.countly_report_url");
			String countly_upload_url = appInfo.metaData.getString("config.countly_upload_url");
			boolean local_report_enable = true;

			// read config in external storage
			try {
				// Only the first line of config.txt is read, and it is parsed as one JSON object.
				// A missing file, a null external dir or bad JSON lands in the empty catch, and
				// the manifest values stand.
				File file = new File(getExternalFilesDir(null).getPath() + "/config.txt");
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = reader.readLine();
				reader.close();
				if(line != null && line.length() > 0) {
					JSONObject config = new JSONObject(line);
					if(config.has("countly_report_url")) {
						final String local_report_url = config.getString("countly_report_url");
						Log.d("game-activity", "countly_report_url = " + local_report_url);
						// Empty strings are ignored, so an entry cannot blank out the manifest
						// URL.
						if(local_report_url != null && local_report_url.length() > 0) {
							countly_report_url = local_report_url;
						}
					}
					if(config.has("countly_upload_url")) {
						final String local_upload_url = config.getString("countly_upload_url");
						Log.d("game-activity", "countly_upload_url = " + local_upload_url);
						if(local_upload_url != null && local_upload_url.length() > 0) {
							countly_upload_url = local_upload_url;
						}
					}
					// For example, {"switch_list":{"countly_report":false}} turns reporting off
					// while Countly is still initialised.
					if(config.has("switch_list")) {
						final JSONObject switch_list = config.getJSONObject("switch_list");
						if(switch_list != null && switch_list.has("countly_report")) {
							local_report_enable = switch_list.getBoolean("countly_report");
							Log.d("game-activity", "local_report_enable = " + local_report_enable);
						}
					}
				}
			} catch (Exception e1) {
			}

			// Countly is configured first, then switched on or off, then told the activity was
			// created.
			Countly.sharedInstance().init(getApplicationContext(), agent_id, appVer, countly_report_url, countly_upload_url);
			Countly.sharedInstance().setEnable(local_report_enable);
			Countly.sharedInstance().onCreate();

			//Local Push
			Log.e("JPushInterface", "JPushInterface init");
			// JPush setup sits in the same try, so a metadata failure above also skips it.
			JPushInterface.init(getApplicationContext());
			JPushInterface.setDebugMode(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached from onStart and from outside callers; once the flag is set, later calls only log.
	 */
	public void initBugly(final String strPackageName, final String strChannel) {
		if (this.is_init_bugly) {
			Log.e("game-activity", "bugly init repeat");
		} else {
			this.is_init_bugly = true;
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getBaseContext());
			strategy.setAppPackageName(strPackageName);
			strategy.setAppChannel(strChannel);
			strategy.setAppVersion(getBuglyVersion());

			CrashReport.initCrashReport(getBaseContext(), "YOUR_BUGLY_APP_ID", false, strategy);
			Log.e("game-activity", "bugly init");
		}
	}

	@Override
	protected void onStart() {
		// Bugly starts before super.onStart. A channel starting with y at index 0, such as "y12",
		// reports under the android_ying_yong_bao package name; any other channel reports under
		// android_common.
		if (!this.is_init_bugly) {
			String strPackageName = "android_common";
			if (this.bugly_channel.indexOf("y") == 0) {
				strPackageName = "android_ying_yong_bao";
			}
			initBugly(strPackageName, this.bugly_channel);
		}

		super.onStart();
		AppInterface.onStart();

		//[Start] Countly.
		Countly.sharedInstance().onStart();
		//[End]
	}

	@Override
	protected void onPause() {
		Log.i("game-activity", "onPause ");
		super.onPause();
		AppInterface.onPause();

		//[Start] Countly
		Countly.sharedInstance().onPause();
		//[End]

		//[Start] JPush.
        JPushInterface.onPause(this);
		//[End]
	}

	@Override
	protected void onResume() {
		Log.i("game-activity", "onResume ");
		super.onResume();
		AppInterface.onResume();

		//[Start] Countly.
		Countly.sharedInstance().onResume();
		//[End]

		//[Start] JPush
		JPushInterface.onResume(this);
		//[End]
	}

	@Override
	protected void onRestart() {
		Log.i("game-activity", "onRestart ");
		super.onRestart();
		AppInterface.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppInterface.onStop();

		//[Start] Countly.
		Countly.sharedInstance().onStop();
		//[End]

		Log.i("game-activity", "onStop ");
	}

	@Override
	protected void onDestroy()
	{
		Log.i("game-activity", "onDestroy " + android.os.Process.myTid());
		super.onDestroy();
		AppInterface.onDestroy();

		//[Start] Countly.
		Countly.sharedInstance().onDestroy();
		//[End]
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("game-activity", "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A file-chooser result is handled here only when an upload callback is pending. A cancel
		// or a missing intent delivers null so the page's chooser is released. If no callback is
		// pending, the method returns early and AppInterface never sees the result.
		if (webView != null) {
			if (GameWebChromeClient.FILECHOOSER_RESULTCODE == requestCode) {
				ValueCallback<Uri> mUploadMessage = webView.getmUploadMessage();
				if (null == mUploadMessage)
					return;
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
			}
		}
		AppInterface.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		Countly.sharedInstance().onKeyDown(keyCode, event);
		// While the web view is shown it takes every key. Back steps through its history when it
		// can; any other key, or back with no history left, closes the view and returns true.
		if (webView != null) {
			if (null != webView && webView.canGoBack()) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					webView.goBack();
					return true;
				}
			}
			closeWebView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    public void onGLKeyDown(final int keyCode, final KeyEvent event) {
		Countly.sharedInstance().onKeyDown(keyCode, event);
		super.onGLKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void openWebView(final String url, final JSONObject json_obj) {
		// All view work is posted to the UI thread, so callers on the GL thread can use this.
		runOnUiThread(new Runnable() {
			public void run() {
				boolean is_need_close_btn = false;
				try {
					// Missing keys only log: the close button defaults to off and the design size
					// to 1536 by 768.
					is_need_close_btn = (1 == json_obj.getInt("is_need_back_btn") ? true : false);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				int screen_width = 1536;
				int screen_height = 768;
				try {
					screen_width = json_obj.getInt("screen_width");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					screen_height = json_obj.getInt("screen_height");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// An existing view is reused, so a second call only loads the new URL and keeps
				// the first size and callback.
				if (webView == null) {
					webView = new GameWebView(AppInterface.getActivity());
					webView.setViewParams(screen_width, screen_height);
					webView.setCloseCallback(new ICloseWebViewCallback() {
						@Override
						public void onClose() {
							// On close, focus goes back to the GL view so game input works again.
							// The field is cleared so the next open builds a fresh view.
							mGLSurfaceView.requestFocus();
							try {
								appInterface.onCloseWebview("");
							} catch (Exception e) {
								e.printStackTrace();
							}
							webView = null;
						}
					});
				}
				webView.open(mFrameLayout, is_need_close_btn);
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * close() fires the callback set in openWebView, which notifies appInterface and clears the
	 * field as well.
	 */
	public void closeWebView() {
		if (webView != null) {
			webView.close();
			webView = null;
		}
	}
}
