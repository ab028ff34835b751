/*
 * A dialog built from the obvifen_auto_login_dialog layout; its cancel button sets the static
 * LoginView.autoLoginCancelled flag and dismisses it, and setCountdown formats the remaining
 * seconds into its text.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.view.LoginView;

/**
 * Counts down to the automatic login of the last account; its button cancels that.
 */
public class AutoLoginDialog extends Dialog {
	private final LoginActivity activity;
	private TextView countdownText;

	public AutoLoginDialog(LoginActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(activity, "obvifen_auto_login_dialog"));
		// Back and outside touches don't close it, so the cancel button is the player's way to
		// stop the automatic login.
		setCancelable(false);
		countdownText = (TextView)findViewById(ResUtil.getId(activity, "obvifen_auto_login_text"));
		findViewById(ResUtil.getId(activity, "obvifen_auto_login_cancel")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginView.autoLoginCancelled = true;
				dismiss();
			}
		});
	}

	/**
	 * Needs onCreate to have run, as countdownText is null until then.
	 */
	public void setCountdown(int seconds) {
		countdownText.setText(activity.getString(ResUtil.getStringId(activity, "obvifen_auto_login_countdown"), seconds));
	}
}
