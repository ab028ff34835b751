/*
 * Passes arg unchanged to the shared Countly instance's setReportUrl and returns an empty string.
 */
package org.cocos2dx.lua;

import yl.util.countly.Countly;

class HandleCountlySetReportUrl implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        Countly.sharedInstance().setReportUrl(arg);
        return "";
    }
}
