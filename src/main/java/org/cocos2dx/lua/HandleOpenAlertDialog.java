/*
 * Shows an Android alert dialog described by a JSON argument and reports how it closed back to
 * script. handle stores the app and posts openDialog to the UI thread, returning an empty string
 * at once. Each button listener and the cancel listener dismiss the dialog and call onCloseDialog,
 * which posts jsonCallback with the action name to the GL thread.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

class HandleOpenAlertDialog implements IHandler {
    /**
     * Set in handle before the dialog is built and read by onCloseDialog, so it holds the app from
     * the latest call.
     */
    public AppInterface _app;

    private void onCloseDialog(final String fun, final String key, final String action) {
        _app._activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // action is one of positive, negative, neutral or cancel.
                AppInterface.jsonCallback(fun, key, action);
            }
        });
    }

    private void openDialog(Context context, String arg, final String fun, final String key) throws JSONException {
        JSONObject jsonArg = new JSONObject(arg);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // title and message are required. getString throws JSONException, which handle's Runnable
        // catches and prints, so no dialog appears and no callback is made.
        String title = jsonArg.getString("title");
        builder.setTitle(title);

        String message = jsonArg.getString("message");
        // html is optional and defaults to plain text; when true, the message is parsed as HTML
        // markup.
        if ((jsonArg.has("html")) && (jsonArg.getBoolean("html"))) {
            builder.setMessage(Html.fromHtml(message));
        }
        else {
            builder.setMessage(message);
        }

        if (jsonArg.has("icon")) {
            // The icon value is used as a resource id.
            int iconId = jsonArg.getInt("icon");
            builder.setIcon(iconId);
        }

        // cancelable is optional; when false, back and outside touches don't cancel, so only the
        // buttons close the dialog.
        if (jsonArg.has("cancelable")) {
            builder.setCancelable(jsonArg.getBoolean("cancelable"));
        }

        // Each button is added only if its label key is present; a dialog with no buttons can only
        // close through cancel.
        if (jsonArg.has("positive")) {
            String btnName = jsonArg.getString("positive");
            builder.setPositiveButton(btnName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    onCloseDialog(fun, key, "positive");
                }
            });
        }

        if (jsonArg.has("negative")) {
            String btnName = jsonArg.getString("negative");
            builder.setNegativeButton(btnName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    onCloseDialog(fun, key, "negative");
                }
            });
        }

        if (jsonArg.has("neutral")) {
            String btnName = jsonArg.getString("neutral");
            builder.setNeutralButton(btnName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    onCloseDialog(fun, key, "neutral");
                }
            });
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                onCloseDialog(fun, key, "cancel");
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public String handle(AppInterface app, final String fun, final String arg, final String key) {
        _app = app;

        app._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    openDialog(app._activity, arg, fun, key);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return "";
    }
}
