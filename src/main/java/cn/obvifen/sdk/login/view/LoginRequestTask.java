/*
 * Posts prepared login parameters to the user-center server on a background thread and turns the
 * reply into a stored account and a login result. BaseTask runs doInBackground, and the returned
 * string reaches handleResponse through onPostExecute on the UI thread. The reply is JSON holding
 * an integer code and a message; for code 0 the message is itself a JSON string carrying uid,
 * ticket and time.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.login.core.Account;
import cn.obvifen.sdk.login.core.AccountCenter;
import cn.obvifen.sdk.login.core.ServerApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestTask extends BaseTask {
	final LoginView loginView;
	final String account;
	final String password;
	final Map params;

	LoginRequestTask(LoginView view, Map paramMap, String accountName, String accountPassword) {
		loginView = view;
		params = paramMap;
		account = accountName;
		password = accountPassword;
	}

	@Override
	public Activity getActivity() {
		return loginView.loginActivity;
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((String) result);
	}

	@Override
	protected void onPreExecute() {
	}

	protected String postParams() {
		return ServerApi.postUserCenter(params);
	}

	/**
	 * The loading indicator is hidden first on every path. A null or empty reply shows the
	 * network-error message; a non-zero code or malformed JSON shows a failure toast; code 0 with
	 * an empty message ends with nothing else shown.
	 */
	protected void handleResponse(String response) {
		loginView.callback.hideLoading();
		if ((response != null) && (!"".equals(response))) {
			Log.e("reg", "reg: " + response.length());
			try {
				JSONObject jsObj = new JSONObject(response);
				int code = jsObj.getInt("code");
				String msg = jsObj.getString("message");
				Log.e("tag", "code: " + code);
				Log.e("tag", "msg: " + msg.length());
				
				
				if (code == 0) {
					if ((msg != null) && (!msg.equals(""))) {
						jsObj = new JSONObject(msg);

						if (jsObj != null) {
							String userId = jsObj.optString("uid");
							String token = jsObj.optString("ticket");
							String expires = jsObj.optString("time");
							Log.e("tag", "user_id: " + userId);

							// The saved account keeps the credentials the user typed, not anything
							// from the server, and is flagged for auto-login so
							// LoginView.autoFillAccount can start the countdown next time.
							Account userAccount = new Account();
							userAccount.autoLogin = 1;
							userAccount.userName = account;
							userAccount.password = password;
							userAccount.loginType = AccountCenter.loginType;
							userAccount.userId = userId;

							// Updates when the database reports the account as present, otherwise
							// inserts it.
							if (loginView.accountDb.exists(userAccount))// if account
								// is in database
								loginView.accountDb.updateAccount(userAccount);
							else {
								loginView.accountDb.insertAccount(userAccount);
							}

							QdLoginResult result = new QdLoginResult(userId, account, token, expires);
							loginView.loginActivity.onLoginResult(result);
						}
					}
					
				} else {
					Toast.makeText(loginView.getContext(), "登录失败，请重试...",Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(loginView.getContext(), "登录失败，请重试...",Toast.LENGTH_LONG).show();
			}
		} else {
			loginView.callback.showMessage(StringUtil.getString(loginView.getContext(), ResUtil.getStringId(loginView.context, "obvifen_netwrok_error")));
		}
	}

	@Override
	protected Object doInBackground() {
		return postParams();
	}
}
