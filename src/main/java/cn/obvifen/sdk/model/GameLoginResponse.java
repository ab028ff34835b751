/*
 * Carries a numeric code and a message string as public, mutable fields.
 */
package cn.obvifen.sdk.model;

public class GameLoginResponse {
	public int code;
	public String message;
}
