package cn.obvifen.sdk.common.utils;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * A request run off the UI thread. Its result reaches onPostExecute only while the activity that
 * started it is alive; otherwise the task ends cancelled.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {
	public abstract Activity getActivity();

	protected abstract Object doInBackground();

	/**
	 * Final, so subclasses implement the no-argument doInBackground; execute's arguments are
	 * ignored.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		Object result = doInBackground();
		Activity activity = getActivity();
		// Checked after the work, so the result is still computed; cancel makes onCancelled run
		// instead of onPostExecute.
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			cancel(false);
		}
		return result;
	}
}
