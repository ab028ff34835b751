/*
 * Serves the game through one shared instance. login stores the callback and opens LoginActivity,
 * which later calls onLoginFinish. pay and rolestatis copy their arguments and the stored user id
 * into a form map and post it on a new thread, so each returns at once. Each public entry first
 * reloads SdkConfig from the manifest.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.obvifen.sdk.common.utils.LogUtils;
import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.core.ServerApi;
import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

/**
 * The SDK's entry for the game: login through LoginActivity, payment and role statistics.
 */
public class QdSdkManager {
	private static final QdSdkManager instance = new QdSdkManager();

	private QdLoginCallback loginCallback;
	private QdLoginResult loginResult;

	public static QdSdkManager getInstance() {
		return instance;
	}

	public void login(Activity activity, QdLoginCallback callback) {
		SdkConfig.init(activity);
		loginCallback = callback;
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * Called by LoginActivity: code 0 with the result after a login, another code when the player
	 * backs out.
	 */
	public void onLoginFinish(int code, String description, QdLoginResult result) {
		// Only success replaces the stored result; a cancel leaves any earlier one, so pay and
		// rolestatis keep sending that user id, or an empty one before any login.
		if (code == 0) {
			loginResult = result;
		}
		if (loginCallback != null) {
			loginCallback.callback(code, description, result);
		}
	}

	public void pay(final Activity activity, String propsID, String game_name, int amount, String title,
			String item_desc, String ext, final QdPayCallback callback) {
		SdkConfig.init(activity);
		final Map params = new HashMap();
		params.put("uid", loginResult == null ? "" : loginResult.userId);
		params.put("propsID", propsID);
		params.put("game_name", game_name);
		params.put("amount", String.valueOf(amount));
		params.put("title", title);
		params.put("item_desc", item_desc);
		params.put("ext", ext);
		new Thread(new Runnable() {
			public void run() {
				String response = ServerApi.postCharge(params);
				// Kept at -1 and null unless parsed; if code parses but message is missing, the
				// callback gets the server's code with a null message.
				int code = -1;
				String message = null;
				try {
					JSONObject json = new JSONObject(response);
					code = json.getInt("code");
					message = json.getString("message");
				} catch (Exception e) {
					LogUtils.info("pay", "bad charge response: " + response);
				}
				final PayCallbackInfo info = new PayCallbackInfo(code, message);
				// onPayFinish runs on the UI thread, so the callback may touch views; it runs even
				// after a failed parse.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.onPayFinish(info);
					}
				});
			}
		}).start();
	}

	public void rolestatis(Activity activity, Bundle bundle, String action) {
		SdkConfig.init(activity);
		final Map params = new HashMap();
		for (String key : bundle.keySet()) {
			params.put(key, bundle.getString(key));
		}
		params.put("action", action);
		params.put("uid", loginResult == null ? "" : loginResult.userId);
		new Thread(new Runnable() {
			public void run() {
				ServerApi.postStatisRole(params);
			}
		}).start();
	}
}
