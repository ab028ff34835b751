/*
 * Clears all pending JPush local notifications on the GL thread when the activity's JPush switch
 * is on. It returns an empty string at once, before the clear runs, and only logs failures.
 */
package org.cocos2dx.lua;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

class HandleAgentClearAllNotification implements IHandler {
    @Override
    public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
        app._activity.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    if (AppInterface.getActivity().is_open_jpush) {
						Log.e("LocalPush", "HandleAgentClearAllNotification");
						JPushInterface.clearLocalNotifications(app._activity);
					}
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
		return "";
	}
}
