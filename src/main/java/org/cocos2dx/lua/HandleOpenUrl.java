/*
 * Opens arg as a URI with an ACTION_VIEW intent from the activity. Any failure, such as no app to
 * handle it, is logged, and an empty string is still returned.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class HandleOpenUrl implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(arg));
            app._activity.startActivity(intent);
        }
        catch (Exception e) {
           Log.e("interface-handler", "HandleGetIpAddress error");
        }
        
        return "";
    }
}
