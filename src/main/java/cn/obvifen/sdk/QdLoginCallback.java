/*
 * Delivers a login's outcome to the game: code, description and result, which is null on cancel.
 */
package cn.obvifen.sdk;

public interface QdLoginCallback {
	void callback(int resultCode, String resultDescription, QdLoginResult loginResult);
}
