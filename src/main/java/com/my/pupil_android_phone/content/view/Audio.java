/*
 * Listening-question view. MediaParent builds the question, the sub-questions and the submit
 * button, and this class adds a Player for the item's media URL, a play checkbox and a progress
 * bar. The checkbox state drives playback, and a daemon Timer refreshes the bar once a second from
 * the player's progress.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 听力题：播放框 cbPlay（选中播放、取消暂停）、进度条和子题。
 */
public class Audio extends MediaParent {
	/** 每秒刷新播放进度 */
	public Timer mTimer = new Timer(true);
	private Player player;
	private CheckBox cbPlay;

	public Audio(Context context, KnowledgeDto kdto) {
		super(context, kdto, R.layout.audio);
		player = new Player(kdto.getMedia_url());
		cbPlay = (CheckBox) findViewById(R.id.cbPlay);
		cbPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Any change of checked state starts or pauses the player, including a setChecked
				// call from code.
				if (isChecked) {
					player.play();
				} else {
					player.pause();
				}
			}
		});
		final ProgressBar pbAudio = (ProgressBar) findViewById(R.id.pbAudio);
		// The timer thread can't touch views, so each tick posts the update to the bar's UI
		// thread. The first tick comes one second after construction.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				pbAudio.post(new Runnable() {
					@Override
					public void run() {
						pbAudio.setProgress(player.getProgress());
					}
				});
			}
		}, 1000, 1000);
	}

	public Player getPlayer() {
		return player;
	}

	public CheckBox getCbPlay() {
		return cbPlay;
	}
}
