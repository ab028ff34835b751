/*
 * The messages come from string resources named per rule, so callers compare the returned text
 * with VALID by equality and show anything else to the player.
 */
package cn.obvifen.sdk.login.core;

import android.content.Context;

import java.util.regex.Pattern;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;

/**
 * Checks what the player types: VALID, or the message of the first rule broken.
 */
public class InputValidator {
	public static final String VALID = "valid";
	/**
	 * 4 to 20 ASCII letters, digits or underscores, whole string; for example, ab_1 passes, while
	 * abc and user-1 fail.
	 */
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{4,20}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	private static String message(Context context, String name) {
		return StringUtil.getString(context, ResUtil.getStringId(context, name));
	}

	public static String checkUserName(String userName, Context context) {
		if (userName == null || userName.length() == 0) {
			return message(context, "obvifen_username_empty");
		}
		if (!NAME.matcher(userName).matches()) {
			return message(context, "obvifen_username_invalid");
		}
		return VALID;
	}

	public static String checkPassword(String password, Context context) {
		if (password == null || password.length() == 0) {
			return message(context, "obvifen_password_empty");
		}
		// Only length counts: 6 to 20 characters of any kind, so 12345 fails and 123456 passes.
		if (password.length() < 6 || password.length() > 20) {
			return message(context, "obvifen_password_invalid");
		}
		return VALID;
	}

	public static String checkEmail(String email, Context context) {
		// There is no separate empty message, because an empty string fails the pattern.
		if (email == null || !EMAIL.matcher(email).matches()) {
			return message(context, "obvifen_email_invalid");
		}
		return VALID;
	}
}
