package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.data.JPushLocalNotification;

/**
 * Stand-in for the JPush push service: no server is reached. It keeps whether it was initialised
 * and resumed, and the local notifications scheduled, until they are cleared.
 */
public class JPushInterface {
	public static boolean initialized = false;
	public static boolean resumed = false;
	public static final List<JPushLocalNotification> localNotifications = new ArrayList<JPushLocalNotification>();

	public static void init(Context context) {
		initialized = true;
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	/**
	 * Only records it here, while JPush itself would show it at the broadcast time.
	 */
	public static synchronized void addLocalNotification(Context context, JPushLocalNotification notification) {
		Log.i("JPush", "local notification " + notification.notificationId + " at " + notification.broadcastTime);
		localNotifications.add(notification);
	}

	public static synchronized void clearLocalNotifications(Context context) {
		localNotifications.clear();
	}
}
