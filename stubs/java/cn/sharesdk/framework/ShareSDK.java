/*
 * Stand-in for the ShareSDK sign-in service (not served by any registry). It signs nobody in:
 * a platform answers "cancelled" unless a test's own call has handed it an account through
 * setAccount.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	static final Map<String, Object[]> accounts = new HashMap<String, Object[]>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** Returns the platform registered under name, or null when there is none. */
	public static Platform getPlatform(Context context, String name) {
		if (cn.sharesdk.sina.weibo.SinaWeibo.NAME.equals(name)) {
			return new cn.sharesdk.sina.weibo.SinaWeibo();
		} else if (cn.sharesdk.tencent.qq.QQ.NAME.equals(name)) {
			return new cn.sharesdk.tencent.qq.QQ();
		} else if (cn.sharesdk.wechat.friends.Wechat.NAME.equals(name)) {
			return new cn.sharesdk.wechat.friends.Wechat();
		}
		return null;
	}

	/** For tests only: the account a platform reports on its next sign-in. */
	public static void setAccount(String platform, String userId, String token,
			HashMap<String, Object> userInfo) {
		accounts.put(platform, new Object[] { userId, token, userInfo });
	}
}
