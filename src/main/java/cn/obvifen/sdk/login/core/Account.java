/*
 * toContentValues and fromCursor convert between these fields and a database row through
 * StringCrypto; loginType is neither written to nor read from the row. A new Account starts with
 * isValid 1, autoLogin 0 and its creation time as the last login.
 */
package cn.obvifen.sdk.login.core;

import android.content.ContentValues;
import android.database.Cursor;

import cn.obvifen.sdk.common.utils.StringCrypto;

/**
 * A stored account, one row of AccountDbHelper's table. Name and password are kept encrypted, the
 * name lower-cased so that lookups ignore case.
 */
public class Account {
	public String userId;
	public String userName;
	public String password;
	public int isValid = 1;
	public int autoLogin;
	public long lastLoginTime = System.currentTimeMillis();
	public int loginType;

	public boolean isEmpty() {
		// fromCursor relies on this: a name that fails to decrypt comes back null and counts as
		// empty.
		return userName == null || "".equals(userName);
	}

	@Override
	public String toString() {
		return "Account[userId=" + userId + ", userName=" + userName + ", isValid=" + isValid
				+ ", autoLogin=" + autoLogin + ", lastLoginTime=" + lastLoginTime + "]";
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(AccountDbHelper.COL_USER_ID, userId);
		// Lower-casing before encryption makes names that differ only in case store the same text,
		// since StringCrypto gives the same output for the same input; for example, Player1 and
		// player1 store alike. userName must not be null here.
		values.put(AccountDbHelper.COL_USER_NAME, StringCrypto.encrypt(userName.toLowerCase()));
		// A null password is stored as null, since encrypt passes null through.
		values.put(AccountDbHelper.COL_USER_PASSWORD, StringCrypto.encrypt(password));
		values.put(AccountDbHelper.COL_IS_VALID, isValid);
		values.put(AccountDbHelper.COL_AUTO_LOGIN, autoLogin);
		values.put(AccountDbHelper.COL_LAST_LOGIN_TIME, lastLoginTime);
		return values;
	}

	/**
	 * The account at the cursor's row, or null when its name can't be read.
	 */
	public static Account fromCursor(Cursor cursor) {
		Account account = new Account();
		account.userName = StringCrypto.decrypt(cursor.getString(cursor.getColumnIndexOrThrow(AccountDbHelper.COL_USER_NAME)));
		if (account.isEmpty()) {
			return null;
		}
		account.userId = cursor.getString(cursor.getColumnIndexOrThrow(AccountDbHelper.COL_USER_ID));
		// Unlike the name, the password may come back null when it fails to decrypt, and the
		// account is still returned.
		account.password = StringCrypto.decrypt(cursor.getString(cursor.getColumnIndexOrThrow(AccountDbHelper.COL_USER_PASSWORD)));
		account.isValid = cursor.getInt(cursor.getColumnIndexOrThrow(AccountDbHelper.COL_IS_VALID));
		account.autoLogin = cursor.getInt(cursor.getColumnIndexOrThrow(AccountDbHelper.COL_AUTO_LOGIN));
		account.lastLoginTime = cursor.getLong(cursor.getColumnIndexOrThrow(AccountDbHelper.COL_LAST_LOGIN_TIME));
		return account;
	}
}
