/*
 * Reports arg and key to the shared Countly instance's nativeCrash, then blocks the calling thread
 * for five seconds before returning an empty string.
 */
package org.cocos2dx.lua;

import android.os.SystemClock;

import yl.util.countly.Countly;

class HandleCountlyNativeCrash implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        Countly.sharedInstance().nativeCrash(arg, key);
        SystemClock.sleep(5000);
        return "";
    }
}
