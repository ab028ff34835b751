/*
 * Writes the argument to Bugly's log at error level under the BuglyLog tag and returns an empty
 * string.
 */
package org.cocos2dx.lua;

import com.tencent.bugly.crashreport.BuglyLog;

class HandleBuglyLogError implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        BuglyLog.e("BuglyLog", arg);
        return "";
    }
}
