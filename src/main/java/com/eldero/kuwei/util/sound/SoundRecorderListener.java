package com.eldero.kuwei.util.sound;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.util.ToastUtil;

/**
 * Press and hold to record a voice note into getSoundPath()+"voice.aac", release to stop. The
 * handler then gets what 0x1 with the length in seconds, or 0x2 when the note is dropped (shorter
 * than a second, or the touch was cancelled).
 */
public class SoundRecorderListener implements View.OnTouchListener {
	private final Button button;
	private final Handler handler;
	private MediaRecorder recorder;

	public SoundRecorderListener(Button button, Context context, Handler handler) {
		this.button = button;
		this.handler = handler;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			button.setText("松开结束");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (recorder == null) {
				return true;
			}
			stop();
			int seconds = (int) ((event.getEventTime() - event.getDownTime()) / 1000);
			boolean kept = event.getAction() == MotionEvent.ACTION_UP && seconds >= 1;
			button.setText(kept ? seconds + "\"" : "按住录音");
			handler.sendMessage(handler.obtainMessage(kept ? 0x1 : 0x2, seconds));
			return true;
		default:
			return true;
		}
	}

	private void start() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(KuWeiApplication.getInstance().getSoundPath() + "voice.aac");
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder = null;
			ToastUtil.showShotToast("录音失败");
		}
	}

	private void stop() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
	}
}
