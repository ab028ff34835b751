package cn.obvifen.sdk;

/**
 * Keys of the role bundle and the actions passed to QdSdkManager.rolestatis.
 */
public class RoleStatis {
	/**
	 * rolestatis reads every bundle value as a string, so put these with putString, the level
	 * included.
	 */
	public static final String SEVER_ID = "server_id";
	public static final String SEVER_NAME = "server_name";
	public static final String ROLE_ID = "role_id";
	public static final String ROLE_NAME = "role_name";
	public static final String ROLE_LEVEL = "role_level";

	public static final String AC_USER_PAY = "user_pay";
	public static final String AC_ROLE_LEVEL_UP = "role_level_up";
	public static final String AC_CREATE_ROLE = "create_role";
}
