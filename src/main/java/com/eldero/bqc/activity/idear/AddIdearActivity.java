/*
 * Lets the user write an idea with a theme, body text and attached pictures, then posts it as a
 * multipart request. Picked pictures come back through onActivityResult, are compressed, recorded
 * in picUris and shown as thumbnails in picsGl; a long press removes one from both. On submit,
 * getParams_2 validates the text and builds the request. The reply goes through onHttpResp to
 * onHttpRespImpl, which closes the screen on success.
 */
package com.eldero.bqc.activity.idear;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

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

/**
 * 描述：创建创想页面
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.add_idear)
public class AddIdearActivity extends BaseActivity implements OnLongClickListener {

	@ViewInject(R.id.add_idear_theme_edittext)
	private EditText themeEt;

	@ViewInject(R.id.add_idear_addpic_button)
	private Button addPicBtn;

	@ViewInject(R.id.add_idear_content_edittext)
	private EditText contentEt;

	@ViewInject(R.id.add_idear_pics_gridlayout)
	private GridLayout picsGl;

	/**
	 * Thumbnail height, width and right/bottom margin in pixels, converted from dp in onCreate.
	 */
	private int imgHeight;
	private int imgWidth;
	private int imgMargin;

	private TackPicturesUtil tpu;

	/**
	 * Local paths of the chosen pictures, in the same order as the thumbnails at the front of
	 * picsGl, so an index in one is the same index in the other.
	 */
	private List<String> picUris;

	private HttpUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("创建创想");
		setDefBackBtn();

		tpu = new TackPicturesUtil(this);
		// Initial capacity of nine, the picture count at which setAddButton hides the add button.
		picUris = new ArrayList<String>(9);

		imgHeight = ConvertUtil.dip2px(this, 60);
		imgWidth = ConvertUtil.dip2px(this, 80);
		imgMargin = ConvertUtil.dip2px(this, 10);

		http = new HttpUtils(25000, 25000);

	}

	@OnClick({ R.id.add_idear_submit_button, R.id.add_idear_addpic_button })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_idear_addpic_button:
			getDialogs().showPicChooseDialog();
			break;
		// 提交
		case R.id.add_idear_submit_button:
			// Null means validation failed and a toast was already shown, so no request is sent.
			RequestParams params = getParams_2();
			if (params != null) {
				getLodding().show();
				http.send(HttpRequest.HttpMethod.POST,
						"http://203.0.113.1/hishare/index.php/Think/addThink", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The raw response string is parsed through the shared HttpHelper.
								// The URL is set so that onHttpRespImpl can tell which request
								// answered.
								Result result = HttpHelper.getInstance(getApplicationContext())
										.analyze(Response.success(responseInfo.result, null));
								result.setUrl("http://203.0.113.1/hishare/index.php/Think/addThink");
								onHttpResp(result);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Transport failures are wrapped in a Result carrying the error
								// message, so they follow the same onHttpResp path as server
								// replies.
								Result result = new Result(null, 5, msg,
										"http://203.0.113.1/hishare/index.php/Think/addThink", 0L, false);
								onHttpResp(result);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpRespImpl(Result result) throws Exception {
		// A failed result shows its message and keeps the screen open with its input, so the user
		// can submit again.
		if (isRespFailed(result)) {
			showToast(result.getrMessage());
		} else if ("http://203.0.113.1/hishare/index.php/Think/addThink".equals(result.getUrl())) {
			showToast("创建成功");
			finish();
		}
	}

	/**
	 * Returns null when the trimmed theme or content is empty, toasting the first missing field.
	 * Otherwise each picture becomes a file part named img1, img2 and so on (two pictures give
	 * img1 and img2), and the text fields go as one JSON object in the data part.
	 */
	private RequestParams getParams_2() {
		RequestParams params = null;
		String theme = themeEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();
		if (theme.length() == 0) {
			showToast("请输入创想主题");
		} else if (content.length() == 0) {
			showToast("请输入内容");
		} else {
			params = new RequestParams();
			for (int i = 0; i < picUris.size(); i++) {
				params.addBodyParameter("img" + (i + 1), new File(picUris.get(i)));
			}
			JsonObject body = new JsonObject();
			body.addProperty("user_id", UserInfo.getInstance().getId());
			body.addProperty("title", theme);
			body.addProperty("content", content);
			params.addBodyParameter("data", MessageHelper.addHeader(body));
		}
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored; a result is handled only when the picker returned
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			String localPath = tpu.getPicture(requestCode, resultCode, data, false);
			// The picked file is replaced by a compressed copy in the image cache, and that copy's
			// path is the one uploaded.
			localPath = ImageUtil.getZipImg(localPath, Path.IMAGE_CACHE_PATH, 960);
			picUris.add(localPath);
			ImageView iv = createImageView();
			displayImage(0, "file://" + localPath, iv, R.drawable.imgbg);
			// Inserting at childCount - 1 keeps the grid's last child at the end, so thumbnails
			// stay in picUris order.
			picsGl.addView(iv, picsGl.getChildCount() - 1);
			setAddButton();
		}
	}

	private ImageView createImageView() {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = imgHeight;
		params.width = imgWidth;
		params.setMargins(0, 0, imgMargin, imgMargin);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ScaleType.CENTER_CROP);
		iv.setLayoutParams(params);
		// Every thumbnail uses this activity as its long-click handler, which offers to remove it.
		iv.setOnLongClickListener(this);
		return iv;
	}

	@Override
	public boolean onLongClick(final View v) {
		getDialogs().showConfirmDialog(null, "确定要删除这张图片吗？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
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

	/**
	 * Hides the add button once the grid holds ten children, which with the one trailing child
	 * means nine pictures, and shows it again after a removal.
	 */
	private void setAddButton() {
		if (picsGl.getChildCount() >= 10) {
			addPicBtn.setVisibility(View.GONE);
		} else {
			addPicBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the chooser history kept by TackPicturesUtil when the screen is destroyed.
		tpu.clearAllChooseHistory();
	}
}
