/*
 * Formats a millisecond count as zero-padded minutes and seconds, dropping the leftover
 * milliseconds.
 */
package com.my.pupil_android_phone.content.util;

public class ParamsUtil {
	/** 毫秒转成 "分:秒"，如 299000 为 "04:59" */
	public static String millsecondsToStr(int ms) {
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
