package cn.obvifen.sdk.login.view;

import android.widget.CompoundButton;

/**
 * The submit button can be pressed only while the terms are agreed to.
 */
class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final BindEmailView view;

	TermsCheckListener(BindEmailView view) {
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Follows the box exactly: unchecking disables submit at once, checking enables it.
		view.submitButton.setEnabled(isChecked);
	}
}
