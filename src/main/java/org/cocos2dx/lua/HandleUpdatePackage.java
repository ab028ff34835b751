/*
 * Starts ServicePackageUpdate from the UI thread with arg as its "arg" extra, using the
 * application context, and returns an empty string at once.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HandleUpdatePackage implements IHandler {
    public String handle(AppInterface app, final String fun, final String arg, String key) throws Exception {
        app._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = app._activity.getApplicationContext();
                    Intent service = new Intent(context, ServicePackageUpdate.class);
                    service.putExtra("arg", arg);
                    context.startService(service);
                    Log.i("interface-handler", "HandleUpdatePackage "+ ServicePackageUpdate.class);
                }
                catch (Exception e) {
                    // handle has already returned by the time this runs, so a failure to start the
                    // service is only printed and never reaches the caller.
                    e.printStackTrace();
                }
            }            
        });
        return "";
    }
}
