/*
 * Base service that moves each start request off the main thread. onCreate starts a HandlerThread,
 * and onStart wraps the intent and its start id in a Message for TaskHandler. TaskHandler calls
 * onHandleIntent one request at a time on that thread. onHandleIntent does nothing here, so
 * overriding it supplies the work. onDestroy quits the looper, which drops any messages still
 * pending.
 */
package org.cocos2dx.lua;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

class ServiceHandler extends Service {
    private final class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent(msg.arg1, (Intent)msg.obj);
        }
    }

    public volatile Looper _looper;
    public volatile TaskHandler _handler;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("app-service");
        thread.start();
        _looper = thread.getLooper();
        _handler = new TaskHandler(_looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // If the process is killed before the service stops itself for this start id,
        // START_REDELIVER_INTENT makes the system restart the service with the same intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Both the start id and the intent travel in the Message so the handler thread gets each
        // request's own values.
        Message msg = _handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        _handler.sendMessage(msg);
    } 

    @Override
    public void onDestroy() {
        _looper.quit();
    }

    public void onHandleIntent(final int startId, Intent intent) {
    }
}
