/*
 * Pairs an outcome code with its message, both set by the constructor and left public.
 */
package cn.obvifen.sdk.pay.entity;

public class PayCallbackInfo {
	public int code;
	public String message;

	public PayCallbackInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
