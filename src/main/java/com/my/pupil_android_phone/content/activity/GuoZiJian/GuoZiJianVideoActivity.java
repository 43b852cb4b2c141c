/*
 * Plays one video chosen by the cc_id extra and titled by the name extra. The DWMediaPlayer is
 * created and started in onCreate, paused in onPause, and stopped and then released in onDestroy.
 * The play button switches between pause and start.
 */
package com.my.pupil_android_phone.content.activity.GuoZiJian;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;

/**
 * 播放一个视频（布局里的 SurfaceView svVideo）：extras name（标题）、cc_id（视频 id）、
 * buttonToGone（隐藏播放/暂停按钮）
 */
public class GuoZiJianVideoActivity extends BaseActivity {
	private DWMediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_guozijian_video);
		((TextView) findViewById(R.id.tvVideoName)).setText(getIntent().getStringExtra("name"));
		// When buttonToGone is true the play button is removed, and playback can no longer be
		// toggled from this screen.
		if (getIntent().getBooleanExtra("buttonToGone", false)) {
			findViewById(R.id.btnPlay).setVisibility(View.GONE);
		}
		player = new DWMediaPlayer();
		player.setVideoPlayInfo(getIntent().getStringExtra("cc_id"));
		player.start();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnPlay) {
			// Each press flips the current state, as reported by isPlaying.
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing restarts playback in onResume; it goes on only when play is pressed again.
		player.pause();
	}

	@Override
	protected void onDestroy() {
		// Stopped before release; release is the last call made on the player.
		player.stop();
		player.release();
		super.onDestroy();
	}

	@Override
	public void refresh(Object... param) {
	}
}
