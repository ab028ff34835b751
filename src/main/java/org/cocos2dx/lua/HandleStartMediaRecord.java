/*
 * Starts recording microphone audio into record.amr in the external cache and keeps the recorder
 * on app so the stop handler can find it. If a recorder already exists, the call does nothing.
 */
package org.cocos2dx.lua;

import android.media.MediaRecorder;

class HandleStartMediaRecord implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        if (app._mediaRecorder == null) {
            app._mediaRecorder = new MediaRecorder();
            app._mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            app._mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            app._mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            app._mediaRecorder.setOutputFile(AppConfig.EXTERNAL_CACHE_DIR + "record.amr");
            try {
                app._mediaRecorder.prepare();
                app._mediaRecorder.start();
            }
            catch (Exception e) {
                // If prepare or start fails, the recorder is released and cleared before the
                // exception is rethrown, so a later call can try again.
                app._mediaRecorder.release();
                app._mediaRecorder = null;
                throw e;
            }
        }
        return "";
    }
}
