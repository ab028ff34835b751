package cn.obvifen.sdk.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
	/**
	 * Gson instances are thread-safe, so one is shared.
	 */
	private static final Gson gson = new Gson();

	/**
	 * The object that json describes, or null for null or malformed json.
	 */
	public static <T> T fromJson(Class<T> cls, String json) {
		if (json == null) {
			return null;
		}
		try {
			// Gson's syntax errors are JsonParseExceptions, so malformed text ends up in the catch
			// and gives null.
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			LogUtils.info("JsonUtils", "not a " + cls.getSimpleName() + ": " + json);
			return null;
		}
	}

	/**
	 * Whether json describes a cls; a mismatch is logged.
	 */
	public static boolean validate(Class<?> cls, String json) {
		return fromJson(cls, json) != null;
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
