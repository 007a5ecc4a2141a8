/*
 * Stand-in for ShareSDK's share sheet (see cn.sharesdk.framework.ShareSDK): show() opens a plain
 * list of the platforms not hidden, titled with the text; picking one shares through that
 * platform, whose outcome goes to the callback. Notification, links, site and the other looks
 * are kept by the real sheet only.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private final List<String> hidden = new ArrayList<String>();
	private String title;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customize;

	/** layout picks the sheet's look. */
	public OnekeyShare(int layout) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customize) {
		this.customize = customize;
	}

	/** Opens the sheet. */
	public void show(final Context context) {
		final List<String> names = new ArrayList<String>();
		for (String name : ShareSDK.NAMES) {
			if (!hidden.contains(name)) {
				names.add(name);
			}
		}
		new AlertDialog.Builder(context).setTitle(title + "\n" + params.getText())
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Platform platform = ShareSDK.getPlatform(context, names.get(which));
						platform.setPlatformActionListener(callback);
						if (customize != null) {
							customize.onShare(platform, params);
						}
						platform.share(params);
					}
				}).show();
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setDialogMode() {
	}

	public void setSilent(boolean silent) {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitleUrl(String url) {
	}

	public void setImagePath(String path) {
	}

	public void setImageUrl(String url) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String url) {
	}
}
