package cn.obvifen.sdk.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored accounts' encoding: AES with the SDK's key, as Base64 text. The same text always gives
 * the same result, so encrypted names can be looked up.
 */
public class StringCrypto {
	/**
	 * Must stay 16, 24 or 32 bytes long; changing it leaves every stored name and password
	 * unreadable.
	 */
	private static final byte[] KEY = "obvifen.sdk.key!".getBytes(StandardCharsets.UTF_8);

	private static Cipher cipher(int mode) throws Exception {
		// A new Cipher for each call, because Cipher objects are not thread-safe.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}

	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP keeps the output on one line, which the tab-separated accounts file needs.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text, or null when the input is not one that encrypt made.
	 */
	public static String decrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Invalid Base64, bad padding and text made under another key all give null.
			return null;
		}
	}
}
