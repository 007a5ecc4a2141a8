/* Stand-in for a ShareSDK platform (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public String getName() {
		return NAME;
	}
}
