/*
 * Stand-in for the ShareSDK sign-in and share service (not served by any registry). It signs
 * nobody in and shares nothing: a platform answers "cancelled" unless a test's own call has
 * handed it an account through setAccount, or asked through setShareComplete that its next
 * share completes.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShareSDK {
	static final Map<String, Object[]> accounts = new HashMap<String, Object[]>();
	static final Set<String> completes = new HashSet<String>();
	/** The platforms the share sheet offers, in its order. */
	public static final String[] NAMES = { cn.sharesdk.wechat.friends.Wechat.NAME, cn.sharesdk.tencent.qq.QQ.NAME,
			cn.sharesdk.tencent.qzone.QZone.NAME, cn.sharesdk.sina.weibo.SinaWeibo.NAME,
			cn.sharesdk.system.text.ShortMessage.NAME };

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
		} else if (cn.sharesdk.tencent.qzone.QZone.NAME.equals(name)) {
			return new cn.sharesdk.tencent.qzone.QZone();
		} else if (cn.sharesdk.system.text.ShortMessage.NAME.equals(name)) {
			return new cn.sharesdk.system.text.ShortMessage();
		}
		return null;
	}

	/** For tests only: the account a platform reports on its next sign-in. */
	public static void setAccount(String platform, String userId, String token,
			HashMap<String, Object> userInfo) {
		accounts.put(platform, new Object[] { userId, token, userInfo });
	}

	/** For tests only: the next share to platform completes. */
	public static void setShareComplete(String platform) {
		completes.add(platform);
	}
}
