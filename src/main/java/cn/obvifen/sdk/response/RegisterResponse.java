/*
 * A plain holder of an integer code and a message string.
 */
package cn.obvifen.sdk.response;

public class RegisterResponse {
	public int code;
	public String message;
}
