/*
 * Static helpers post form parameter maps to PHP endpoints under SdkConfig.serverUrl and return
 * the response text, or null when HttpUtils.postForm throws. requestInBackground instead builds
 * its parameters and sends them from a new thread.
 */
package cn.obvifen.sdk.login.core;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import cn.obvifen.sdk.common.utils.HttpUtils;
import cn.obvifen.sdk.common.utils.LogUtils;
import cn.obvifen.sdk.core.RequestParams;
import cn.obvifen.sdk.core.SdkConfig;

public class ServerApi {

	/**
	 * Only the keys are logged. Each key is cast to String, so a non-String key throws before the
	 * post is attempted.
	 */
	public static String postUserCenter(final Map params) {
		LogUtils.debug("reqUrl", "requrl: "
				+ SdkConfig.serverUrl + "/api/user_center.php");
		for (Iterator entries = params.entrySet().iterator(); entries
				.hasNext();) {
			Entry entry = (Entry) entries.next();
			LogUtils.debug("tag", (String) entry.getKey());
		}
		String result = null;
		try {
			result = HttpUtils.postForm(
					SdkConfig.serverUrl + "/api/user_center.php", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns at once. SdkConfig.init runs before RequestParams builds the map, and RequestTask
	 * does the sending off the calling thread.
	 */
	public static void requestInBackground(final Context context, final String deviceId, final String ip, final String url) {
		SdkConfig.init(context);
		final Map parameters = RequestParams.getInstance().buildParams(context, deviceId, ip, url);
		RequestTask task = new RequestTask(parameters);
		new Thread(task).start();
	}

	public static String postCharge(final Map params) {
		String result = null;
		try {
			result = HttpUtils.postForm(
					SdkConfig.serverUrl + "/api/charge.php", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String postStatistics(final Map params) {
		String result = null;
		try {
			result = HttpUtils.postForm(
					SdkConfig.serverUrl + "/api/statistics.php", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String postStatisRole(final Map params) {
		String result = null;
		try {
			result = HttpUtils.postForm(
					SdkConfig.serverUrl + "/api/statis_role.php", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
