/*
 * Posts a password-change request for a ModifyPasswordView and, on success, saves the new password
 * locally. doInBackground sends params through ServerApi.postUserCenter, and processResponse
 * handles the String reply using the owner's callback, context and account store.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.util.Log;

import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.login.core.Account;
import cn.obvifen.sdk.login.core.AccountCenter;
import cn.obvifen.sdk.login.core.ServerApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPasswordTask extends BaseTask {
	final ModifyPasswordView owner;
	final Map params;
	final String userName;
	final String password;

	/**
	 * userName and password are the values stored for the account once the server accepts the
	 * change.
	 */
	ModifyPasswordTask(ModifyPasswordView view, Map params, String userName, String password) {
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
	 * Hides loading first. A null reply and a reply that fails to parse, including an empty one,
	 * both show the network-error string; a non-zero code shows the server's message as it is.
	 */
	protected void processResponse(String response) {
		this.owner.callback.hideLoading();
		if (response != null) {
			Log.e("reg okkkkkkkkkkkkkkkkkk", "modify password: " + response);
			int code = 0;
			try {
				JSONObject json = new JSONObject(response);
				code = json.getInt("code");
				String message = json.getString("message");
				Log.e("tag", "code: " + code);
				Log.e("tag", "msg: " + message);
				// Code 0 means success: the account is rebuilt with the new password, auto-login
				// set to 1 and the current login type, and it keeps the user id of the stored
				// record. It is then updated or inserted, and the view shows the success string
				// and goes back.
				if (code == 0) {
					Account account = new Account();
					Account storedAccount = owner.accountStore.getAccount(this.userName);
					account.autoLogin = 1;
					account.userName = this.userName;
					account.password = this.password;
					account.loginType = AccountCenter.loginType;
					account.userId = storedAccount.userId;
					if (owner.accountStore.exists(account)) {
						Log.e("tag", "update account");
						owner.accountStore.updateAccount(account);
					} else {
						owner.accountStore.insertAccount(account);
					}
					owner.callback.showMessage(StringUtil.getString(this.owner.getContext(), ResUtil.getStringId(owner.context, "obvifen_modify_password_ok")));
					owner.callback.goBack();
				} else {
					owner.callback.showMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				owner.callback.showMessage(StringUtil.getString(this.owner.getContext(), ResUtil.getStringId(owner.context, "obvifen_netwrok_error")));
			}
		} else {
			owner.callback.showMessage(StringUtil.getString(this.owner.getContext(), ResUtil.getStringId(owner.context, "obvifen_netwrok_error")));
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
