/*
 * Carries a code and a message; both fields are public and mutable.
 */
package cn.obvifen.sdk.response;

public class PhoneBindResponse {
	public int code;
	public String message;
}
