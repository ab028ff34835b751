/*
 * Puts the argument on the system clipboard as plain text on the UI thread. It does nothing if no
 * clipboard service is available and returns an empty string without waiting.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

class HandleCopyToClipboard implements IHandler {
    @Override
    public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
        app._activity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboardMgr = (ClipboardManager)app._activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardMgr != null) {
                    ClipData cd = ClipData.newPlainText("label", arg);
                    clipboardMgr.setPrimaryClip(cd);
                }
            }
        });
		return "";
	}
}
