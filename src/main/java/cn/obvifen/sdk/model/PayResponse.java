/*
 * Holds a code and a message text; both are public and start unset.
 */
package cn.obvifen.sdk.model;

public class PayResponse {
	public int code;
	public String message;
}
