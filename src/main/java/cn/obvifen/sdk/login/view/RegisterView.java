/*
 * Checks a typed name and password, checks for a network connection, and starts a RegisterTask
 * with a register request. Errors are reported one at a time, in this order: name, then password,
 * then connectivity. The creator sets the screen's minimum size. The task receives this view,
 * along with its package-visible fields and account store.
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
 * Registers a new account with a name and password; on success it is stored and logged in.
 */
public class RegisterView extends BaseView {
	Context context;
	ViewCallback callback;
	LoginActivity loginActivity;
	AccountDbHelper accountStore;
	private EditText nameInput;
	private EditText passwordInput;
	BaseTask registerTask = null;

	public RegisterView(Context context, ViewCallback callback, int width, int height) {
		super(context, ResUtil.getLayoutId(context, "obvifen_register_view"));
		this.context = context;
		this.callback = callback;
		this.loginActivity = (LoginActivity)callback;
		this.accountStore = new AccountDbHelper(context);
		// These are minimums on the inflated layout, so content larger than them still grows the
		// view.
		rootView.setMinimumWidth(width);
		rootView.setMinimumHeight(height);
		nameInput = (EditText)findViewById(ResUtil.getId(context, "obvifen_reg_name_input"));
		passwordInput = (EditText)findViewById(ResUtil.getId(context, "obvifen_reg_password_input"));
		findViewById(ResUtil.getId(context, "obvifen_reg_submit_bt")).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String userName = nameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String result = InputValidator.checkUserName(userName, context);
		if (result.equals(InputValidator.VALID)) {
			result = InputValidator.checkPassword(password, context);
		}
		if (!result.equals(InputValidator.VALID)) {
			callback.showMessage(result);
		} else if (!NetworkUtil.isConnected(context)) {
			callback.showMessage(StringUtil.getString(context, ResUtil.getStringId(context, "obvifen_no_netwrok_connected")));
		} else {
			// The e-mail slot is passed as an empty string; the name and password carry the
			// registration.
			Map params = RequestParams.getInstance().buildParams(userName, password, "", "register");
			// Each click replaces registerTask, so cancelTasks can only reach the most recent
			// request.
			registerTask = new RegisterTask(this, params, userName, password);
			registerTask.execute();
			callback.showLoading();
		}
	}

	@Override
	public void cancelTasks(boolean mayInterrupt) {
		if (registerTask != null) {
			registerTask.cancel(mayInterrupt);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		callback.setTitleBar(View.VISIBLE, StringUtil.getString(context, ResUtil.getStringId(context, "obvifen_register_title")));
		callback.setBackEnabled(true);
		super.onAttachedToWindow();
	}
}
