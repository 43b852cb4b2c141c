/*
 * Stand-in for com.bokecc.sdk.mobile.play.DWMediaPlayer, the player of the CC (bokecc) video SDK,
 * which no package registry serves. The app compiles against this class. It keeps the play state
 * of the video it was given and plays nothing.
 */
package com.bokecc.sdk.mobile.play;

public class DWMediaPlayer {
	private String videoId;
	private boolean playing;

	/** 要播放的视频（CC 视频 id） */
	public void setVideoPlayInfo(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void start() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
	}

	public void release() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}
}
