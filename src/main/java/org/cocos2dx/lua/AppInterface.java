/*
 * Bridges the Lua script and Android. A single instance, built with the GameActivity, stores
 * itself in a static field and holds the command map along with device state such as the battery
 * level. Every static method reads that field, so the constructor must run first. Immediate
 * results return from handle. Later answers, including the web view's close, are wrapped as JSON
 * and passed to the script's global jsonCallback function. The lifecycle methods only log, except
 * onDestroy, which also releases the battery receiver registered by the constructor.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Log;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * The script's entry to the native side: every Handle* class is registered under its name without
 * "Handle", and answers that arrive later go back to the script through jsonCallback.
 */
public class AppInterface {
	/**
	 * Set by the constructor; a second instance would replace the first for every static call.
	 */
	private static AppInterface _instance = null;

	public GameActivity _activity;
	public HashMap<String, IHandler> _handleMap = new HashMap<String, IHandler>();
	/**
	 * A percentage, updated on each battery broadcast; it stays 0 until the first broadcast
	 * arrives.
	 */
	public int _batteryLevel = 0;
	public int _myPid;
	public ActivityManager _activityMgr;
	public MediaRecorder _mediaRecorder = null;

	private final BroadcastReceiver _batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Turns the raw level into a percentage using integer division. For example, level 45
			// of scale 50 gives 90, and level 1 of scale 3 gives 33. A non-positive scale keeps
			// the raw level.
			_batteryLevel = scale > 0 ? level * 100 / scale : level;
		}
	};

	public AppInterface(GameActivity activity) {
		_instance = this;
		_activity = activity;
		_myPid = android.os.Process.myPid();
		_activityMgr = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The battery-changed broadcast is sticky, so the level is filled in soon after this
		// registration.
		activity.registerReceiver(_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		_handleMap.put("Test", new HandleTest());
		_handleMap.put("GetBatteryLevel", new HandleGetBatteryLevel());
		_handleMap.put("GetNetState", new HandleGetNetState());
		_handleMap.put("GetIpAddress", new HandleGetIpAddress());
		_handleMap.put("GetMemStatus", new HandleGetMemStatus());
		_handleMap.put("GetPackageInfo", new HandleGetPackageInfo());
		_handleMap.put("CopyToClipboard", new HandleCopyToClipboard());
		_handleMap.put("OpenUrl", new HandleOpenUrl());
		_handleMap.put("OpenAlertDialog", new HandleOpenAlertDialog());
		_handleMap.put("OpenWebView", new HandleOpenWebView());
		_handleMap.put("CloseWebView", new HandleCloseWebView());
		_handleMap.put("StartMediaRecord", new HandleStartMediaRecord());
		_handleMap.put("StopMediaRecord", new HandleStopMediaRecord());
		_handleMap.put("CreateAvatar", new HandleCreateAvatar());
		_handleMap.put("UpdatePackage", new HandleUpdatePackage());
		_handleMap.put("AgentLogin", new HandleAgentLogin());
		_handleMap.put("AgentPay", new HandleAgentPay());
		_handleMap.put("AgentSubmitExtendData", new HandleAgentSubmitExtendData());
		_handleMap.put("AgentCreateLocalNotification", new HandleAgentCreateLocalNotification());
		_handleMap.put("AgentClearAllNotification", new HandleAgentClearAllNotification());
		_handleMap.put("BuglyLogError", new HandleBuglyLogError());
		_handleMap.put("CountlyClearData", new HandleCountlyClearData());
		_handleMap.put("CountlyEnableLog", new HandleCountlyEnableLog());
		_handleMap.put("CountlyLogInfo", new HandleCountlyLogInfo());
		_handleMap.put("CountlyLogStep", new HandleCountlyLogStep());
		_handleMap.put("CountlyLogWarn", new HandleCountlyLogWarn());
		_handleMap.put("CountlyNativeCrash", new HandleCountlyNativeCrash());
		_handleMap.put("CountlyScriptError", new HandleCountlyScriptError());
		_handleMap.put("CountlySetFileLimit", new HandleCountlySetFileLimit());
		_handleMap.put("CountlySetPushDelay", new HandleCountlySetPushDelay());
		_handleMap.put("CountlySetReportUrl", new HandleCountlySetReportUrl());
		_handleMap.put("CountlySetSizeLimit", new HandleCountlySetSizeLimit());
		_handleMap.put("CountlySetUploadUrl", new HandleCountlySetUploadUrl());
	}

	public static GameActivity getActivity() {
		return _instance._activity;
	}

	/**
	 * Called by the script: runs the handler registered under fun and returns its immediate result.
	 */
	public static String handle(String fun, String arg, String key) throws Exception {
		// An unknown name logs an error and returns the empty string instead of throwing.
		IHandler handler = _instance._handleMap.get(fun);
		if (handler == null) {
			Log.e("interface-handler", "no handler for " + fun);
			return "";
		}
		// Exceptions thrown by the handler are not caught here; they propagate to the script's
		// call.
		return handler.handle(_instance, fun, arg, key);
	}

	/**
	 * Hands a later answer to the script; fun and key tell it which call the answer belongs to.
	 */
	public static void jsonCallback(String fun, String key, String result) {
		try {
			JSONObject json = new JSONObject();
			json.put("fun", fun);
			json.put("key", key);
			json.put("result", result);
			// A JSON or bridge error is only printed, and the answer is dropped; the script then
			// gets nothing for that key.
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("jsonCallback", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when there is no connected active network, 1 on Wi-Fi, and 2 for any other
	 * connected type, such as mobile data.
	 */
	public int getNetState() {
		ConnectivityManager connMgr = (ConnectivityManager)_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public void onCloseWebview(final String arg) {
		// The answer is queued onto the GL thread, where the script runs, instead of being sent
		// from the caller's thread. It goes out with an empty key.
		_activity.runOnGLThread(new Runnable() {
			public void run() {
				jsonCallback("CloseWebView", "", arg);
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result that is not RESULT_OK is ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		HandleCreateAvatar avatar = (HandleCreateAvatar)_instance._handleMap.get("CreateAvatar");
		try {
			// Codes 181 and 182 go to onTakePhoto and 183 goes to onCropAvatar; any other code
			// does nothing here. Exceptions from either method are only printed.
			if (requestCode == 181 || requestCode == 182) {
				avatar.onTakePhoto(_instance, intent);
			} else if (requestCode == 183) {
				avatar.onCropAvatar(_instance, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStart() {
		Log.i("interface-handler", "onStart");
	}

	public static void onResume() {
		Log.i("interface-handler", "onResume");
	}

	public static void onPause() {
		Log.i("interface-handler", "onPause");
	}

	public static void onRestart() {
		Log.i("interface-handler", "onRestart");
	}

	public static void onStop() {
		Log.i("interface-handler", "onStop");
	}

	public static void onDestroy() {
		Log.i("interface-handler", "onDestroy");
		// Must run once for each constructor call, because unregistering a receiver that is not
		// registered throws.
		_instance._activity.unregisterReceiver(_instance._batteryReceiver);
	}
}
