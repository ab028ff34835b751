/*
 * Checks a user name and a new password, checks for a network connection, and starts a
 * ModifyPasswordTask carrying a modify_password request. The old password is only trimmed and
 * sent; it is never validated here. The name field starts with the name passed in. The back
 * setting fixed at construction is applied each time the screen is attached. The task receives
 * this view itself, and its package-visible fields stay reachable from the task.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.NetworkUtil;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.core.RequestParams;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.core.AccountDbHelper;
import cn.obvifen.sdk.login.core.InputValidator;
import cn.obvifen.sdk.ui.BaseView;
import cn.obvifen.sdk.ui.ViewCallback;

/**
 * Changes an account's password; the stored account gets the new one.
 */
public class ModifyPasswordView extends BaseView {
	Context context;
	ViewCallback callback;
	LoginActivity loginActivity;
	AccountDbHelper accountStore;
	private EditText nameInput;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private final boolean backEnabled;
	BaseTask modifyTask = null;

	public ModifyPasswordView(Context context, ViewCallback callback, String userName, boolean backEnabled) {
		super(context, ResUtil.getLayoutId(context, "obvifen_modify_password_view"));
		this.context = context;
		this.callback = callback;
		this.loginActivity = (LoginActivity)callback;
		this.accountStore = new AccountDbHelper(context);
		this.backEnabled = backEnabled;
		nameInput = (EditText)findViewById(ResUtil.getId(context, "obvifen_modify_name_input"));
		nameInput.setText(userName);
		oldPasswordInput = (EditText)findViewById(ResUtil.getId(context, "obvifen_modify_old_password_input"));
		newPasswordInput = (EditText)findViewById(ResUtil.getId(context, "obvifen_modify_new_password_input"));
		findViewById(ResUtil.getId(context, "obvifen_modify_submit_bt")).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String userName = nameInput.getText().toString().trim();
		String oldPassword = oldPasswordInput.getText().toString().trim();
		// All inputs are trimmed, so spaces typed before or after a password are dropped before
		// checking and sending.
		String newPassword = newPasswordInput.getText().toString().trim();
		String result = InputValidator.checkUserName(userName, context);
		if (result.equals(InputValidator.VALID)) {
			result = InputValidator.checkPassword(newPassword, context);
		}
		if (!result.equals(InputValidator.VALID)) {
			callback.showMessage(result);
		} else if (!NetworkUtil.isConnected(context)) {
			callback.showMessage(StringUtil.getString(context, ResUtil.getStringId(context, "obvifen_no_netwrok_connected")));
		} else {
			Map params = RequestParams.getInstance().buildParams(userName, oldPassword, "", "modify_password");
			// The new password travels in an extra new_pwd entry, so the map returned by
			// buildParams must accept puts.
			params.put("new_pwd", newPassword);
			// Only the latest task is kept in modifyTask, and cancelTasks reaches only that task.
			modifyTask = new ModifyPasswordTask(this, params, userName, newPassword);
			modifyTask.execute();
			callback.showLoading();
		}
	}

	@Override
	public void cancelTasks(boolean mayInterrupt) {
		if (modifyTask != null) {
			modifyTask.cancel(mayInterrupt);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		callback.setTitleBar(View.VISIBLE, StringUtil.getString(context, ResUtil.getStringId(context, "obvifen_modify_password_title")));
		callback.setBackEnabled(backEnabled);
		super.onAttachedToWindow();
	}
}
