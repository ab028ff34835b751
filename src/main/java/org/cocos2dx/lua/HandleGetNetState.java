/*
 * Returns app.getNetState() as a decimal string.
 */
package org.cocos2dx.lua;

class HandleGetNetState implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        return Integer.toString(app.getNetState());
    }
}
