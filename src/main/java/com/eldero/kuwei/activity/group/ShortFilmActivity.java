/*
 * Opens the video recorder at once, and again whenever the video area is tapped. A result code 3
 * from VideoRecorderActivity fills videoPath, imgPath and videoTime and shows the thumbnail, size
 * and length. The title's send button builds a JSON body and picks one of three endpoints from
 * status and commissionId. It then hands the video path, thumbnail list and packed data to
 * TopLifeManager.upload2, with this activity as the ResponseI callback. OnSuccess and onFailure
 * then close the screen or report the error.
 */
package com.eldero.kuwei.activity.group;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.listener.ResponseI;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A short film (type 3), recorded with VideoRecorderActivity: status 1 posts it in circle_id (or
 * answers commission_id), status 2 replies with it to subject_id. A sent film answers result 12
 * with flag true.
 */
public class ShortFilmActivity extends BaseActivity implements ResponseI {
	/**
	 * This request code is matched in onActivityResult to pick out the recorder's reply.
	 */
	private static final int RECORD = 1;
	private int status;
	private String circleId;
	private String commissionId;
	private int subjectId;
	private String videoPath;
	private String imgPath;
	private int videoTime;
	private ImageView thumb;
	private TextView flow;
	private TextView time;

	@Override
	protected void initView() {
		addContent(R.layout.activity_short_film);
		setTitleText("短片");
		// The send button is given text and no image, so the right text view shows, and its clicks
		// reach setonRight2 through BaseActivity.
		setTitleRightButton2("发送", 0);
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		thumb = (ImageView) findViewById(R.id.img_video_play);
		flow = (TextView) findViewById(R.id.flow);
		time = (TextView) findViewById(R.id.time);
		findViewById(R.id.relative_video).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				record();
			}
		});
	}

	@Override
	protected void initData() {
		// status defaults to 1 when the caller passes none.
		status = getIntent().getIntExtra("status", 1);
		circleId = getIntent().getStringExtra("circle_id");
		commissionId = getIntent().getStringExtra("commission_id");
		// subject_id is 0 when absent, and it is sent only when status is 2.
		subjectId = getIntent().getIntExtra("subject_id", 0);
		if (status == 2) {
			setTitleText("发表短片");
		}
		// initData runs right after initView, so the recorder opens as soon as this screen is
		// created, including when it is created again after recreation.
		record();
	}

	private void record() {
		startActivityForResult(new Intent(this, VideoRecorderActivity.class), RECORD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 with data counts as a finished recording. Any other result, such as
		// backing out of the recorder, keeps the previous video, or none.
		if (requestCode == RECORD && resultCode == 3 && data != null) {
			videoPath = data.getStringExtra("path");
			imgPath = data.getStringExtra("img");
			videoTime = data.getIntExtra("time", 0);
			thumb.setImageBitmap(BitmapFactory.decodeFile(imgPath));
			// The size is shown in whole kilobytes by integer division, so a 150000-byte file
			// shows as 146KB.
			flow.setText(new File(videoPath).length() / 1024 + "KB");
			time.setText(videoTime + getString(R.string.group_short_second));
		}
	}

	@Override
	public void setonRight2() {
		// videoPath is set only by a finished recording, so sending before one is refused here.
		if (videoPath == null) {
			ToastUtil.showShotToast("视频不能为空");
			return;
		}
		JSONObject json = new JSONObject();
		String url;
		try {
			json.put("user_id", UserInfo.getInstance().getId());
			json.put("type", "3");
			json.put("file_time", videoTime + "");
			// circle_id is sent whenever it was given, whichever endpoint is chosen below.
			if (circleId != null) {
				json.put("circle_id", circleId);
			}
			// Status 2 wins over commissionId, so a reply to subject_id goes to
			// Circle/addSubjectComment even when commission_id was passed. Otherwise commission_id
			// selects Commission/answer, and with neither the film is posted through
			// Circle/addSubject.
			if (status == 2) {
				json.put("subject_id", subjectId + "");
				url = "Circle/addSubjectComment";
			} else if (commissionId != null) {
				json.put("commission_id", commissionId);
				url = "Commission/answer";
			} else {
				url = "Circle/addSubject";
			}
		} catch (JSONException e) {
			// If the body cannot be built, nothing is uploaded and no message shows.
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("video", videoPath);
		List<String> imgs = new ArrayList<String>();
		imgs.add(imgPath);
		// The thumbnail goes as a one-item list under img, while the video goes as a single path
		// under video.
		map.put("img", imgs);
		map.put("data", JsonUtil.zuZhuang1(this, json));
		TopLifeManager.getInstance().upload2(this, url, "短片", map, this);
		// This toast shows as soon as the upload is handed off, before any reply arrives.
		ToastUtil.showShotToast("短片正在上传");
	}

	@Override
	public void OnSuccess(JSONObject json) {
		// Only code 1000 counts as sent. The caller then gets result 12 with flag true, and any
		// other code keeps the screen open with the server's message.
		if (json.optInt("code") == 1000) {
			setResult(12, new Intent().putExtra("flag", true));
			finish();
		} else {
			ToastUtil.showShotToast(json.optString("msg"));
		}
	}

	@Override
	public void onFailure() {
		ToastUtil.showLongToast("提交失败！");
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
