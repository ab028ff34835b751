/*
 * build serializes an entity to Gson text and parses it into a JSONObject, then adds alternating
 * name and value arguments, overwriting any field of the same name. The public builders pass a
 * request entity or null plus their own fields, and PayRequestBuilder reuses build for the pay
 * calls.
 */
package cn.obvifen.sdk.login.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.obvifen.sdk.common.utils.JsonUtils;
import cn.obvifen.sdk.request.LoginRequest;

/**
 * Bodies of the account server's JSON calls: each argument under its name.
 */
public class RequestBuilder {
	private static RequestBuilder instance = null;

	public static synchronized RequestBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new RequestBuilder();
		}
		return instance;
	}

	/**
	 * A JSON object of name, value pairs, starting from what entity holds when it isn't null.
	 */
	static JSONObject build(Object entity, Object... pairs) {
		try {
			// Gson leaves out null fields by default, so they are absent from the result.
			JSONObject json = entity == null ? new JSONObject() : new JSONObject(JsonUtils.toJson(entity));
			// pairs must alternate a String name and a value; an odd count throws
			// ArrayIndexOutOfBoundsException at the last name, and a non-String name throws
			// ClassCastException.
			for (int i = 0; i < pairs.length; i += 2) {
				// JSONObject.put with a null value removes the name, so buildVerifyCode(null, t)
				// gives only {type: t}.
				json.put((String)pairs[i], pairs[i + 1]);
			}
			return json;
		} catch (JSONException e) {
			// Rethrown unchecked, so callers need no try block.
			throw new IllegalArgumentException(e);
		}
	}

	public JSONObject buildGameLogin(LoginRequest request) {
		return build(request);
	}

	public JSONObject buildValidUser() {
		return build(null);
	}

	public JSONObject buildBindUnbindPhone(String username, String phone, String authCode, int type) {
		// Ints such as type stay JSON numbers: type 1 is written as 1, not as the text "1".
		return build(null, "username", username, "phone", phone, "authCode", authCode, "type", type);
	}

	public JSONObject buildUserLogin(String userName, String password, int type, String uuid) {
		return build(null, "userName", userName, "password", password, "type", type, "uuid", uuid);
	}

	public JSONObject buildUserRegister(String userName, String phone, String authCode) {
		return build(null, "userName", userName, "phone", phone, "authCode", authCode);
	}

	public JSONObject buildVerifyCode(String phone, String type) {
		return build(null, "phone", phone, "type", type);
	}

	public JSONObject buildGeneratedAccount() {
		return build(null);
	}

	public JSONObject buildModifyPassword(String password, String newPassword, String device) {
		return build(null, "password", password, "newPassword", newPassword, "device", device);
	}

	public JSONObject buildOneKeyGame() {
		return build(null);
	}

	public JSONObject buildAccountVerifyCode() {
		return build(null);
	}
}
