/*
 * Returns "true" when arg is a key in app's _handleMap, otherwise "false".
 */
package org.cocos2dx.lua;

class HandleTest implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        if (app._handleMap.containsKey(arg)) {
            return "true";
        }
        else {
            return "false";
        }
    }
}
