package cn.obvifen.sdk.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of the account server's requests.
 */
public class RequestParams {
	private static final RequestParams instance = new RequestParams();

	public static RequestParams getInstance() {
		return instance;
	}

	/**
	 * A user-centre request: action is one of login, speed_register, register, modify_password,
	 * find_password and fill_user.
	 */
	public Map buildParams(String user, String password, String email, String action) {
		// All four fields are always present; null values are sent as empty by postForm.
		Map params = new HashMap();
		params.put("action", action);
		params.put("plat_user_name", user);
		params.put("pwd", password);
		params.put("email", email);
		return params;
	}

	/**
	 * A statistics request about this device.
	 */
	public Map buildParams(Context context, String deviceId, String ip, String url) {
		Map params = new HashMap();
		// This is the host app's package name, so it identifies the game.
		params.put("package", context.getPackageName());
		params.put("device_id", deviceId);
		params.put("ip", ip);
		params.put("url", url);
		return params;
	}
}
