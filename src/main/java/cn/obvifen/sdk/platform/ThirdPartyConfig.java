package cn.obvifen.sdk.platform;

/**
 * Third-party (QQ, Sina) login: not offered.
 */
public class ThirdPartyConfig {
	/**
	 * Public and not final, so other code can switch either one at run time.
	 */
	public static boolean qqEnabled = false;
	public static boolean sinaEnabled = false;
}
