/*
 * Holds a stack of BaseViews in one FrameLayout and attaches only the top one: pushView detaches
 * the current top and adds the new view, and goBack removes the top, cancels its tasks and
 * reattaches the one below. The title-bar button and the device back key both go through goBack;
 * emptying the stack reports code -1 with a null result to QdSdkManager and finishes.
 * onLoginResult reports code 0 with the result and finishes. The remaining methods let views show
 * toasts, the progress bar and the title bar.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.ui.BaseView;
import cn.obvifen.sdk.ui.ViewCallback;

/**
 * The login screen: a title bar over a stack of views, the login view at the bottom. Going back
 * from the login view cancels the login.
 */
public class LoginActivity extends Activity implements ViewCallback {
	public static boolean skipAutoLogin = false;

	/**
	 * Back stack, top last; only the top view is attached to container.
	 */
	private final ArrayList<BaseView> views = new ArrayList<BaseView>();
	private FrameLayout container;
	private View titleBar;
	private View backButton;
	private TextView titleText;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Refreshes SdkConfig.serverUrl from the manifest before the login view is created.
		SdkConfig.init(this);
		setContentView(ResUtil.getLayoutId(this, "obvifen_login_activity"));
		container = (FrameLayout)findViewById(ResUtil.getId(this, "obvifen_view_container"));
		titleBar = findViewById(ResUtil.getId(this, "obvifen_title_bar"));
		titleText = (TextView)findViewById(ResUtil.getId(this, "obvifen_title_text"));
		loading = (ProgressBar)findViewById(ResUtil.getId(this, "obvifen_loading"));
		backButton = findViewById(ResUtil.getId(this, "obvifen_title_back"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		pushView(new LoginView(this, this));
	}

	public void onLoginResult(QdLoginResult result) {
		QdSdkManager.getInstance().onLoginFinish(0, "登录成功", result);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default back handling, which finishes the
			// activity, does not run; goBack decides instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void pushView(BaseView view) {
		if (!views.isEmpty()) {
			container.removeView(views.get(views.size() - 1));
		}
		views.add(view);
		container.addView(view);
	}

	public void goBack() {
		BaseView view = views.remove(views.size() - 1);
		view.cancelTasks(true);
		container.removeView(view);
		// For example, with only the login view, back empties the stack and reports -1; with the
		// login view and one pushed view, back reattaches the login view.
		if (views.isEmpty()) {
			QdSdkManager.getInstance().onLoginFinish(-1, "取消登录", null);
			finish();
		} else {
			container.addView(views.get(views.size() - 1));
		}
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loading.setVisibility(View.GONE);
	}

	public void setBackEnabled(boolean enabled) {
		backButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTitleBarVisibility(int visibility) {
		titleBar.setVisibility(visibility);
	}

	public void setTitleBar(int visibility, String title) {
		titleBar.setVisibility(visibility);
		titleText.setText(title);
	}
}
