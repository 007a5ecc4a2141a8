/*
 * Shows one question and its answer. initView fills the question title and content from the
 * "title" and "content" intent extras, turning emoticon codes in the content into spans through
 * FaceConversionUtil, and creates the image fetcher. initData asks TopLifeManager to request
 * "Commission/getCommissionComment" with the commission_id and finger_user_id extras, and the
 * handler field receives the reply. On success the first parsed Post goes to update. update writes
 * the answer text and author label, then shows one of three layouts by post type: text with an
 * image list, a picture with a voice button, or a video with a play button. update loads every
 * image through the fetcher from initView, so it needs initView to have run.
 */
package com.eldero.kuwei.activity.lan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.group.ShowImageActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.FaceConversionUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.sound.SoundPlayerListener;
import com.eldero.kuwei.view.CommonGridView;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.ShowPictureView;
import com.eldero.kuwei.vitamio.demo.VideoViewBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 回答
 */
public class AnswerActivity extends BaseActivity {
	TextView wenti_t, wenti_c, huida_c, huida_n;
	TopLifeManager manager;
	Post post;
	LinearLayout moreLin, shareLin, likeLin, commentLin;
	ImageView draw_comment_line, likeBg, xian;
	RoundImageView head;
	final int LIMIT = 15;
	public LinearLayout linear_imglist, linear_text;
	public RelativeLayout linear_picture;
	public LinearLayout linear_video;
	public ImageView img_picture;
	public ImageView img_video;
	public Button b_play;
	public Button b_voice;
	ImageFetcher fetcher;
	CommonGridView<String> grid;

	protected void initView() {
		addContent(R.layout.activity_answer);
		setTitleText("回答");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wenti_t = (TextView) findViewById(R.id.wenti_t);
		wenti_t.setText(getIntent().getStringExtra("title"));
		wenti_c = (TextView) findViewById(R.id.wenti_c);
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this, getIntent().getStringExtra("content"));
		wenti_c.setText(spannableString);
		huida_c = (TextView) findViewById(R.id.huida_c);
		huida_n = (TextView) findViewById(R.id.huida_n);
		linear_imglist = (LinearLayout) findViewById(R.id.linear_imglist);
		linear_text = (LinearLayout) findViewById(R.id.linear_text);
		linear_picture = (RelativeLayout) findViewById(R.id.linear_picture);
		linear_video = (LinearLayout) findViewById(R.id.linear_video);
		img_picture = (ImageView) findViewById(R.id.img_picture);
		img_video = (ImageView) findViewById(R.id.img_video);
		b_play = (Button) findViewById(R.id.b_play);
		b_voice = (Button) findViewById(R.id.b_voice);
		// Width is the screen width and height is 256. update later resets the size to 320 dp in
		// pixels before loading a picture or video cover.
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth, 256);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
	}

	/**
	 * Sends the request as a side effect and returns the body it built. A JSONException from put
	 * prints a trace and skips the request.
	 */
	private JSONObject getDetailData() {
		JSONObject object = new JSONObject();
		try {
			object.put("commission_id", getIntent().getStringExtra("commission_id"));
			object.put("finger_user_id", getIntent().getStringExtra("finger_user_id"));
			// The last two arguments are a label for the request and the handler field that
			// receives the reply.
			manager.request(this, object, "Commission/getCommissionComment", "答案详情", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		getDetailData();
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// closeDialog runs on every callback path, success or failure.
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("答案详情", response.toString());
			}
			if (model.getResult()) {
				// Only the first parsed element is used. An empty list falls to the error toast.
				List<Post> answers = manager.parseAnswer(response);
				if (!answers.isEmpty()) {
					post = answers.get(0);
					update(post);
				} else {
					// A successful result with no parsed answer shows the server msg and leaves
					// the screen unchanged.
					ToastUtil.showShotToast(model.msg);
				}
			} else {
				ToastUtil.showShotToast(model.msg);
			}

		}

		// Only the overload that takes just a Throwable tells the user, with a timeout toast; the
		// others close the dialog silently.
		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		public void onFailure(java.lang.Throwable e, org.json.JSONArray errorResponse) {
			manager.closeDialog();
		}

		public void onFailure(java.lang.Throwable e, org.json.JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}

	};

	private void update(final Post data) {
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this, data.content);
		huida_c.setText(spannableString);
		// A null nickname labels the answer as from an administrator, while nickname "abc" gives
		// "达人:abc:".
		if (data.nickname == null)
			huida_n.setText("管理员:");
		else
			huida_n.setText("达人:" + data.nickname + ":");
		 
		// Type 1 shows the text layout. A null img_list leaves any earlier views in
		// linear_imglist, an empty one clears them, and a non-empty one replaces them with a
		// single ShowPictureView built from img_list and img.
		if (data.type == 1) {
			linear_text.setVisibility(View.VISIBLE);
			linear_picture.setVisibility(View.GONE);
			linear_video.setVisibility(View.GONE);
			if (data.img_list != null) {
				if (data.img_list.length() > 0) {
					linear_imglist.removeAllViews();
					ShowPictureView imgView = new ShowPictureView(this, null, data.img_list, data.img, fetcher);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					linear_imglist.addView(imgView, params);
				} else {
					linear_imglist.removeAllViews();
				}
			}
		} else if (data.type == 2) {
			// Type 2 shows the picture layout. The image loads only when img is non-empty, but the
			// click listener is set either way and passes img as the "url" extra to
			// ShowImageActivity.
			linear_text.setVisibility(View.GONE);
			linear_picture.setVisibility(View.VISIBLE);
			linear_video.setVisibility(View.GONE);
			// Copied into a final local so the click listener can capture it.
			final String pictureSayImg = data.img;
			if (pictureSayImg != null && pictureSayImg.length() > 0) {
				fetcher.setImageSize(ConvertUtil.dip2px(this, 320.0F));
				fetcher.loadImage(pictureSayImg, img_picture);
			}
			img_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(AnswerActivity.this, ShowImageActivity.class);
					intent.putExtra("url", pictureSayImg);
					startActivity(intent);
				}
			});
			// The voice button plays data.radio through SoundPlayerListener.
			b_voice.setOnClickListener(new SoundPlayerListener(b_voice, this, data.radio, ""));
		} else if (data.type == 3) {
			// Type 3 shows the video layout: play opens VideoViewBuffer with data.video as "path",
			// and the cover loads from img only when img is non-empty. Any other type leaves the
			// visibility of all three layouts as it was.
			linear_text.setVisibility(View.GONE);
			linear_picture.setVisibility(View.GONE);
			linear_video.setVisibility(View.VISIBLE);
			final String videoImg = data.img;
			b_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnswerActivity.this, VideoViewBuffer.class);
					intent.putExtra("path", data.video);
					startActivity(intent);
				}
			});
			if (videoImg != null && videoImg.length() > 0) {
				fetcher.setImageSize(ConvertUtil.dip2px(this, 320.0F));
				fetcher.loadImage(videoImg, img_video);
			}
		}
	}
}
