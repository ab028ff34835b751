/*
 * Closes the activity's web view on the UI thread, logging any failure. It returns "true"
 * immediately, before the close has actually run.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;

class HandleCloseWebView implements IHandler {
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public String handle(final AppInterface app, String fun, String arg, String key) throws Exception {
        app._activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AppInterface.getActivity().closeWebView();
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });

		return "true";
	}
}
