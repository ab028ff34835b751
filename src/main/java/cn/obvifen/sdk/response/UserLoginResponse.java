/*
 * Public code and message fields and nothing else; there is no parsing.
 */
package cn.obvifen.sdk.response;

public class UserLoginResponse {
	public int code;
	public String message;
}
