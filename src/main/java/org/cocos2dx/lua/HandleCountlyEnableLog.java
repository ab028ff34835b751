/*
 * Enables Countly only when the argument is exactly "true". Any other text disables it, and a null
 * argument throws.
 */
package org.cocos2dx.lua;

import yl.util.countly.Countly;

class HandleCountlyEnableLog implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
		Countly.sharedInstance().setEnable(arg.equals("true"));
        return "";
    }
}
