/*
 * Each constant holds the last path segment of one server call; the URL is built from
 * SdkConfig.serverUrl only when asked for, so it follows the address loaded by the latest
 * SdkConfig.init.
 */
package cn.obvifen.sdk.constant;

import cn.obvifen.sdk.core.SdkConfig;

/**
 * The account server's JSON API: user calls under /api/, pay calls under /pay/.
 */
public enum ApiEndpoint {
	GAME_LOGIN("game_login"),
	VALID_USER("valid_user"),
	BIND_UNBIND_PHONE("bind_unbind_phone"),
	USER_LOGIN("user_login"),
	USER_REGISTER("user_register"),
	GET_VERIFY_CODE("get_verify_code"),
	GET_CHARGE("get_charge"),
	GET_PAYLIST("get_paylist"),
	GET_GENERATED_ACCOUNT("get_generated_account"),
	MODIFY_PASSWORD("modify_password"),
	ONE_KEY_GAME("one_key_game"),
	GET_ACCOUNT_VERIFY_CODE("get_account_verify_code");

	private final String path;

	ApiEndpoint(String path) {
		this.path = path;
	}

	public String getUrl() {
		// For example, with serverUrl S, USER_LOGIN gives S/api/user_login.
		return SdkConfig.serverUrl + "/api/" + path;
	}

	public String getSecondaryUrl() {
		return SdkConfig.serverUrl + "/pay/" + path;
	}
}
