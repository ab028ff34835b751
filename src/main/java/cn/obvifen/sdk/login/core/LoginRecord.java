/*
 * Plain holder of one saved login: name and password in clear text, login type and login time. The
 * no-argument form gives a record with null name and password.
 */
package cn.obvifen.sdk.login.core;

/**
 * One line of the accounts file.
 */
public class LoginRecord {
	public String userName;
	public String password;
	public int loginType;
	public long loginTime;

	public LoginRecord() {
	}

	public LoginRecord(String userName, String password, int loginType, long loginTime) {
		this.userName = userName;
		this.password = password;
		this.loginType = loginType;
		this.loginTime = loginTime;
	}
}
