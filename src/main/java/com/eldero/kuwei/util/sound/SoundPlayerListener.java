package com.eldero.kuwei.util.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import com.eldero.kuwei.util.ToastUtil;

/**
 * Plays a post's voice note (a URL) on a tap of its button, which shows its length; a second tap,
 * or another note starting, stops it.
 */
public class SoundPlayerListener implements View.OnClickListener {
	private static MediaPlayer player;
	private static SoundPlayerListener playing;
	private final Button button;
	private final String radioUrl;

	public SoundPlayerListener(Button button, Context context, String radioUrl, String fileTime) {
		this.button = button;
		this.radioUrl = radioUrl;
		button.setText(fileTime == null || fileTime.length() == 0 ? "" : fileTime + "\"");
	}

	public void onClick(View v) {
		boolean wasPlaying = playing == this;
		stop();
		if (wasPlaying || radioUrl == null || radioUrl.length() == 0) {
			return;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(radioUrl);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.prepareAsync();
			playing = this;
			button.setSelected(true);
		} catch (Exception e) {
			stop();
			ToastUtil.showShotToast("语音播放失败");
		}
	}

	private static void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (playing != null) {
			playing.button.setSelected(false);
			playing = null;
		}
	}
}
