/*
 * Passes arg unchanged to the shared Countly instance's setUploadUrl and returns an empty string.
 */
package org.cocos2dx.lua;

import yl.util.countly.Countly;

class HandleCountlySetUploadUrl implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        Countly.sharedInstance().setUploadUrl(arg);
        return "";
    }
}
