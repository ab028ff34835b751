/*
 * Runs a three-step avatar flow. handle opens either the camera, which writes to a timestamped
 * file in the external cache's camera folder, or an image picker. onTakePhoto sends the chosen
 * image to the first activity that answers the crop action. onCropAvatar scales the cropped bitmap
 * into two JPEG files and calls back into script with the cache folder path. The fields carry the
 * callback name, key, camera choice and temporary path between these calls, so one instance must
 * see them in that order.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

class HandleCreateAvatar implements IHandler {
    /**
     * Callback name and key saved by handle and used later by onCropAvatar's script callback.
     */
    public String _fun;
    public String _key;
    public String _tempPath;
    public boolean _openCamera;

    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        _fun = fun;
        _key = key;

        JSONObject args = new JSONObject(arg);
        // getBoolean throws JSONException if open_camera is absent or can't be read as a boolean,
        // so arg must always carry it.
        _openCamera = args.getBoolean("open_camera");

        if (_openCamera) {
            String cameraDir = AppConfig.EXTERNAL_CACHE_DIR + "camera/";
            File camera_dir = new File(cameraDir);
            // mkdir makes only the last folder level, and its result is not checked.
            camera_dir.mkdir();
            // The current millisecond time forms the file name, so calls made in different
            // milliseconds get distinct files.
            _tempPath = cameraDir + System.currentTimeMillis() + ".jpg";

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The output extra tells the camera app to write the full image to _tempPath, which
            // onTakePhoto reads instead of the result Intent.
            intent.putExtra("output", Uri.fromFile(new File(_tempPath)));
            app._activity.startActivityForResult(intent, 182);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            app._activity.startActivityForResult(intent, 181);
        }
        return "";
    }

    public void onTakePhoto(AppInterface app, Intent data) throws Exception {
        Uri uri;
        // With the camera, the image is at _tempPath; from the picker, the image URI comes from
        // the result Intent's data.
        if (_openCamera) {
            uri = Uri.fromFile(new File(_tempPath));
        }
        else {
            uri = data.getData();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        PackageManager pm = app._activity.getPackageManager();
        // Only the first matching crop activity is used. If there is none, the flow stops after
        // the log and no script callback is made.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            ResolveInfo info = list.get(0);

            Intent crop = new Intent();
            crop.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            crop.setData(uri);
            // 进行修剪
            crop.putExtra("crop", "true");
            // 修剪的大小
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);

            // Asks for a 1:1 area scaled to 256x256 and returned inline as the data extra rather
            // than written to a file.
            crop.putExtra("outputX", 256);
            crop.putExtra("outputY", 256);
            crop.putExtra("scale", true);
            crop.putExtra("return-data", true);
            app._activity.startActivityForResult(crop, 183);
        } else {
            Log.e("photo", "can't found crop activity");
        }
    }

    public void onCropAvatar(AppInterface app, Intent data) throws Exception {
        // A null result Intent or missing extras ends silently, with no callback.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
    
                // The scale comes from the width only, e.g. a 256-wide bitmap gives 0.25 and a
                // 64x64 image; a non-square bitmap keeps its aspect ratio.
                float ratio1 = 64.0F/photo.getWidth();
                Matrix matrix1 = new Matrix();
                matrix1.postScale(ratio1, ratio1);
                Bitmap small_photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix1, true);
                // Overwrites the fixed avatar_small.jpg at JPEG quality 80; the large copy below
                // uses quality 60.
                FileOutputStream out1 = new FileOutputStream(AppConfig.EXTERNAL_CACHE_DIR + "avatar_small.jpg");
                small_photo.compress(Bitmap.CompressFormat.JPEG, 80, out1);
                out1.flush();
                out1.close();
    
                // 256 divided by the width, so a 256-wide crop result stays 256 wide.
                float ratio2 = 256.0F/photo.getWidth();
                Matrix matrix2 = new Matrix();
                matrix2.postScale(ratio2, ratio2);
                Bitmap big_photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix2, true);
                FileOutputStream out2 = new FileOutputStream(AppConfig.EXTERNAL_CACHE_DIR + "avatar_big.jpg");
                big_photo.compress(Bitmap.CompressFormat.JPEG, 60, out2);
                out2.flush();
                out2.close();
                
                final String fun = _fun;
                final String key = _key;
                final String path = AppConfig.EXTERNAL_CACHE_DIR;
                // Runs on the GL thread and passes the cache folder, not a file, so the receiver
                // gets the folder that holds both avatar files.
                app._activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AppInterface.jsonCallback(fun, key, path);
                    }
                });

                // Removes the temporary camera captures after both avatar files are written.
                AppHelper.delDirectory(AppConfig.EXTERNAL_CACHE_DIR + "camera/", false);
            }
        }
    }
}
