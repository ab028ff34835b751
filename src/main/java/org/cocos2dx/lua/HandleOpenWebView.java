/*
 * Parses the JSON arg on the UI thread, reads its url and asks the activity from
 * AppInterface.getActivity() to open it in a web view, passing the whole JSON object. handle
 * returns "true" at once, before the view opens, and parse errors are only printed.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.URLUtil;

import org.json.JSONObject;

class HandleOpenWebView implements IHandler {
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public String handle(AppInterface app, String fun, final String arg, String key) throws Exception {
        app._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
    
                try {
                    JSONObject json_obj = new JSONObject(arg);
                    String url = json_obj.getString("url");
                    if (URLUtil.isHttpUrl(url)) {
                        Log.d("interface-handler", "HandleOpenWebView-success: "+ url);
                        AppInterface.getActivity().openWebView(url, json_obj);
                    } else {
                        AppInterface.getActivity().openWebView(url, json_obj);
                        Log.e("interface-handler", "HandleOpenWebView-error: "+ url);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return "true";
    }

}
