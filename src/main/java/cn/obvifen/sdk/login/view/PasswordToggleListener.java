/*
 * Each click flips the eye button's selected state and switches the password field between masked
 * and visible input, then puts the cursor at the end.
 */
package cn.obvifen.sdk.login.view;

import android.text.InputType;
import android.view.View;

/**
 * The eye button: selected hides the password, unselected shows it.
 */
class PasswordToggleListener implements View.OnClickListener {
	private final LoginView loginView;

	PasswordToggleListener(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public void onClick(View view) {
		boolean hide = !loginView.eyeButton.isSelected();
		loginView.eyeButton.setSelected(hide);
		loginView.passwordEdit.setInputType(hide ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				: InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// Puts the cursor after the last character, for example at index 6 for a six-character
		// password.
		loginView.passwordEdit.setSelection(loginView.passwordEdit.getText().length());
	}
}
