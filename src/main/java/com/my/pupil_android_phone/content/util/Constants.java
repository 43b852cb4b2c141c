package com.my.pupil_android_phone.content.util;

public class Constants {
	/** 档案馆报告列表的类型：1 诊断报告，2 任务报告 */
	public static int DANGANGUAN_REPORT_TAG = 1;
}
