/*
 * Returns the text of a string resource id in the current configuration.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

public class StringUtil {
	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}
}
