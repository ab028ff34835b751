/*
 * Returns the app's stored _batteryLevel as a decimal string, without querying the battery.
 */
package org.cocos2dx.lua;

class HandleGetBatteryLevel implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        return Integer.toString(app._batteryLevel);
    }
}
