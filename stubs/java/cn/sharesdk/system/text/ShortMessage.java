/* Stand-in for a ShareSDK platform (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public String getName() {
		return NAME;
	}
}
