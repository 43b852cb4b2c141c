/*
 * Returns the current time as a string, using the device's default time zone.
 */
package com.my.pupil_android_phone.content.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRender {
	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
