/*
 * Reports role events to the channel SDK on the UI thread from a JSON argument and returns an
 * empty string at once. Server, role and level details go into a Bundle under the SDK's RoleStatis
 * keys before the event is sent.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.RoleStatis;

import org.json.JSONObject;

class HandleAgentSubmitExtendData implements IHandler {
    @Override
    public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
        app._activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Every key read below must be present; otherwise the exception is swallowed
                    // and nothing is reported.
                    JSONObject json_obj = new JSONObject(arg);
                    String sid = json_obj.getString("serverId");
                    String serverName = json_obj.getString("server_name");
                    String rid = json_obj.getString("role_id");
                    String roleName = json_obj.getString("roleName");
                    String roleLevel = json_obj.getString("level");
                    json_obj.getString("user_pay");
                    int type = json_obj.getInt("type");
                    String pay_amount = json_obj.getString("pay_amount");
                    Bundle bundle = new Bundle();
                    bundle.putString(RoleStatis.SEVER_ID, "" + sid);
                    bundle.putString(RoleStatis.SEVER_NAME, serverName);
                    bundle.putString(RoleStatis.ROLE_ID, "" + rid);
                    bundle.putString(RoleStatis.ROLE_NAME, "" + roleName);
                    bundle.putString(RoleStatis.ROLE_LEVEL, "" + roleLevel);
                    // type picks the event: 1 is a payment, with pay_amount added as count; 2 is a
                    // level-up; 3 is role creation. Any other type builds the bundle and sends
                    // nothing.
                    if (type == 1) {
                        bundle.putString("count", "" + pay_amount);
                        QdSdkManager.getInstance().rolestatis(AppInterface.getActivity(), bundle, RoleStatis.AC_USER_PAY);
                    } else if (type == 2) {
                        QdSdkManager.getInstance().rolestatis(AppInterface.getActivity(), bundle, RoleStatis.AC_ROLE_LEVEL_UP);
                    } else if (type == 3) {
                        QdSdkManager.getInstance().rolestatis(AppInterface.getActivity(), bundle, RoleStatis.AC_CREATE_ROLE);
                    }
                } catch (Exception e) {
                }
            }
        });
		return "";
	}
}
