/*
 * Stops and releases the recorder held on app and returns the path of record.amr; with no
 * recorder, it returns an empty string.
 */
package org.cocos2dx.lua;

class HandleStopMediaRecord implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        if (app._mediaRecorder != null) {
            try {
                app._mediaRecorder.stop();
            }
            finally {
                // Release and clearing run even if stop throws, but then the exception propagates
                // instead of the path being returned.
                app._mediaRecorder.release();
                app._mediaRecorder = null;
            }
            return AppConfig.EXTERNAL_CACHE_DIR + "record.amr";
        }
        else {
            return "";
        }
    }
}
