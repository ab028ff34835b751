/*
 * Holds an integer code and message text as plain public fields.
 */
package cn.obvifen.sdk.response;

public class ModifyPasswordResponse {
	public int code;
	public String message;
}
