/*
 * Declares no members, so instances carry no request data.
 */
package cn.obvifen.sdk.request;

public class LoginRequest {
}
