/*
 * Opens the ShareSDK one-key share screen in three variants and reports the outcome to an optional
 * Handler. Each method initialises the SDK, fills an OnekeyShare with title, text, image and link
 * fields, and attaches callbacks that send a message with what 3 and an isSuccess flag, plus a
 * platform type 1, 2 or 3 on success. share and shareWeb append the download link to the text and
 * trim long text from the front; sharePath cuts text to 100 characters instead.
 */
package com.eldero.kuwei.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;

import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;

import java.io.File;
import java.util.HashMap;

public class ShareUtil {

	/**
	 * The link put into the share text and into the title, site and target URL fields by share and
	 * shareWeb.
	 */
	static String url = "http://shops.example/web/download/download1.html";

	public static void share(Context context, String title, String text,
			final Handler handler) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare(1);

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 指定通知的图标
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		if (text == null || text.equals("")) {
			text = "好物购商城" + url;
		} else {
			text += url;
		}
		// Keeps the end of the text: the link (48 characters) is removed, the part from index
		// length minus 143 onward is kept and the link is re-added, e.g. a 200-character total
		// keeps the last 95 characters and ends 143 characters long.
		if (text.length() > 140) {
			int length = text.length();
			text = text.replace(url, "");
			text = text.subSequence(Math.max(0, length - 143), text.length()) + url;
		}
		// The adjusted text, link included, is used as the title as well as the body.
		oks.setTitle(text);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(text);
		// imagePath是图片的本地路径

		String HeadImg = KuWeiApplication.getInstance().SD_PATH
				+ Constant.IMG_PATH + "logo.png";
		File file = new File(HeadImg);
		// A missing logo is produced by CopyFileUtil.copyLogo before the path is handed to the
		// share screen.
		if (!file.exists()) {
			CopyFileUtil.copyLogo();
		}
		oks.setImagePath(HeadImg);
		// url是分享的链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform sharePlatform, int action, Throwable throwable) {
				// With a null handler the outcome is dropped; nothing else reports it.
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", false);
					message.setData(bundle);
					handler.sendMessage(message);
					Log.e("%%%%%%%%%%%%%%%%%%%", throwable.toString());
				}

			}

			@Override
			public void onComplete(Platform sharePlatform, int action,
					HashMap<String, Object> result) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					// Type starts at 1 and the checks run in order, so a later match wins, e.g. a
					// name containing both "qq" and "wechat" gives 2.
					int type = 1;
					String platform = sharePlatform.toString();
					if (platform.contains("qzone") || platform.contains("qq")) {
						type = 1;
					}
					if (platform.contains("wechat")) {
						type = 2;
					}
					if (platform.contains("sina")) {
						type = 3;
					}

					Bundle b = new Bundle();
					b.putBoolean("isSuccess", true);
					b.putInt("type", type);
					message.setData(b);

					handler.sendMessage(message);
				}

			}

			@Override
			public void onCancel(Platform sharePlatform, int action) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", false);
					message.setData(bundle);
					handler.sendMessage(message);
				}

			}
		});

		// 启动分享GUI
		oks.show(context);
	}

	public static void shareWeb(Context context, int id, String title,
			String text, String imagePath, final Handler handler) {
		ShareSDK.initSDK(context);
		// id goes to the OnekeyShare constructor; QZone is always hidden, SMS is hidden unless id
		// is 0, and only id 0 attaches the local share.png.
		OnekeyShare oks = new OnekeyShare(id);
		oks.disableSSOWhenAuthorize();
		oks.addHiddenPlatform(QZone.NAME);
		if (id != 0) {
			oks.addHiddenPlatform(ShortMessage.NAME);
		}
		if (text == null || text.equals("")) {
			text = "好物购" + url;
		} else {
			text += url;
		}
		if (text.length() > 140) {
			int length = text.length();
			text = text.replace(url, "");
			text = text.subSequence(Math.max(0, length - 143), text.length()) + url;
		}

		// 指定通知的图标
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(text);
		// imagePath是图片的本地路径

		if (id == 0) {
			String HeadImg = KuWeiApplication.getInstance().SD_PATH
					+ Constant.IMG_PATH + "share.png";
			File file = new File(HeadImg);
			if (!file.exists()) {
				CopyFileUtil.copyLogo();
			}
			oks.setImagePath(HeadImg);
		}
		// A non-empty imagePath is used as a network image URL, so with id 0 both a local path and
		// an image URL can be set.
		if (imagePath != null && !imagePath.equals("")) {
			// imageUrl是图片的网络路径
			oks.setImageUrl(imagePath);
		}

		// url是分享的链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("好物购");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform sharePlatform, int action, Throwable throwable) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", false);
					message.setData(bundle);
					handler.sendMessage(message);
					Log.e("%%%%%%%%%%%%%%%%%%%", throwable.toString());
				}
				// Logged even when no handler is given, unlike the share variant.
				Log.i("%%%%%%%%onError", throwable.toString());

			}

			@Override
			public void onComplete(Platform sharePlatform, int action,
					HashMap<String, Object> result) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					int type = 1;
					String platform = sharePlatform.toString();
					if (platform.contains("qzone") || platform.contains("qq")) {
						type = 1;
					}
					if (platform.contains("wechat")) {
						type = 2;
					}
					if (platform.contains("sina")) {
						type = 3;
					}

					Bundle b = new Bundle();
					b.putBoolean("isSuccess", true);
					b.putInt("type", type);
					message.setData(b);

					handler.sendMessage(message);
				}
				Log.i("%%%%%%%%onComplete%%%%%%%%%%%", result.toString());

			}

			@Override
			public void onCancel(Platform sharePlatform, int action) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", false);
					message.setData(bundle);
					handler.sendMessage(message);
				}
				Log.i("%%%%%%%%%%%%onCancel", action + "");
			}
		});

		// 启动分享GUI
		oks.show(context);
	}

	public static void sharePath(Context context, String title, String text,
			String filePath, final Handler handler) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare(1);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// Unlike the other two methods, no link is appended; text over 100 characters is cut to
		// its first 100 plus "...", e.g. 150 characters become 103.
		if (text.length() > 100) {
			text = text.substring(0, 100) + "...";
		}
		// 指定通知的图标
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://shops.example/web/download/download1.html");
		// text是分享文本
		oks.setText(text);
		// imagePath是图片的本地路径
		oks.setImagePath(filePath);
		// url是分享的链接
		oks.setUrl("http://shops.example/web/download/download1.html");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://shops.example/web/download/download1.html");
		// Same reporting contract as the other two methods: message what 3, isSuccess, and on
		// success a type of 1, 2 or 3.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform sharePlatform, int action, Throwable throwable) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", false);
					message.setData(bundle);
					handler.sendMessage(message);
					Log.e("%%%%%%%%%%%%%%%%%%%", throwable.toString());
				}

			}

			@Override
			public void onComplete(Platform sharePlatform, int action,
					HashMap<String, Object> result) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					int type = 1;
					String platform = sharePlatform.toString();
					if (platform.contains("qzone") || platform.contains("qq")) {
						type = 1;
					}
					if (platform.contains("wechat")) {
						type = 2;
					}
					if (platform.contains("sina")) {
						type = 3;
					}

					Bundle b = new Bundle();
					b.putBoolean("isSuccess", true);
					b.putInt("type", type);
					message.setData(b);

					handler.sendMessage(message);
				}

			}

			@Override
			public void onCancel(Platform sharePlatform, int action) {
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", false);
					message.setData(bundle);
					handler.sendMessage(message);
				}

			}
		});

		// 启动分享GUI
		oks.show(context);
	}
}
