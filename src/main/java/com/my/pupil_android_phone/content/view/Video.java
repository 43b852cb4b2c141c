/*
 * Video question. A DWMediaPlayer is created with the view and given media_url as its play info,
 * and the ivPlayOp image toggles it between playing and paused.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;

/**
 * 视频题：视频由 CC 播放器按 cc id（media_url）播放，播放键 ivPlayOp，下面是子题。
 */
public class Video extends MediaParent {
	private DWMediaPlayer player = new DWMediaPlayer();
	private ImageView ivPlayOp;

	public Video(Context context, KnowledgeDto kdto) {
		super(context, kdto, R.layout.video);
		player.setVideoPlayInfo(kdto.getMedia_url());
		ivPlayOp = (ImageView) findViewById(R.id.ivPlayOp);
		ivPlayOp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image is swapped on each tap: btn_play after pausing and the pause icon
				// after starting. getPlayer and getPlayOp expose both to the caller.
				if (player.isPlaying()) {
					player.pause();
					ivPlayOp.setImageResource(R.drawable.btn_play);
				} else {
					player.start();
					ivPlayOp.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
		});
	}

	public DWMediaPlayer getPlayer() {
		return player;
	}

	public ImageView getPlayOp() {
		return ivPlayOp;
	}
}
