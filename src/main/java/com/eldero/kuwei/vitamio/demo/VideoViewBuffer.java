/*
 * The loading views stay up until the player reports it is prepared, and only then does playback
 * start. Reaching the end finishes the screen, and destroying the screen stops playback.
 */
package com.eldero.kuwei.vitamio.demo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.eldero.bqc.R;

/** Plays the video at the URL given as "path", with a loading mark until it starts. */
public class VideoViewBuffer extends Activity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videobuffer);
		videoView = (VideoView) findViewById(R.id.buffer);
		final View progress = findViewById(R.id.probar);
		final View rate = findViewById(R.id.load_rate);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Playback begins only here, after preparation, so the spinner and rate label cover
			// the whole buffering phase.
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
				rate.setVisibility(View.GONE);
				mp.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
	}

	@Override
	protected void onDestroy() {
		// Stops the player before the Activity tears down, so the stream does not outlive the
		// screen.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
