/*
 * Creates a new interest club from a name, a description and exactly two pictures, the first
 * picked used as icon and the second as background, sent in one multipart POST. Picked pictures
 * are stored in picUris and shown as thumbnails inserted before the trailing add button in picsGl,
 * which keeps list positions and grid child positions equal for long-press deletion. Submitting
 * validates through getRequestParams, which returns null after a toast on bad input, then sends
 * the form with xUtils. Both callback outcomes become a Result routed through onHttpResp to
 * onHttpRespImpl, which closes the screen on success.
 */
package com.eldero.bqc.activity.experience;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.constance.Path;
import com.eldero.bqc.util.ConvertUtil;
import com.eldero.bqc.util.ImageUtil;
import com.eldero.bqc.util.MessageHelper;
import com.eldero.bqc.util.TackPicturesUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.add_club)
public class AddClubActivity extends BaseActivity implements View.OnLongClickListener {

	@ViewInject(R.id.add_c_theme_edittext)
	private EditText themeEt;

	@ViewInject(R.id.add_c_content_edittext)
	private EditText contentEt;

	@ViewInject(R.id.add_c_pics_gridlayout)
	private GridLayout picsGl;

	@ViewInject(R.id.add_c_addpic_button)
	private Button addPicBtn;

	private TackPicturesUtil tpu;

	/**
	 * Pick order decides the roles: index 0 is uploaded as the icon, index 1 as the background.
	 */
	private List<String> picUris;

	private int imgHeight;

	private int imgWidth;

	private int imgMargin;

	private HttpUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("创建趣社");
		setDefBackBtn();
		tpu = new TackPicturesUtil(this);
		picUris = new ArrayList<String>(9);
		imgHeight = ConvertUtil.dip2px(this, 60);
		imgWidth = ConvertUtil.dip2px(this, 80);
		imgMargin = ConvertUtil.dip2px(this, 10);
		http = new HttpUtils(25000, 25000);
	}

	@Override
	@OnClick({ R.id.add_c_submit_button, R.id.add_c_addpic_button })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_c_submit_button:
			RequestParams params = getRequestParams();
			// Null means validation already showed a toast, so no request starts and no loading
			// dialog appears.
			if (params != null) {
				getLodding().show();
				http.send(HttpRequest.HttpMethod.POST,
						"http://203.0.113.10/hishare/index.php/Project/createInterest", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Wrapping the body as a Volley response lets HttpHelper parse it
								// like other replies; the URL is set afterwards because
								// onHttpRespImpl matches on it.
								Response<String> rs = Response.success(responseInfo.result, null);
								Result r = HttpHelper.getInstance(
										getApplicationContext()).analyze(rs);
								r.setUrl("http://203.0.113.10/hishare/index.php/Project/createInterest");
								onHttpResp(r);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Failures carry the error message and the same URL so they reach
								// the same handler as successes.
								Result r = new Result(null, 5,
										msg, "http://203.0.113.10/hishare/index.php/Project/createInterest", 0,
										false);
								onHttpResp(r);
							}
						});
			}
			break;
		case R.id.add_c_addpic_button:
			getDialogs().showPicChooseDialog();
			break;
		}
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
		} else if ("http://203.0.113.10/hishare/index.php/Project/createInterest".equals(r.getUrl())) {
			finish();
			showToast("已创建");
		}
	}

	private RequestParams getRequestParams() {
		RequestParams rp = null;
		String theme = themeEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();

		if (0 == theme.length()) {
			showToast("请输入社名");
		} else if (0 == content.length()) {
			showToast("请输入内容");
		} else if (picUris.isEmpty()) {
			showToast("请上传趣社图标");
		} else if (picUris.size() == 1) {
			showToast("请上传趣社背景图");
		} else {
			// first image is the icon, second the background
			rp = new RequestParams();
			// Only the first two entries are read; setAddButton hides the add button at two
			// pictures, so the list does not grow past that through the button.
			rp.addBodyParameter("img1", new File(picUris.get(0)));
			rp.addBodyParameter("img2", new File(picUris.get(1)));
			JsonObject body = new JsonObject();
			body.addProperty("user_id", UserInfo.getInstance().getId());
			body.addProperty("title", theme);
			body.addProperty("content", content);
			rp.addBodyParameter("data", MessageHelper.addHeader(body));
		}
		return rp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing.
		if (Activity.RESULT_OK == resultCode) {
			String uri = tpu
					.getPicture(requestCode, resultCode, data, false);
			// The returned path replaces the picked one and is what gets previewed and uploaded.
			uri = ImageUtil.getZipImg(uri, Path.IMAGE_CACHE_PATH, 960);
			picUris.add(uri);
			ImageView iv = createImageView();
			displayImage(0, "file://" + uri, iv,
					R.drawable.imgbg);
			// insert before the add button, which is the last child
			picsGl.addView(iv, picsGl.getChildCount() - 1);
			// Two pictures plus the button make three children, which hides the button; deleting
			// one shows it again.
			setAddButton();
		}
	}

	private ImageView createImageView() {
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.height = imgHeight;
		lp.width = imgWidth;
		lp.setMargins(0, 0, imgMargin, imgMargin);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(lp);
		iv.setOnLongClickListener(this);
		return iv;
	}

	@Override
	public boolean onLongClick(final View v) {
		getDialogs().showConfirmDialog(null, "确定要删除这张图片吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The child index doubles as the picUris index; deleting the icon at index
						// 0 moves the background to index 0, so it becomes the icon and the next
						// picture picked becomes the background.
						for (int i = 0; i < picsGl.getChildCount(); i++) {
							if (v == picsGl.getChildAt(i)) {
								picUris.remove(i);
								picsGl.removeViewAt(i);
								setAddButton();
								break;
							}
						}
					}
				}, null);
		// Returning true consumes the long press.
		return true;
	}

	private void setAddButton() {
		// 2 images plus the add button
		if (picsGl.getChildCount() >= 3) {
			addPicBtn.setVisibility(View.GONE);
		} else {
			addPicBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tpu.clearAllChooseHistory();
	}

}
