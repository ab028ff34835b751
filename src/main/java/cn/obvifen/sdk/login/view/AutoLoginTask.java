/*
 * Counts down seconds on a background thread while the auto-login dialog shows each remaining
 * value, then submits the login when the count reaches zero and only logs otherwise. The static
 * LoginView.autoLoginCancelled flag is checked after each one-second sleep and is reset to false
 * when the task finishes, whatever the outcome.
 */
package cn.obvifen.sdk.login.view;

import android.os.AsyncTask;

import cn.obvifen.sdk.common.utils.LogUtils;

class AutoLoginTask extends AsyncTask<Integer, Integer, Integer> {
	final LoginView loginView;

	AutoLoginTask(LoginView view) {
		loginView = view;
	}

	/**
	 * With counts[0] = 3 it publishes 3, 2, 1 one second apart and returns 0; a set cancel flag or
	 * an interrupt returns the remaining count instead, which is not 0.
	 */
	protected Integer countdown(Integer[] counts) {
		int count = counts[0];

		while (true) {
			publishProgress(count);

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				break;
			}
			if (LoginView.autoLoginCancelled) {
				break;
			}
			if (--count == 0) {
				return count;
			}
		}
		return count;
	}

	protected void onCountdownDone(Integer result) {
		if ((loginView.autoLoginDialog != null) && (loginView.autoLoginDialog.isShowing())) {
			loginView.autoLoginDialog.cancel();
		}
		LoginView.autoLoginCancelled = false;
		if (result == 0) {
			loginView.submitLogin();
		} else
			LogUtils.info("auto login cancelled");
	}

	protected void showCountdown(Integer[] values) {
		loginView.autoLoginDialog.setCountdown(values[0]);
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		return countdown(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onCountdownDone(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showCountdown(values);
	}
}
