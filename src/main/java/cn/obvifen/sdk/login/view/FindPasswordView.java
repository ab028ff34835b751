/*
 * Checks a typed user name and e-mail, then posts them as a find_password request on a background
 * BaseTask and shows the "message" field of the JSON answer. The e-mail is checked only after the
 * name passes, so at most one error is shown per click. The loading indicator is shown after the
 * task starts and is hidden when its result arrives. cancelTasks cancels only the most recent
 * task.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.json.JSONObject;

import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.core.RequestParams;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.core.InputValidator;
import cn.obvifen.sdk.login.core.ServerApi;
import cn.obvifen.sdk.ui.BaseView;
import cn.obvifen.sdk.ui.ViewCallback;

/**
 * Asks the server to send an account's password to the e-mail address bound to it, and shows its
 * answer.
 */
public class FindPasswordView extends BaseView {
	private final Context context;
	private final ViewCallback callback;
	private final LoginActivity loginActivity;
	private EditText nameInput;
	private EditText emailInput;
	private BaseTask findTask = null;

	public FindPasswordView(Context context, ViewCallback callback) {
		super(context, ResUtil.getLayoutId(context, "obvifen_find_password_view"));
		this.context = context;
		this.callback = callback;
		// The callback must be the LoginActivity itself; any other ViewCallback makes this cast
		// throw.
		this.loginActivity = (LoginActivity)callback;
		nameInput = (EditText)findViewById(ResUtil.getId(context, "obvifen_find_name_input"));
		emailInput = (EditText)findViewById(ResUtil.getId(context, "obvifen_find_email_input"));
		findViewById(ResUtil.getId(context, "obvifen_find_submit_bt")).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String userName = nameInput.getText().toString().trim();
		String email = emailInput.getText().toString().trim();
		String result = InputValidator.checkUserName(userName, context);
		// The validators return VALID or an error text, and that error text is shown to the user
		// as it is.
		if (result.equals(InputValidator.VALID)) {
			result = InputValidator.checkEmail(email, context);
		}
		if (!result.equals(InputValidator.VALID)) {
			callback.showMessage(result);
			return;
		}
		// The password slot is passed as an empty string; only the name and e-mail carry the
		// request.
		final Map params = RequestParams.getInstance().buildParams(userName, "", email, "find_password");
		// Each click replaces findTask, so an earlier request that is still running can no longer
		// be cancelled through cancelTasks.
		findTask = new BaseTask() {
			@Override
			public Activity getActivity() {
				return loginActivity;
			}

			@Override
			protected Object doInBackground() {
				return ServerApi.postUserCenter(params);
			}

			@Override
			protected void onPostExecute(Object response) {
				callback.hideLoading();
				try {
					// Any failure to parse the answer, or a missing "message" key, falls through
					// to the generic network error text.
					callback.showMessage(new JSONObject((String)response).getString("message"));
				} catch (Exception e) {
					callback.showMessage(StringUtil.getString(context, ResUtil.getStringId(context, "obvifen_netwrok_error")));
				}
			}
		};
		findTask.execute();
		callback.showLoading();
	}

	@Override
	public void cancelTasks(boolean mayInterrupt) {
		if (findTask != null) {
			findTask.cancel(mayInterrupt);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		callback.setTitleBar(View.VISIBLE, StringUtil.getString(context, ResUtil.getStringId(context, "obvifen_find_password_title")));
		callback.setBackEnabled(true);
		super.onAttachedToWindow();
	}
}
