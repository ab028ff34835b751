/*
 * Two public fields, an integer code and a message; it has no methods.
 */
package cn.obvifen.sdk.model;

public class ValidUserResponse {
	public int code;
	public String message;
}
