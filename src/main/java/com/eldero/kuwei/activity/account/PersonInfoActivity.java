/*
 * Shows the signed-in user's profile (avatar, nickname, sex, city, phone) and routes each row to
 * its own edit screen. showInfo is called in initData and again in every onResume, so returning
 * from the nickname, address, password or phone screens refreshes the values through infohandler.
 * Sex is edited in place from a popup: the label changes at once, the request goes out, and a
 * failed request restores the earlier label via restoreSex. The UserInfo singleton supplies the id
 * for each request and, once LoginManager parses a reply, the values to display.
 */
package com.eldero.kuwei.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.login.RegisterActivity1;
import com.eldero.kuwei.logic.AccountManager;
import com.eldero.kuwei.logic.LoginManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.SelectSexPopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity {
	private LinearLayout ll_sex;
	private LinearLayout ll_address;
	private LinearLayout ll_pwd;
	private LinearLayout ll_phone;
	private LinearLayout ll_nickname;
	private TextView t_sex_select;
	private TextView t_address_show;
	private TextView t_name;
	private TextView t_phone_show;
	private RoundImageView img_head;
	private RelativeLayout head_img;
	private ImageFetcher fetcher;
	AccountManager minemanager;

	private UserInfo userinfo;
	SelectSexPopupWindow menuWindow; // 弹出框
	/**
	 * Label text before the last sex change, used by restoreSex to undo the optimistic update.
	 */
	private String oldSex;

	@Override
	protected void initView() {
		addContent(R.layout.activity_personinfo);
		setTitleText("个人信息");
		setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		head_img = (RelativeLayout) findViewById(R.id.relative_information);
		img_head = (RoundImageView) findViewById(R.id.img_head);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		t_sex_select = (TextView) findViewById(R.id.t_sex_select);
		t_address_show = (TextView) findViewById(R.id.t_address_show);
		t_name = (TextView) findViewById(R.id.t_name);
		t_phone_show = (TextView) findViewById(R.id.t_phone_show);
		// The activity itself is the click listener, so all five rows are dispatched in onClick
		// below.
		head_img.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_pwd.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		minemanager = AccountManager.getInstance();
		userinfo = UserInfo.getInstance();
		// 开启异步线程
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth,
				KuWeiApplication.screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		fetcher.loadImage(userinfo.getHeadImg(), img_head);
		// Starts the first profile fetch; onResume starts another right after, so the request
		// usually runs twice on launch.
		minemanager.showInfo(this, userinfo.getId(), infohandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_information:
			Intent intent = new Intent();
			// The avatar row opens NickNameActivity, which handles both the nickname and the
			// picture.
			intent.setClass(PersonInfoActivity.this, NickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_sex:
			menuWindow = new SelectSexPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.linear_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_address:
			Intent intent5 = new Intent();
			intent5.setClass(this, PersonInfoAddressActivity.class);
			startActivity(intent5);
			break;
		case R.id.ll_pwd:
			Intent intent6 = new Intent();
			intent6.setClass(this, ChangePwdActivity.class);
			startActivity(intent6);
			break;
		case R.id.ll_phone:
			Intent intent1 = new Intent();
			intent1.setClass(this, RegisterActivity1.class);
			// Reuses the registration screen in its phone-change mode, chosen by the "type" extra.
			intent1.putExtra("type", RegisterActivity1.TYP_changePhone);
			startActivity(intent1);
			break;
		default:
			break;
		}
		// The base class onClick runs after every case, including ids not handled here.
		super.onClick(v);
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		// Refetching here is what brings changes made on the edit screens back into view.
		minemanager.showInfo(this, userinfo.getId(), infohandler);
		super.onResume();
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// The sex popup reuses the photo button ids: the first button means male and sends
			// "1", the second female and sends "2".
			case R.id.btn_take_photo:
				if (!t_sex_select.getText().toString().equals("男")) {
					oldSex = t_sex_select.getText().toString();
					t_sex_select.setText("男");
					// The label is changed before the reply, and choosing the sex already shown
					// sends no request and just reports success.
					minemanager.updateInfo(PersonInfoActivity.this, 3,
							userinfo.getId(), "1", sexhandler);
				} else {
					ToastUtil.showShotToast("修改成功");
				}
				break;
			case R.id.btn_pick_photo:
				if (!t_sex_select.getText().toString().equals("女")) {
					oldSex = t_sex_select.getText().toString();
					t_sex_select.setText("女");
					minemanager.updateInfo(PersonInfoActivity.this, 3,
							userinfo.getId(), "2", sexhandler);
				} else {
					ToastUtil.showShotToast("修改成功");
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Closes the dialog and puts back oldSex, used by all three failure callbacks.
	 */
	private void restoreSex() {
		minemanager.closeDialog();
		t_sex_select.setText(oldSex);
	}

	JsonHttpResponseHandler sexhandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			minemanager.closeDialog();
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("修改个人信息", json.toString());
			}
			// A reply that the ResultModel marks as failed shows no message and keeps the new
			// label.
			ResultModel model = minemanager.getResult(json);
			if (model.getResult()) {
				ToastUtil.showShotToast("修改成功");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			restoreSex();
			Log.e("修改个人信息", content);
			Toast.makeText(getApplicationContext(), "修改个人信息失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			restoreSex();
			Log.e("修改个人信息", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "修改个人信息失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			restoreSex();
			Log.e("修改个人信息", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "修改个人信息失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	JsonHttpResponseHandler infohandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			minemanager.closeDialog();
			// doLogin parses the reply and returns whether it succeeded; the fields below are read
			// from the UserInfo singleton only then.
			boolean jiexi = LoginManager.getInstance().doLogin(json,
					PersonInfoActivity.this);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取个人信息", json.toString());
			}
			if (jiexi) {
				t_name.setText(userinfo.getNickname());
				// Sex codes map "1" to 男 and "2" to 女; any other value leaves the label as it was.
				if (userinfo.getSex().equals("1")) {
					t_sex_select.setText("男");
				} else if (userinfo.getSex().equals("2")) {
					t_sex_select.setText("女");
				}
				// Reloads the avatar so a picture changed on NickNameActivity shows after
				// returning.
				fetcher.loadImage(userinfo.getHeadImg(), img_head);
				t_address_show.setText(userinfo.getCity());
				t_phone_show.setText(userinfo.getPhone());
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			minemanager.closeDialog();
			Log.e("获取个人信息", content);
			Toast.makeText(getApplicationContext(), "获取个人信息失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			minemanager.closeDialog();
			Log.e("获取个人信息", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "获取个人信息失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			minemanager.closeDialog();
			Log.e("获取个人信息", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "获取个人信息失败",
					Toast.LENGTH_SHORT).show();
		}
	};
}
