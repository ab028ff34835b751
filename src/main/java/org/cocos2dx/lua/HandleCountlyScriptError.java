/*
 * Passes key and then arg, in that order, to Countly's scriptError, then blocks the calling thread
 * for five seconds and returns an empty string.
 */
package org.cocos2dx.lua;

import android.os.SystemClock;

import yl.util.countly.Countly;

class HandleCountlyScriptError implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        Countly.sharedInstance().scriptError(key, arg);
        SystemClock.sleep(5000);
        return "";
    }
}
