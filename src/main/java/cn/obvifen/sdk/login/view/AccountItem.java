package cn.obvifen.sdk.login.view;

/**
 * A saved account in the login view's drop-down.
 */
class AccountItem {
	/**
	 * The text AccountAdapter shows in the drop-down row.
	 */
	final String username;
	final String password;
	final int loginType;

	AccountItem(LoginView owner, String username, String password, int loginType) {
		this.username = username;
		this.password = password;
		this.loginType = loginType;
	}
}
