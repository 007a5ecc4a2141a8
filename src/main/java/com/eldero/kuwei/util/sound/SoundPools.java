/*
 * Plays short sound effects from a SoundPool on a polling worker. Play only records the key and
 * raises a flag. run, on the thread built in the constructor, checks that flag every 33 ms and
 * plays the clip at two-thirds of the music stream volume, divided by ten for the pool's volume
 * scale. Sounds must first be loaded with AddSound under a key. The constructor creates the thread
 * but does not start it, so polling begins only once something starts it. ReleaseSrc ends the
 * loop, waits for the thread, then frees the pool and drops the context.
 */
package com.eldero.kuwei.util.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import java.util.HashMap;

public class SoundPools implements Runnable {
	private SoundPool soundPool;
	private HashMap<String, Integer> soundPoolMap;
	private int soundId;
	private String key;
	public Context _context;
	private final int UPDATE_TIME = 33;
	public int streamVolume;
	public MediaPlayer mPlayer = null;
	public MediaPlayer longPlayer = null;
	public boolean soundPlay = false;
	private boolean loop = false;
	public Thread thread;
	public int step = 1;
	public Handler handler;

	public SoundPools(Context context) {
		this._context = context;
		// 第一个参数是可以支持的声音数量，可根据自己项目可改
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
		loop = true;
		thread = new Thread(this);
		soundPlay = false;
	}

	public void registerHandler(Handler handler) {
		this.handler = handler;
	}

	// 加载音效资源,以key保存返回的soundId,播放时需要
	public void AddSound(String key, int ResId) {
		// load returns the sample id that play needs later, and a repeated key replaces the
		// earlier id.
		soundPoolMap.put(key, soundPool.load(this._context, ResId, 1));
	}


	/**
	 * Stops the previous stream and then only flags the request, so the sound plays on the
	 * worker's next poll, about 33 ms later at most.
	 */
	public void Play(String key) {
		this.stopSound();
		this.key = key;
		soundPlay = true;
	}

	public int getVolume() {
		AudioManager mgr = (AudioManager) _context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		return streamVolume;
	}

	public void updateVolume(int key) {
		AudioManager mgr = (AudioManager) _context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, key, 0);
	}

	/*
	 * 停止并且释放资源
	 */
	public void ReleaseSrc() {
		loop = false;
		soundPlay = false;
		try {
			// join blocks until run sees loop false and exits. If the thread was never started,
			// join returns at once.
			thread.join();
		} catch (InterruptedException e) {
		}
		soundPoolMap.clear();
		soundPoolMap = null;
		thread = null;
		_context = null;
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}

	}

	@Override
	public void run() {
		while (loop) {
			try {
				this.playFrontSound();
				Thread.sleep(UPDATE_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 播放特效音
	 */
	public void playFrontSound() {

		if (soundPlay == false || soundPool == null || soundPoolMap == null)
			return;
		// The flag is cleared before playing, so each Play request sounds once.
		soundPlay = false;

		AudioManager am = null;
		float audioMaxVolumn = 0.0f;
		am = (AudioManager) _context
				.getSystemService(Context.AUDIO_SERVICE);

		// 当前音量的三分之二
		float volumnRatio2=(float) 2/(float) 3;
		audioMaxVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC)*volumnRatio2;
		// For example, a stream volume of 9 gives 9 × 2/3 = 6, so each channel plays at 0.6.
		float volumnCurrent_l = audioMaxVolumn / 10.0f;
		float volumnCurrent_r = audioMaxVolumn / 10.0f;
		if (soundPool == null || soundPoolMap == null)
			return;
		// 设置音效音量(左声道，右声道)
		soundId = soundPool.play(soundPoolMap.get(key), volumnCurrent_l,
				volumnCurrent_r, 1, 0, 1f);
	}

	public void stopSound() {
		if (soundPool != null) {
			// A zero id means nothing has played yet, so there is no stream to stop.
			if (soundId != 0) {
				soundPool.stop(soundId);
			}
		}
	}

}
