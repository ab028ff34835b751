/*
 * Posts a registration request for a RegisterView and, on success, stores the new account, records
 * it as the last login and hands a login result to LoginActivity. doInBackground sends params
 * through ServerApi.postUserCenter, and processResponse interprets the reply using the userName
 * and password given to the constructor.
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

class RegisterTask extends BaseTask {
	final RegisterView owner;
	final Map params;
	final String userName;
	final String password;

	RegisterTask(RegisterView view, Map params, String userName, String password) {
		super();
		this.owner = view;
		this.params = params;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public Activity getActivity() {
		return this.owner.loginActivity;
	}

	@Override
	protected void onPostExecute(Object result) {
		processResponse((String) result);
	}

	/**
	 * Hides loading first. A null or empty reply shows the network-error string, and a reply that
	 * is not valid JSON or lacks code or message shows the registration-failed toast.
	 */
	protected void processResponse(String response) {
		this.owner.callback.hideLoading();
		if ((response != null) && (!response.equals(""))) {
			Log.e("reg", "reg: " + response.length());
			try {
				JSONObject json = new JSONObject(response);
				int code = json.getInt("code");
				String message = json.getString("message");
				Log.e("tag", "code: " + code);
				Log.e("tag", "msg: " + message.length());
				if (code == 0) {
					// On success the message field itself holds a JSON object with uid, ticket and
					// time, and optString yields an empty string for any of them that is missing.
					// An empty message ends the handling with nothing shown.
					if ((message != null) && (!message.equals(""))) {
						JSONObject data = new JSONObject(message);
						if (data != null) {
							String uid = data.optString("uid");
							String ticket = data.optString("ticket");
							String time = data.optString("time");
							Log.e("tag", "user_id: " + uid);
							
							Account account = new Account();
							account.autoLogin = 1;
							account.userName = this.userName;
							account.password = this.password;

							account.loginType = AccountCenter.loginType;
							account.userId = uid;
							
							if (this.owner.accountStore.exists(account)) {
								this.owner.accountStore.updateAccount(account);
							} else {
								this.owner.accountStore.insertAccount(account);
							}
							Log.e("tagsssssssssss", "sssssssssssssssss: " + System.currentTimeMillis());
							// The last-login record carries the current time in milliseconds, and
							// onLoginResult receives the uid, user name, ticket and time from the
							// reply.
							AccountCenter.saveLastLogin(new LoginRecord(this.userName, this.password, AccountCenter.loginType, System.currentTimeMillis()));
							QdLoginResult result = new QdLoginResult(uid, this.userName, ticket, time);

							this.owner.loginActivity.onLoginResult(result);
						}
					}
				} else if (code == -1) {
					if (message.equals("simple_plat_user_name")) {
						Toast.makeText(this.owner.getContext(), "用户名已注册，请修改用户名重新注册...", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this.owner.getContext(), "注册失败，请重试...", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this.owner.getContext(), "注册失败，请重试...", Toast.LENGTH_LONG).show();
			}
		} else {
			this.owner.callback.showMessage(StringUtil.getString(this.owner.getContext(),
					ResUtil.getStringId(this.owner.context, "obvifen_netwrok_error")));
		}
	}

	@Override
	protected Object doInBackground() {
		return postParams();
	}

	@Override
	protected void onCancelled() {
	}

	protected String postParams() {
		return ServerApi.postUserCenter(this.params);
	}
}
