/*
 * Clears the shared Countly instance's data and returns an empty string.
 */
package org.cocos2dx.lua;

import yl.util.countly.Countly;

class HandleCountlyClearData implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
		Countly.sharedInstance().clearData();
		return "";
	}
}
