/*
 * String constants for stored settings: XmlName names two stores, and KeyName names entries for
 * auto-login, phone number, password, the guide flag and a skipped update version.
 */
package com.eldero.bqc.constance;

public class SpKey {
	public static class XmlName{

		public static final String SETTING = "xml_setting";
		public static final String USERINFO_CACHE = "xml_userinfo_cache";

	}

	public static class KeyName{

		public static final String AUTO_LOGIN = "auto_login";
		public static final String PHONE_NUM = "phone_num";
		public static final String PWD = "pwd";
		/** 用户登录成功向导是否显示 */
		public static final String GUIDE_ISPASS = "ispass";
		/** 不再提示的版本号 */
		public static final String NO_UPDATE_VERSION = "no_update_version";
		
	}
}
