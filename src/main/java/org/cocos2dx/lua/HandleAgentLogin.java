/*
 * Starts the channel SDK login on the UI thread and returns an empty string at once. A result code
 * of 0 packs userName, userId, token and time into JSON. That JSON goes to
 * AppInterface.jsonCallback on the GL thread under the calling function name, with an empty
 * argument string. Any other result, or a JSON error, sends nothing back.
 */
package org.cocos2dx.lua;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;

import org.json.JSONObject;

class HandleAgentLogin implements IHandler {
    @Override
    public String handle(final AppInterface app, final String fun, String arg, final String key) throws Exception {
        final String argstr = "";
        app._activity.runOnUiThread(new Runnable() {
            public void run() {
                QdSdkManager.getInstance().login(AppInterface.getActivity(), new QdLoginCallback() {
                    public void callback(int resultCode, String resultDescription, QdLoginResult loginResult) {
                        if (resultCode == 0) {
                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("userName", loginResult.userName);
                                jsonObj.put("userId", loginResult.userId);
                                jsonObj.put("token", loginResult.token);
                                jsonObj.put("time", loginResult.time);
                                AppInterface.getActivity().runOnGLThread(new Runnable() {
                                    public void run() {
                                        AppInterface.jsonCallback(fun, argstr, jsonObj.toString());
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
		return "";
	}
}
