/*
 * Schedules a JPush local notification from a JSON argument on the GL thread when JPush is
 * switched on. A missing key, or an id or delay that is not numeric, is caught and only logged, so
 * no notification is added.
 */
package org.cocos2dx.lua;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import org.json.JSONObject;

class HandleAgentCreateLocalNotification implements IHandler {
    @Override
    public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
        app._activity.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    if (AppInterface.getActivity().is_open_jpush) {
						Log.e("LocalPush", "HandleAgentCreateLocalNotification");
						JSONObject jsonArg = new JSONObject(arg);
						// id and delay arrive as strings, for example "7", and are parsed to int.
						int id = Integer.parseInt(jsonArg.getString("id"));
						String title = jsonArg.getString("title");
						String content = jsonArg.getString("content");
						int delay = Integer.parseInt(jsonArg.getString("delay"));
						JPushLocalNotification ln = new JPushLocalNotification();
						ln.setBuilderId(0);
						ln.setContent(content);
						ln.setTitle(title);
						ln.setNotificationId(id);
						// delay is in seconds: "60" fires 60000 ms from now. The long literal
						// makes the product long, so large delays do not overflow int.
						ln.setBroadcastTime(System.currentTimeMillis() + delay * 1000L);
						JPushInterface.addLocalNotification(app._activity, ln);
					}
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
		return "";
	}
}
