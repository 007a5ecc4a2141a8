/*
 * Shows the signed-in user's invite code and its image, and lets the user share that code.
 * initData and every onResume send the user id to InviteManager.getShareCode. Codehandler parses
 * the reply into codemodel, writes share_id onto the haoma button and loads img_url into the image
 * view. The share button reads codemodel, so it does nothing until a successful reply has set it.
 * shareCode stores the share text and picture in fields and posts a ShareCodeRunnable, which reads
 * them and passes them to ShareUtil.shareWeb with shareHandle as the callback for the result.
 */
package com.eldero.kuwei.activity.invites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qzone.QZone;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.InviteManager;
import com.eldero.kuwei.model.InviteModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ShareUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity{
	private ImageFetcher fetcher;
	private ImageView image;
	InviteManager manager;
	private Button haoma;
	private ImageButton sharebutton;
	/**
	 * isFullImageUrl, title, introduce and sharePicUrl are written by shareCode and read later by
	 * ShareCodeRunnable, so they carry the share data from one to the other.
	 */
	private boolean isFullImageUrl = false;
	private String title = "";
	private String introduce = "";
	/**
	 * This handler is built together with the activity, so runnables posted to it run on the main
	 * thread's looper.
	 */
	private Handler handler = new Handler();
	private String sharePicUrl = "";
	ShareHandler shareHandle = new ShareHandler();
	 /**
	  * Null until the first successful reply, which is why the share click checks it before
	  * reading share_id and img_url.
	  */
	 InviteModel codemodel;

	protected void initView() {
		addContent(R.layout.inviteactivity);
		image = (ImageView) findViewById(R.id.imageView1);
		setTitleText("分享");
		haoma = (Button) findViewById(R.id.haoma);
		sharebutton = (ImageButton) findViewById(R.id.imageButton2);
		sharebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 邀请码尚未加载完成
				if (codemodel == null) {
					return;
				}
				shareCode("维美购", codemodel.share_id, codemodel.img_url, true);
	
			}
		});
	}

	protected void initData() {
		manager = InviteManager.getInstance();
		getData();
	}

	private void getData() {
		JSONObject object = new JSONObject();
		try {
			// If building the body throws JSONException, the stack trace is printed and no request
			// is sent.
			object.put("user_id",UserInfo.getInstance().getId());
			manager.getShareCode(this, object, Codehandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the code again on each resume, so the code and image shown follow the latest
		// server reply.
		getData();
		
	}

	protected void saveTemp(Bundle bundle) {
	}

	protected void resumeTemp(Bundle bundle) {
	}

	JsonHttpResponseHandler Codehandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// Each callback closes the manager's progress dialog first, whatever the outcome.
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取二维码", response.toString());
			}
			if (model.getResult()) {
				codemodel=manager.parseShareCode(response);
				if (codemodel!=null) {
					// A null share_id leaves the button's current text in place, but the image is
					// still loaded.
					if (codemodel.share_id!=null) {
						haoma.setText(codemodel.share_id);
					}
					// A new fetcher is built on each success, bounded by the screen size and
					// backed by the cache named "http", the same name AnswerActivity uses.
					fetcher = new ImageFetcher(getApplicationContext(), KuWeiApplication.screenWidth, KuWeiApplication.screenHeight);
					fetcher.setImageCache(ImageCache.findOrCreateCache(
							InviteActivity.this, "http"));
					fetcher.loadImage(codemodel.img_url, image);
				}

			} else {
				// On a false result the server's msg is shown and codemodel keeps its earlier
				// value.
				ToastUtil.showLongToast(model.msg);
			}

		}

		// The failure overloads only close the dialog and log, and none of them tells the user
		// anything.
		public void onFailure(Throwable error,
				String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		}
		
		public void onFailure(java.lang.Throwable e,
				org.json.JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
			
		}
		
		
		public void onFailure(java.lang.Throwable e,
				org.json.JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}

	};

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(0);

		oks.setDialogMode();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 隐藏QQ空间
		oks.addHiddenPlatform(QZone.NAME);
		// 设置分享通知栏图标
		oks.setNotification(R.drawable.logo, getString(R.string.app_name));
		// 标题
		oks.setTitle("维美购商城");
		// 标题链接
		oks.setTitleUrl("http://www.baidu.com");
		// 分享文本
		oks.setText("我的邀请码是：" + codemodel.share_id);
		oks.setUrl("http://www.baidu.com");
		// 分享此内容的网站名称和地址
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.baidu.com");
		oks.setSilent(false);
		// 定制分享数据
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				paramsToShare.setText("我的邀请码是：" + codemodel.share_id);
			}
		});

		// 启动分享
		oks.show(this);
	}

	/**
	 * Reads the shared fields when it runs, not when it is posted, so if shareCode is called again
	 * before it runs, it shares the newer values.
	 */
	class ShareCodeRunnable implements Runnable {
		@Override
		public void run() {
			Log.i("Code", "分享--" + title + "--" + introduce +"--分享图片--"+sharePicUrl);
			if (isFullImageUrl) {
				ShareUtil.shareWeb(InviteActivity.this, 0, introduce, introduce,
						sharePicUrl, shareHandle);
		   

			} else {
				ShareUtil.shareWeb(InviteActivity.this, 0, introduce, introduce,
						sharePicUrl, shareHandle);
			}
		}
	}
	/**
	 * Example: code_id "A1" gives introduce "我的邀请码是：A1", while a null or empty code_id makes
	 * introduce the plain name. title is only logged, and introduce fills both text arguments of
	 * shareWeb.
	 */
	public void shareCode(String name, String code_id,String imageUrl, boolean isFull) {

		Log.e("dev_log", "---shareProductImage传递数据---"+ name+"-----"+code_id+"---"+imageUrl+"---" + isFull);
		isFullImageUrl = isFull;
		title = name;
		if (code_id != null && !"".equals(code_id)) {
			introduce = "我的邀请码是："+ code_id;
		} else {
			introduce = name;
		}
		sharePicUrl = imageUrl;
		// Posting defers the share call to the handler's looper instead of running it inside the
		// caller.
		handler.post(new ShareCodeRunnable());
	}
	/**
	 * Only messages with what 3 are handled, and other codes are ignored.
	 */
	class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// A missing bundle or an isSuccess of false ends silently, and only true shows
					// the success toast.
					boolean isSuccess = bundle.getBoolean("isSuccess");
					if (isSuccess) {
						ToastUtil.showLongToast("分享成功");
					}
				}
				break;
			}
		}
	}
}
