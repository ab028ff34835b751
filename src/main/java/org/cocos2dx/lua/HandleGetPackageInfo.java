/*
 * Builds JSON with the app's version code, its version name and a config object. The config object
 * is made from manifest meta-data whose keys start with "config.", with that prefix removed. The
 * result is returned as a JSON string.
 */
package org.cocos2dx.lua;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

class HandleGetPackageInfo implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        JSONObject jsonInfo = new JSONObject();
        
        PackageManager pkgMgr = app._activity.getPackageManager();
        String pkgName = app._activity.getPackageName();
        PackageInfo pkgInfo = pkgMgr.getPackageInfo(pkgName, 0);
        jsonInfo.put("version", pkgInfo.versionCode);
        jsonInfo.put("vername", pkgInfo.versionName);

        JSONObject jsonConfig = new JSONObject();
        ApplicationInfo appInfo = pkgMgr.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);        
        String cfgPrefix = "config.";
        
        Set<String> keySet = appInfo.metaData.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String metaKey = iterator.next();
            if (metaKey.startsWith(cfgPrefix)) {
                // For example, the meta-data key config.channel becomes the config key channel.
                // getString returns null for values that are not strings, and JSONObject.put with
                // null removes the key, so such entries are left out.
                String jsonKey = metaKey.substring(cfgPrefix.length());                
                jsonConfig.put(jsonKey, appInfo.metaData.getString(metaKey));
            }
        }
        jsonInfo.put("config", jsonConfig);
        
        return jsonInfo.toString();
    }
}
