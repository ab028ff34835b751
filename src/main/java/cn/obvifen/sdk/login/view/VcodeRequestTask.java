/*
 * Fetches a verify-code image off the UI thread through LoginApiClient. Back on the UI thread, it
 * hides the login view's progress bar and shows the image decoded from Base64. A null answer, a
 * nonzero code or a missing image shows a network error message instead.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.login.core.LoginApiClient;
import cn.obvifen.sdk.response.AccountVerifyCodeResponse;

/**
 * Fetches a new verify-code picture and shows it in the login view.
 */
class VcodeRequestTask extends BaseTask {
	private final LoginView loginView;

	VcodeRequestTask(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public Activity getActivity() {
		return loginView.loginActivity;
	}

	@Override
	protected Object doInBackground() {
		return LoginApiClient.getInstance(loginView.getContext()).getAccountVerifyCode();
	}

	@Override
	protected void onPostExecute(Object result) {
		// The progress bar is hidden before the checks, so it goes away on failure too.
		loginView.vcodeProgress.setVisibility(View.GONE);
		AccountVerifyCodeResponse response = (AccountVerifyCodeResponse)result;
		if (response == null || response.code != 0 || response.image == null) {
			loginView.callback.showMessage(StringUtil.getString(loginView.getContext(), ResUtil.getStringId(loginView.context, "obvifen_netwrok_error")));
			return;
		}
		byte[] image = Base64.decode(response.image, Base64.DEFAULT);
		// decodeByteArray returns null for bytes that are not a picture, which leaves the image
		// view empty.
		loginView.vcodeImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	}
}
