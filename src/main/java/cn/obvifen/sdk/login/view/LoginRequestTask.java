package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.common.utils.RequestTask;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.login.data.AccountFile;
import cn.obvifen.sdk.login.data.AccountRecord;
import cn.obvifen.sdk.login.data.LoginHttp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestTask extends RequestTask {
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
	protected void onResult(Object result) {
		handleResponse((String) result);
	}

	@Override
	protected void onPreRequest() {
	}

	protected String buildParams() {
		return LoginHttp.post(params);
	}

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

							AccountRecord userAccount = new AccountRecord();
							userAccount.autoLogin = 1;
							userAccount.username = account;
							userAccount.password = password;
							userAccount.platform = AccountFile.platform;
							userAccount.uid = userId;

							if (loginView.accountDb.contains(userAccount))// if account
								// is in database
								loginView.accountDb.update(userAccount);
							else {
								loginView.accountDb.insert(userAccount);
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
			}
		} else {
			loginView.callback.showMessage(StringUtil.getString(loginView.getContext(), ResUtil.getStringId(loginView.context, "obvifen_netwrok_error")));
		}
	}

	@Override
	protected Object doRequest() {
		return buildParams();
	}
}
