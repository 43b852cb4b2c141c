/*
 * Wraps one MediaPlayer for an audio URL. The player is created on the first play() and prepared
 * asynchronously. wanted holds the latest play, pause or stop request, so onPrepared starts
 * playback only if play() was not followed by pause() or stop(). stop() releases the player, and
 * the next play() prepares a new one.
 */
package com.my.pupil_android_phone.content.view;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放一个音频地址（听力题）。
 */
public class Player implements MediaPlayer.OnPreparedListener {
	private final String url;
	private MediaPlayer mediaPlayer;
	private boolean prepared;
	/** 准备好后是否开始播放 */
	private boolean wanted;

	public Player(String url) {
		this.url = url;
	}

	public void play() {
		wanted = true;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			try {
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				Log.i("Player", "无法播放 " + url + ": " + e);
			}
		} else if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		wanted = false;
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		wanted = false;
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** 播放进度，0–100 */
	public int getProgress() {
		if (!prepared || mediaPlayer.getDuration() <= 0) {
			return 0;
		}
		// Integer percentage: 30000 ms into a 120000 ms track gives 30000 * 100 / 120000 = 25.
		return mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (wanted) {
			mp.start();
		}
	}
}
