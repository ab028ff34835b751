/*
 * Holds a numeric code and message text in two public fields.
 */
package cn.obvifen.sdk.response;

public class VerifyCodeResponse {
	public int code;
	public String message;
}
