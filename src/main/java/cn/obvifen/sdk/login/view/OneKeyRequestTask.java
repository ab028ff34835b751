package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.common.utils.RequestTask;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.core.ApiHelper;
import cn.obvifen.sdk.login.data.AccountFile;
import cn.obvifen.sdk.login.data.AccountRecord;
import cn.obvifen.sdk.login.data.FileAccount;
import cn.obvifen.sdk.login.data.LoginHttp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OneKeyRequestTask extends RequestTask {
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
								String userName = jsObj.optString("plat_user_name");
								String pwd = jsObj.optString("pwd");
								Log.e("tag", "user_id: " + userId);

								AccountRecord userAccount = new AccountRecord();
								userAccount.autoLogin = 1;
								userAccount.username = userName;
								userAccount.password = pwd;
								userAccount.platform = AccountFile.platform;
								userAccount.uid = userId;

								ApiHelper.saveUser(userName, userId, pwd);

								if (loginView.accountDb.contains(userAccount)) {
									Log.e("tag", "updateAccount");
									loginView.accountDb.update(userAccount);
								}
								else {
									Log.e("tag", "insert new account");
									loginView.accountDb.insert(userAccount);
								}

								Log.e("tagsssssssssss", "sssssssssssssssss: " + System.currentTimeMillis());
								AccountFile.saveAccount(new FileAccount(userName, pwd, AccountFile.platform, System.currentTimeMillis()));
								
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
	protected Object doRequest() {
		return buildParams();
	}
}
