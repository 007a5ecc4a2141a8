/*
 * Stand-in for a ShareSDK platform (see ShareSDK): showUser answers on the main thread with the
 * account a test handed in for this sign-in, or with "cancelled"; share answers "complete" only when a test asked
 * for it, else "cancelled".
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb(null, null);

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void removeAccount() {
		db = new PlatformDb(null, null);
	}

	public PlatformDb getDb() {
		return db;
	}

	@SuppressWarnings("unchecked")
	public void showUser(String account) {
		final Object[] found = ShareSDK.accounts.remove(getName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (found == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				} else {
					db = new PlatformDb((String) found[0], (String) found[1]);
					listener.onComplete(Platform.this, ACTION_USER_INFOR,
							new HashMap<String, Object>((HashMap<String, Object>) found[2]));
				}
			}
		});
	}

	/** Shares params; the listener hears the outcome on the main thread. */
	public void share(ShareParams params) {
		final boolean complete = ShareSDK.completes.remove(getName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				} else if (complete) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	/** What is shared. */
	public static class ShareParams {
		private String text;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
