/*
 * Forwards the string argument to the shared Countly instance's warn call and returns an empty
 * string.
 */
package org.cocos2dx.lua;

import yl.util.countly.Countly;

class HandleCountlyLogWarn implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        Countly.sharedInstance().warn(arg);
        return "";
    }
}
