/*
 * Holds an opponent's progress as parsed by DataService.pk_getjindu: finish and count must be
 * present integers or the parse fails, while duishou_leave defaults to 0.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 演武场对手进度
 */
public class YanWuChangJinDu {
	private int finish;
	private int count;
	private int duishou_leave;

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDuishou_leave() {
		return duishou_leave;
	}

	public void setDuishou_leave(int duishou_leave) {
		this.duishou_leave = duishou_leave;
	}
}
