/* Stand-in for ShareSDK's share customising hook (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
