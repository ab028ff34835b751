package cn.obvifen.sdk.login.core;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import cn.obvifen.sdk.common.utils.LogUtils;
import cn.obvifen.sdk.common.utils.StringCrypto;

/**
 * The accounts file under external storage's obvifen/ folder, shared by the games that use the SDK:
 * one login a line (name and password encrypted, login type, login time). obvifen/account.txt is
 * the older SDK's file, holding one line of the same form.
 */
public class AccountCenter {
	/**
	 * Login type that readAccounts(true) keeps.
	 */
	public static int loginType = 1;

	private static File file(String name) {
		// Shared external storage: every game that uses the SDK reads and writes these same files.
		return new File(Environment.getExternalStorageDirectory(), "obvifen/" + name);
	}

	private static LoginRecord parse(String line) {
		// Fields are name, password, type and time, tab-separated; any fields beyond four are
		// ignored.
		String[] fields = line.split("\t");
		// A line with fewer than four fields is skipped.
		if (fields.length < 4) {
			return null;
		}
		try {
			// A name that doesn't decrypt gives a null userName, and read drops that record.
			return new LoginRecord(StringCrypto.decrypt(fields[0]), StringCrypto.decrypt(fields[1]),
					Integer.parseInt(fields[2]), Long.parseLong(fields[3]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static ArrayList read(File file) {
		ArrayList records = new ArrayList();
		if (!file.exists()) {
			return records;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				LoginRecord record = parse(line);
				if (record != null && record.userName != null) {
					records.add(record);
				}
			}
		} catch (IOException e) {
			LogUtils.info("AccountCenter", "read " + file + ": " + e);
		}
		return records;
	}

	/**
	 * The records, oldest first; only this login type's when sameType is set.
	 */
	public static ArrayList readAccounts(boolean sameType) {
		ArrayList records = read(file("accounts.txt"));
		if (sameType) {
			// Runs backwards so that a removal doesn't shift the indexes still to be visited.
			for (int i = records.size() - 1; i >= 0; i--) {
				if (((LoginRecord)records.get(i)).loginType != loginType) {
					records.remove(i);
				}
			}
		}
		// Ascending by time, so the last element is the most recent login.
		Collections.sort(records, new Comparator() {
			public int compare(Object a, Object b) {
				return Long.compare(((LoginRecord)a).loginTime, ((LoginRecord)b).loginTime);
			}
		});
		return records;
	}

	/**
	 * Adds the record, replacing an earlier one of the same name and login type.
	 */
	public static void saveLastLogin(LoginRecord record) {
		// Every type is read, so lines of other login types survive the rewrite.
		ArrayList records = readAccounts(false);
		for (int i = records.size() - 1; i >= 0; i--) {
			LoginRecord old = (LoginRecord)records.get(i);
			// old.userName is never null here, because read drops records without a name.
			if (old.loginType == record.loginType && old.userName.equalsIgnoreCase(record.userName)) {
				records.remove(i);
			}
		}
		records.add(record);
		File file = file("accounts.txt");
		file.getParentFile().mkdirs();
		// The whole file is rewritten, not appended to.
		try (FileWriter writer = new FileWriter(file)) {
			for (Object item : records) {
				LoginRecord r = (LoginRecord)item;
				// A null password is written as the text "null", which decrypts back to null.
				writer.write(StringCrypto.encrypt(r.userName) + "\t" + StringCrypto.encrypt(r.password) + "\t"
						+ r.loginType + "\t" + r.loginTime + "\n");
			}
		} catch (IOException e) {
			LogUtils.info("AccountCenter", "write " + file + ": " + e);
		}
	}

	/**
	 * The older SDK's record, or an empty one.
	 */
	public static LoginRecord readOldAccount() {
		ArrayList records = read(file("account.txt"));
		// Only the first line counts; a missing or empty file gives a record with null names, type
		// 0 and time 0.
		return records.isEmpty() ? new LoginRecord() : (LoginRecord)records.get(0);
	}
}
