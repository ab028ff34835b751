/*
 * Streams the file at the URL in the "arg" extra into the external cache directory, named after
 * the URL's last path segment. It then opens the file with the package installer in a new task. On
 * any download error it logs and stops without installing. On both paths it stops itself for this
 * start id only.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the package at the URL in the "arg" extra into the cache dir, then starts its
 * installer.
 */
public class ServicePackageUpdate extends ServiceHandler {
    @Override
    public void onHandleIntent(final int startId, Intent intent) {
        String url = intent.getStringExtra("arg");
        // Relies on AppConfig.init having set the cache path. For example, a URL ending in
        // /apk/game.apk is saved as game.apk in that directory.
        File file = new File(AppConfig.EXTERNAL_CACHE_DIR + Uri.parse(url).getLastPathSegment());
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in chunks of up to 8192 bytes until read reports the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Log.e("package-update", "download failed: " + url, e);
            stopSelf(startId);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A new-task flag is required when starting an activity from a service's context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
        stopSelf(startId);
    }
}
