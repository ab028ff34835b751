/*
 * Reads code and message from JSON: an absent code becomes -1, and an absent message becomes an
 * empty string.
 */
package cn.obvifen.sdk.pay.entity;

import org.json.JSONObject;

public class ChargeResult {
	public int code;
	public String message;

	public void fromJson(JSONObject json) {
		code = json.optInt("code", -1);
		message = json.optString("message");
	}
}
