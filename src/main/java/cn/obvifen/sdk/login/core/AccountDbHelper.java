/*
 * Keeps a local SQLite table of login accounts and offers lookup, listing, insert, update,
 * invalidate and delete. Every single-account operation finds rows by comparing user_name with
 * StringCrypto.encrypt of the lower-cased name, so a row matches only when it was stored in that
 * same encrypted form. Reads rebuild Account objects, either through Account.fromCursor or field
 * by field with decryption in getAccount. Each method opens the database through
 * getWritableDatabase, which runs onCreate on first use.
 */
package cn.obvifen.sdk.login.core;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import cn.obvifen.sdk.common.utils.LogUtils;
import cn.obvifen.sdk.common.utils.StringCrypto;

public class AccountDbHelper extends SQLiteOpenHelper {
	public AccountDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	public static final String TABLE_NAME = "native";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_USER_NAME = "user_name";
	public static final String COL_USER_PASSWORD = "user_password";
	public static final String COL_IS_VALID = "is_valid";
	public static final String COL_AUTO_LOGIN = "auto_login";
	public static final String COL_LAST_LOGIN_TIME = "last_login_time";
	private static final String DB_NAME = "Obvifen_sdk";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database.
	 */
	private static final int DB_VERSION = 10;
	
	/**
	 * Sets is_valid to 0 on every row with this name, which drops it from getValidAccounts but
	 * keeps it in getAllAccounts. Returns the number of rows changed, 0 when none match, and -1
	 * for a null or empty name or when encryption or the update throws.
	 */
	public int invalidate(String name) {
		int rtn = -1;
		if (name == null || "".equals(name)) {
			return rtn;
		}
		String userName;
        try {
            // user names are stored encrypted, so lookups use the encrypted lower-case name
            userName = StringCrypto.encrypt(name.toLowerCase());
            ContentValues values = new ContentValues();
            values.put(COL_IS_VALID, 0);
            SQLiteDatabase db = getWritableDatabase();
            rtn = db.update(TABLE_NAME, values, COL_USER_NAME+"=?", new String[]{userName});
        } catch (Exception e) {
            e.printStackTrace();
        }
		return rtn;
	}
	
	/**
	 * Rows come back with the most recent last_login_time first. Rows for which Account.fromCursor
	 * returns null are skipped, so the list can be shorter than the table.
	 */
	public ArrayList getAllAccounts() {
		ArrayList accounts = new ArrayList();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COL_LAST_LOGIN_TIME+" desc");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Account account = Account.fromCursor(cursor);
				if (account != null) {
					LogUtils.info("DBHelper.getAllAccounts() - ", account.toString());
					accounts.add(account);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return accounts;
	}
	
	@SuppressLint("DefaultLocale")
	public boolean exists(Account account) {
		if (account == null || account.isEmpty()) {
			return false;
		}
		
		String userName = StringCrypto.encrypt(account.userName.toLowerCase());
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, COL_USER_NAME+"=?", new String[] { userName }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count < 1) {
			LogUtils.debug("ssssss", "false");
			return false;
		}else{
			
			LogUtils.debug("ssssss", "true");
			return true;
		}
	}
	
	/**
	 * The table has no unique constraint on user_name, so inserting a name already present adds a
	 * second row; exists() can tell beforehand. Returns the new row id, or -1 when the account is
	 * empty or the insert fails.
	 */
	public long insertAccount(final Account account) {
		long rtn = -1;
		if (account == null || account.isEmpty()) {
			return rtn;
		}
		try {
			SQLiteDatabase db = getWritableDatabase();
			rtn = db.insert(TABLE_NAME, null, account.toContentValues());
			if (rtn > 0) {
				LogUtils.debug("tag", "DBHelper.insertNewAccount() - " + account.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * Returns null only for a null or empty name. When no row matches, the result is a fresh
	 * Account with default fields, and only the first matching row is read.
	 */
	public Account getAccount(String name) {
		Account account = new Account();
		if (name == null || "".equals(name)) {
			return null;
		}
		String userName = StringCrypto.encrypt(name.toLowerCase());
		LogUtils.debug("tag", "name: " + userName);
        SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, COL_USER_NAME+"=?", new String[] { userName }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			account.autoLogin = cursor.getInt(cursor.getColumnIndex(COL_AUTO_LOGIN));
			account.isValid = cursor.getInt(cursor.getColumnIndex(COL_IS_VALID));
			account.lastLoginTime = cursor.getLong(cursor.getColumnIndex(COL_LAST_LOGIN_TIME));
			account.userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
			// Name and password are decrypted here, the reverse of the encryption used for
			// lookups.
			account.userName = StringCrypto.decrypt(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
			account.password = StringCrypto.decrypt(cursor.getString(cursor.getColumnIndex(COL_USER_PASSWORD)));
		}
		cursor.close();
		LogUtils.debug("tag", account.toString());
		return account;
	}
	
	/**
	 * Uses the same walk as getAllAccounts, limited to rows with is_valid 1.
	 */
	public ArrayList getValidAccounts() {
		ArrayList accounts = new ArrayList();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, COL_IS_VALID+"=1", null, null, null, COL_LAST_LOGIN_TIME+" desc");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Account account = Account.fromCursor(cursor);
				if (account != null) {
					accounts.add(account);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return accounts;
	}
	
	/**
	 * Overwrites all columns from toContentValues on every row with the account's name, and
	 * inserts nothing when no row matches. Returns the rows changed, or -1 for an empty account or
	 * an exception.
	 */
	public int updateAccount(Account account) {
		int rtn = -1;
		if (account == null || account.isEmpty()) {
			return rtn;
		}
		
		String userName;
        try {
            userName = StringCrypto.encrypt(account.userName.toLowerCase());
            SQLiteDatabase db = getWritableDatabase();
            rtn = db.update(TABLE_NAME, account.toContentValues(), COL_USER_NAME+"=?", new String[]{userName});
            if (rtn > 0) {
                LogUtils.info("DBHelper.updateAccount(...)", "update a record");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return rtn;
	}
	
	/**
	 * Returns false when the table was already empty, because delete then reports zero rows.
	 */
	public boolean deleteAll() {
	    boolean rtn = true;
        SQLiteDatabase db = getWritableDatabase();
        rtn = db.delete(TABLE_NAME, null, null) > 0;
	    return rtn;
	}
	
	/**
	 * Returns true only when at least one row with that encrypted name was removed.
	 */
	public boolean deleteAccount(String name) {
	    boolean rtn = true;
        if (name == null || "".equals(name)) {
            rtn = false;
            return rtn;
        }
        String userName = StringCrypto.encrypt(name.toLowerCase());
        SQLiteDatabase db = getWritableDatabase();
        int result = db.delete(TABLE_NAME, COL_USER_NAME+"=?", new String[]{userName});
        rtn = (result > 0);
        return rtn;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists "
				+TABLE_NAME
				+" ( "
				+"_id integer primary key autoincrement , "
				+COL_USER_ID+" varchar(100),"
				+COL_USER_NAME+" varchar(100),"
				+COL_USER_PASSWORD+" varchar(100),"
				+ COL_IS_VALID+" integer, "
				+COL_AUTO_LOGIN+" integer, "
				+COL_LAST_LOGIN_TIME+" integer"
				+");");
	}
	/**
	 * Because onCreate uses "if not exists", an upgrade leaves an existing table and its rows as
	 * they are and creates the table only if it is absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    onCreate(db);
	}

}
