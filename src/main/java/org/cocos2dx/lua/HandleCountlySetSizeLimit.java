/*
 * Parses arg as a decimal int for Countly's setSizeLimit; a null or non-numeric arg makes parseInt
 * throw NumberFormatException out of handle.
 */
package org.cocos2dx.lua;

import yl.util.countly.Countly;

class HandleCountlySetSizeLimit implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        Countly.sharedInstance().setSizeLimit(Integer.parseInt(arg));
        return "";
    }
}
