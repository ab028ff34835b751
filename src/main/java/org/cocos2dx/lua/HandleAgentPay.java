/*
 * Starts a channel SDK payment on the UI thread from a JSON argument and returns an empty string
 * before the payment completes.
 */
package org.cocos2dx.lua;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

import org.json.JSONObject;

class HandleAgentPay implements IHandler {
    @Override
    public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
        app._activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // All six keys are required and amount must be an integer. A missing or
                    // mistyped field is swallowed by the catch, and no payment starts.
                    JSONObject json_obj = new JSONObject(arg);
                    String game_name = json_obj.getString("game_name");
                    int amount = json_obj.getInt("amount");
                    String propsID = json_obj.getString("propsID");
                    String title = json_obj.getString("title");
                    String item_desc = json_obj.getString("item_desc");
                    String ext = json_obj.getString("ext");
                    QdSdkManager.getInstance().pay(AppInterface.getActivity(), propsID, game_name, amount, title, item_desc, ext, new QdPayCallback() {
                        public void onPayFinish(PayCallbackInfo callback) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
		return "";
	}
}
