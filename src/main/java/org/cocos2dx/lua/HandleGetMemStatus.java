/*
 * Reports this process's memory as JSON with pss, rss and uss keys.
 */
package org.cocos2dx.lua;

import org.json.JSONObject;

class HandleGetMemStatus implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        JSONObject ret = new JSONObject();
        
        int[] pids = new int[] { app._myPid };
        android.os.Debug.MemoryInfo[] memInfos = app._activityMgr.getProcessMemoryInfo(pids);            
        android.os.Debug.MemoryInfo info = memInfos[0];

        ret.put("pss", info.getTotalPss());
        // The rss key holds total shared dirty and uss holds total private dirty, all in kilobytes
        // as Debug.MemoryInfo gives them.
        ret.put("rss", info.getTotalSharedDirty());
        ret.put("uss", info.getTotalPrivateDirty());

        return ret.toString();
    }
}
