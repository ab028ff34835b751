package cn.obvifen.sdk.response;

/**
 * VcodeRequestTask treats only code 0 with a non-null image as success.
 */
public class AccountVerifyCodeResponse {
	public int code;
	public String message;
	/** The code's picture: a PNG as Base64 text. */
	public String image;
}
