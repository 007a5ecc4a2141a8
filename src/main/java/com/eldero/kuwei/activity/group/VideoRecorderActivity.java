/*
 * Captures one still frame and then records a short MP4 clip in a full-screen landscape window.
 * Once the surface exists, surfaceCreated opens the camera and starts the preview. The start
 * button takes a picture, and onPictureTaken writes it to outputPath plus ".jpg", frees the camera
 * and starts the recorder. A one-second Handler tick counts up to MAX_TIME and then stops.
 * stopRecorder releases the recorder, returns both paths and the seconds count with result code 3,
 * and finishes. outputPath, isRecordering and time are shared across these callbacks.
 */
package com.eldero.kuwei.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类说明： 录视屏
 */
public class VideoRecorderActivity extends Activity implements
		SurfaceHolder.Callback, PictureCallback {
	private Camera camera;
	private MediaRecorder mediarecorder;
	private SurfaceView surfaceview;
	private SurfaceHolder surfaceHolder;
	private Button start, stop;
	/**
	 * Base path without an extension; the image and the video both get their names by adding
	 * ".jpg" or ".mp4" to it.
	 */
	private String outputPath;
	/**
	 * Recording limit in seconds, checked by the tick runnable.
	 */
	private static int MAX_TIME = 15;
	/**
	 * Seconds counted by the tick; it is returned to the caller as the "time" extra.
	 */
	private int time;
	private TextView timeTv;

	/**
	 * Tells the buttons which action is allowed, and ends the tick loop once it turns false.
	 */
	private Boolean isRecordering = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 横屏
		this.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_recorder);

		init();
	}

	private void init() {
		start = (Button) findViewById(R.id.start);
		stop = (Button) findViewById(R.id.stop);
		timeTv = (TextView) findViewById(R.id.time);
		start.setOnClickListener(new TestVideoListener());
		stop.setOnClickListener(new TestVideoListener());
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceHolder = surfaceview.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		String sdcradPath = KuWeiApplication.getInstance().getMp4Path();
		// 创建视频文件
		outputPath = sdcradPath + System.currentTimeMillis();

		initCamera();

	}

	/**
	 * 初始化相机
	 */
	private void initCamera() {
		// The camera is not opened here; it opens in surfaceCreated once the surface is ready.
		surfaceHolder.addCallback(this);
	}

	/**
	 * 初始化视频录制器
	 */
	private void initMediaRecorder() {

		// A fresh recorder is built for each recording, because stopRecorder and the failure paths
		// release the old one.
		mediarecorder = new MediaRecorder();// 创建mediarecorder对象
		// MediaRecorder needs sources before setOutputFormat and encoders after it; any other
		// order throws IllegalStateException.
		mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// 设置输出格式
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// 设置音频编码
		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediarecorder.setVideoSize(320, 240);
		// The recorder previews on the same surface the camera preview used.
		mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());

		mediarecorder.setOutputFile(outputPath + ".mp4");
	}

	/**
	 * Starts recording after the thumbnail is saved; if prepare or start throws, the recorder is
	 * released and isRecordering is cleared.
	 */
	private void startRecorder() {
		isRecordering = true;
		surfaceview.setDrawingCacheEnabled(true);
		time = 0;
		timeTv.setText(time + "秒");
		initMediaRecorder();
		try {
			mediarecorder.prepare();
			mediarecorder.start();
			// 计时 一秒增加
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the stop button already cleared the flag, the loop ends without
					// reposting.
					if (isRecordering) {
						if (time >= MAX_TIME) {
							stopRecorder();
							ToastUtil.showLongToast("视频只能录制" + MAX_TIME + "秒！");
						} else {
							time++;
							timeTv.setText(time + "秒");
							new Handler().postDelayed(this, 1000);
						}
					}
				}
			}, 1000);// 打开就延时1000毫秒

		} catch (IllegalStateException e) {
			e.printStackTrace();
			// On failure the flag is cleared, so the start button can try again.
			isRecordering = false;
			mediarecorder.release();
			mediarecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			isRecordering = false;
			mediarecorder.release();
			mediarecorder = null;
		}
	}

	private void stopRecorder() {
		// The null check turns a second call into a no-op, e.g. onDestroy running after finish.
		if (mediarecorder != null) {
			// Cleared before stop, so a pending tick does nothing.
			isRecordering = false;
			mediarecorder.stop();

			String imgPath = outputPath + ".jpg";
			mediarecorder.release();
			mediarecorder = null;

			Intent intent = new Intent();
			intent.putExtra("path", outputPath + ".mp4");
			intent.putExtra("img", imgPath);
			intent.putExtra("time", time);
			// Result code 3 carries the extras "path", "img" and "time".
			setResult(3, intent);

			finish();

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHolder = holder;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {
			// If the camera fails to open, the exception is only logged and camera stays null, so
			// takepicture returns without doing anything.
			camera = Camera.open();
			Parameters params = camera.getParameters();
			Log.i("i", params.flatten());

			params.setPictureFormat(PixelFormat.JPEG);
			params.setJpegQuality(80);
			params.setPictureSize(480, 480);
			params.setPreviewFrameRate(15);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the surface holder and releases the camera if it is still held; a recording in
	 * progress goes on until it is stopped, at the latest in onDestroy.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends any recording still running when the activity goes away.
		stopRecorder();
	}

	public void autofoucs(View view) {
	}

	class TestVideoListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Start does not record directly; recording begins only after the picture callback.
			if (v == start) {
				if (!isRecordering) {
					// 获取画面
					takepicture();
				} else {
					ToastUtil.showLongToast("正在录制！");
				}
			}
			if (v == stop) {
				if (isRecordering) {
					stopRecorder();
				} else {
					ToastUtil.showLongToast("已经停止！");
				}

			}

		}
	}

	public void takepicture() {
		// Null when opening failed or after a capture released the camera, so a second capture is
		// ignored.
		if (camera == null) {
			return;
		}
		// Only the JPEG callback is given, so onPictureTaken receives compressed bytes.
		camera.takePicture(null, null, this);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {

			// 创建图片文件
			File file = new File(outputPath + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);

			// 释放相机，以便录制器使用
			if (camera != null) {
				camera.release();
				this.camera = null;
			}
			startRecorder();

		} catch (Exception e) {
			// Any exception here leaves the recording unstarted.
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startRecorder();
		}
	};
}
