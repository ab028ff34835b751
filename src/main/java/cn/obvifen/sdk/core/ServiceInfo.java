package cn.obvifen.sdk.core;

import android.content.Context;

/**
 * Customer service contacts shown on the login screen (meta-data obvifen.qq, obvifen.hotline).
 */
public class ServiceInfo {
	/**
	 * Each of these is null when its meta-data key is missing.
	 */
	public static String getQq(Context context) {
		return SdkConfig.getMetaData(context, "obvifen.qq");
	}

	public static String getHotline(Context context) {
		return SdkConfig.getMetaData(context, "obvifen.hotline");
	}
}
