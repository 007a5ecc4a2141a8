/*
 * Lets the user change their nickname and upload a new profile picture, persisting the confirmed
 * nickname locally. The confirm button checks the text and sends it through AccountManager, and
 * nickhandler saves it and closes the screen on success. Tapping the avatar opens a popup that
 * starts either the camera or the gallery. A gallery pick goes through the system crop screen
 * first, and both paths end in onActivityResult under PHOTO_REQUEST_CUT. That hands a bitmap to
 * FileHelper and calls sendPost, whose upload reports back to OnSuccess/onFailure, which may in
 * turn refetch the avatar through getHeadHandler.
 */
package com.eldero.kuwei.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.listener.ResponseI;
import com.eldero.kuwei.logic.AccountManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.CrashHandler;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class NickNameActivity extends BaseActivity implements ResponseI
{
	private Context context = this;
	private ImageFetcher fetcher;
	AccountManager manager;
	private UserInfo userInfo;
	private Button b_confirm;
	private EditText nickname;
	private RoundImageView img_head;
	private SelectPicPopupWindow menuWindow;// 弹出框
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Only GALLERY and CUT are handled in onActivityResult; the camera is started with CUT too, so
	 * its returned Intent is read the same way as a crop result.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	TopLifeManager topmanager;
	/**
	 * Local file path that sendPost uploads; it is set in the camera branch for one device model
	 * and again after a bitmap comes back, and sendPost does nothing while it is null.
	 */
	String img_path = null;

	@Override
	protected void initView() {
		addContent(R.layout.activity_nickname);
		setTitleText("个人信息");
		setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		img_head = (RoundImageView) findViewById(R.id.img_head);
		b_confirm = (Button) findViewById(R.id.b_confirm);
		nickname = (EditText) findViewById(R.id.nickname);
		img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuWindow = new SelectPicPopupWindow(NickNameActivity.this,
						itemsOnClick);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.ll_nickname),
						Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		b_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Emptiness is tested on the trimmed text but length on the raw text, e.g. "  abc
				// " passes with length 7, while 17 characters of any kind are rejected.
				if (nickname.getText().toString().trim()
						.equals("")) {
					ToastUtil.showShotToast("昵称不能为空");
				} else if (nickname.getText().toString().length() > 16) {
					ToastUtil.showShotToast("昵称最多16个字符");
				} else {
					// Type 1 marks a nickname update here, while the sex update on the profile
					// screen passes 3; the result arrives in nickhandler.
					manager.updateInfo(NickNameActivity.this, 1,
							userInfo.getId(), nickname
									.getText().toString(),
							nickhandler);
				}
			}
		});
	}

	@Override
	protected void initData() {
		manager = AccountManager.getInstance();
		topmanager = TopLifeManager.getInstance();
		userInfo = UserInfo.getInstance();
		// 开启异步线程
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth,
				KuWeiApplication.screenHeight);
		// Uses the same "http" cache name as the profile screen, so both screens look up avatars
		// in one cache.
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		fetcher.loadImage(userInfo.getHeadImg(), img_head);
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Every callback closes the manager's dialog first; only a successful ResultModel saves the
	 * nickname and finishes, so a rejected result leaves the screen open with no message.
	 */
	JsonHttpResponseHandler nickhandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			manager.closeDialog();
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("修改个人信息", json.toString());
			}
			ResultModel model = manager.getResult(json);
			if (model.getResult()) {
				ToastUtil.showShotToast("修改成功");
				// Re-reads the EditText when the reply arrives, so it saves whatever the field
				// holds then, not necessarily the text that was sent.
				saveNickname(context, nickname.getText().toString());
				finish();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.e("修改个人信息", content);
			Toast.makeText(getApplicationContext(), "修改个人信息失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.e("修改个人信息", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "修改个人信息失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.e("修改个人信息", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "修改个人信息失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is closed before either choice is handled, and any other clicked id just
			// closes it.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 激活相机
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					// Only for this exact Build.MODEL string is EXTRA_OUTPUT set, so the camera
					// writes to headimg.png under the app image path and img_path is filled before
					// any result comes back.
					if (Build.MODEL.equals("SM-G9006V")) {
						img_path = KuWeiApplication.getInstance()
								.getImagePath() + "headimg.png";
						getImageByCamera.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(img_path)));
						CrashHandler.saveCrashInfoToFile("s5路径" + img_path);
					}
					// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
					startActivityForResult(getImageByCamera,
							PHOTO_REQUEST_CUT);
				} else {
					ToastUtil.showShotToast("SD卡不存在");
					CrashHandler.saveCrashInfoToFile("SD卡不存在");
				}
				break;
			case R.id.btn_pick_photo:
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(Intent.ACTION_PICK);
				// ACTION_PICK with an image MIME type lets the user choose any image; the Uri
				// comes back under PHOTO_REQUEST_GALLERY.
				intent.setType("image/*");
				// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
				startActivityForResult(intent,
						PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// 如果是直接从相册获取
		case PHOTO_REQUEST_GALLERY:
			// A null Intent skips cropping, so nothing is uploaded on that path.
			if (data != null) {
				System.out.println("11====2============");
				startPhotoZoom(data.getData());
			} else {
				System.out.println("================");
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				// Reads the bitmap from the "data" extra, which the crop request asks for with
				// return-data; without extras no upload is attempted.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					if (photo != null) {
						photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
						// The bitmap always goes to the same headimg.png path, so each new picture
						// replaces the previous local copy.
						img_path = KuWeiApplication.getInstance()
								.getImagePath() + "headimg.png";
						FileHelper.cpAssets(photo, img_path);
					}
					// Runs even when no bitmap was returned; it then uploads whatever img_path
					// already holds, or does nothing if it is still null.
					sendPost();
				}
			}
			break;
		default:
			break;
		}

		// The base class runs after this screen's own handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square (aspectX and aspectY both 1) result scaled to 200
	 * by 200 pixels, returned inline as a bitmap.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 可裁剪
		intent.putExtra("aspectX", 1); // X方向上的比例
		intent.putExtra("aspectY", 1); // Y方向上的比例
		intent.putExtra("outputX", 200); // 裁剪区的宽
		intent.putExtra("outputY", 200); // 裁剪区的高
		// 是否将数据保留在Bitmap中返回
		intent.putExtra("return-data", true);
		System.out.println("22=======3=========");
		// 开启一个带有返回值的
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 上传头像
	 */
	public void sendPost() {
		// The upload is a map with "img" holding a one-element list of the local path and "data"
		// holding the user_id object wrapped by JsonUtil.zuZhuang1.
		if (img_path != null) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			params.add(new String[] { "user_id", userInfo.getId() + "" });
			ArrayList<String[]> files = new ArrayList<String[]>();
			files.add(new String[] { "img[]", img_path });
			JSONObject object = new JSONObject();
			try {
				object.put("user_id", userInfo.getId());
				List<String> test = new ArrayList<String>();
				test.add(img_path);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", test);
				map.put("data", JsonUtil.zuZhuang1(this, object));
				// Passing this as the listener routes the reply to OnSuccess or onFailure below;
				// the toast only says the upload has started.
				topmanager.upload2(this, "UserInfo/save_headimg", "达人发帖上传",
						map, this);
				ToastUtil.showShotToast("头像正在上传");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 保存数据到本地
	 * 
	 * @param context
	 * @param username
	 */
	public static void saveNickname(Context context, String username) {
		// Writes the nickname into the private "userInfo" preferences file; commit writes
		// synchronously on the calling thread.
		SharedPreferences sharedPre = context.getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("nickname", username);
		editor.commit();
	}

	/**
	 * Takes the "large" URL from the first element of the "data" array, stores it in UserInfo and
	 * reloads the avatar; a missing key or empty array leaves the old image, and parse errors are
	 * only printed.
	 */
	JsonHttpResponseHandler getHeadHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			manager.closeDialog();
			try {
				if (json.has("data")) {
				JSONArray dataArray = json.getJSONArray("data");
				if (dataArray.length() > 0) {
					JSONObject dataJson = dataArray.getJSONObject(0);
					if (dataJson.has("large")) {
						String largePath = dataJson.getString("large");
						userInfo.setHeadImg(largePath);
						fetcher.loadImage(userInfo.getHeadImg(),
								img_head);
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Code 1000 counts as success; any other code shows the server's "msg" text.
	 */
	@Override
	public void OnSuccess(JSONObject jsonObject) {
		topmanager.closeDialog();
		try {
			if (jsonObject.getInt("code") == 1000) {
				try {
					if (jsonObject.has("data")) {
						// When data is present, score.type 0 means a plain success and any other
						// type shows the "exchange" value as deducted points, with no avatar
						// refetch on this path.
						JSONObject jsonObject2 = jsonObject.getJSONObject(
								"data").getJSONObject("score");
						if (jsonObject2.getInt("type") == 0) {
							ToastUtil.showShotToast("上传头像成功");
						} else {
							ToastUtil.showShotToast("扣除积分"
									+ jsonObject2.getString("exchange"));
						}
					} else {
						ToastUtil.showShotToast("上传头像成功");

						// Without a "data" field the new avatar URL is fetched separately so the
						// shown image updates.
						AccountManager.getInstance().getHead(this,
								UserInfo.getInstance().getId(),
								getHeadHandler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				ToastUtil.showShotToast(jsonObject.getString("msg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
	
	@Override
	public void onFailure() {
		// Only a generic failure toast; dialog and img_path are left unchanged.
		ToastUtil.showLongToast("提交失败！");
	}
}
