/*
 * Requests a server-generated account with the speed_register parameters built by
 * LoginView.oneKeyLogin and logs the user in with it. It follows the same path as
 * LoginRequestTask: the background call posts to the user center and handleResponse parses a JSON
 * reply whose code 0 message is itself JSON. Unlike the password login, the user name and password
 * come from the reply, and the account is also recorded as the last login through AccountCenter.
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
import cn.obvifen.sdk.login.core.LoginRecord;
import cn.obvifen.sdk.login.core.ServerApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OneKeyRequestTask extends BaseTask {
	final LoginView loginView;
	final Map params;

	OneKeyRequestTask(LoginView view, Map paramMap) {
		loginView = view;
		params = paramMap;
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
	 * Hides the loading indicator first. A null or empty reply shows the network-error message, a
	 * non-zero code shows a registration-failed toast, and malformed JSON is only printed, so the
	 * user sees no message in that case.
	 */
	protected void handleResponse(String response) {
		loginView.callback.hideLoading();
		if ((response != null) && (!response.equals(""))) {
			Log.e("reg okkkkkkkkkkkkkkkkkk", "reg: " + response.length());
			try {
				JSONObject jsObj = new JSONObject(response);
				if (jsObj != null) {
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
								// These are the only source of the new account's credentials;
								// optString yields an empty string for a missing key, and that
								// value is then stored as is.
								String userName = jsObj.optString("plat_user_name");
								String pwd = jsObj.optString("pwd");
								Log.e("tag", "user_id: " + userId);

								Account userAccount = new Account();
								userAccount.autoLogin = 1;
								userAccount.userName = userName;
								userAccount.password = pwd;
								userAccount.loginType = AccountCenter.loginType;
								userAccount.userId = userId;

								if (loginView.accountDb.exists(userAccount)) {
									Log.e("tag", "updateAccount");
									loginView.accountDb.updateAccount(userAccount);
								}
								else {
									Log.e("tag", "insert new account");
									loginView.accountDb.insertAccount(userAccount);
								}

								Log.e("tagsssssssssss", "sssssssssssssssss: " + System.currentTimeMillis());
								// Recorded through AccountCenter as well as the database, with the
								// current time as the login time.
								AccountCenter.saveLastLogin(new LoginRecord(userName, pwd, AccountCenter.loginType, System.currentTimeMillis()));
								
								QdLoginResult result = new QdLoginResult(userId, userName, token, expires);
								loginView.loginActivity.onLoginResult(result);
							}
						}

					} else {
						Toast.makeText(loginView.getContext(), "注册失败，请重试...",Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
