/*
 * A public integer code and a message string; there are no methods.
 */
package cn.obvifen.sdk.response;

public class GeneratedAccountResponse {
	public int code;
	public String message;
}
