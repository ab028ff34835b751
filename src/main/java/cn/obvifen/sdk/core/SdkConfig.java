package cn.obvifen.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The SDK's settings: the account server's address and the terms page come from the app's
 * manifest meta-data (obvifen.server_url, obvifen.terms_url); the login screen's looks are fixed.
 */
public class SdkConfig {
	/**
	 * Empty until init, which each QdSdkManager entry point and LoginActivity call.
	 */
	public static String serverUrl = "";
	public static int showLogo = 1;
	public static int showTitle = 0;
	public static int hideContact = 0;

	public static void init(Context context) {
		// A missing key sets the address to null, not to empty.
		serverUrl = getMetaData(context, "obvifen.server_url");
	}

	public static String getTermsUrl(Context context) {
		return getMetaData(context, "obvifen.terms_url");
	}

	/**
	 * A meta-data value as text (a value of digits only is stored as a number), or null.
	 */
	public static String getMetaData(Context context, String name) {
		// Any failure, a missing meta-data block included, gives null.
		try {
			Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(name);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
