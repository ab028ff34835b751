package cn.obvifen.sdk.login.view;

import android.widget.PopupWindow;

import cn.obvifen.sdk.common.utils.ResUtil;

/**
 * When the accounts drop-down closes, its arrow returns to the closed look.
 */
class DropdownDismissListener implements PopupWindow.OnDismissListener {
	private final LoginView loginView;

	DropdownDismissListener(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public void onDismiss() {
		// Runs however the popup closes, whether by a pick, an outside touch or back, so the arrow
		// never keeps the open look.
		loginView.downArrow.setBackgroundResource(ResUtil.getDrawableId(loginView.context, "obvifen_arrow_down"));
	}
}
