/*
 * Writes info and debug messages to Android's log under one fixed tag, with the caller's tag
 * prefixed to the text.
 */
package cn.obvifen.sdk.common.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "obvifen";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(TAG, tag + " " + msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(TAG, tag + " " + msg);
	}
}
