/*
 * Two public fields, a numeric code and a message, with no behavior.
 */
package cn.obvifen.sdk.response;

public class OneKeyGameResponse {
	public int code;
	public String message;
}
