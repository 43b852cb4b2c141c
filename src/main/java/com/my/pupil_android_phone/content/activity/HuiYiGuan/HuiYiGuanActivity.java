/*
 * Chapter screen for course "02". It serves both knowledge points and exam points, chosen by the
 * source extra. onCreate picks the title, the request type and the request number from the source.
 * refresh hands the reply to showCharpters. chooseSection writes the chosen book, chapter and
 * section into the Const.HUIYIGUAN_* globals before opening ZhishidianActivity.
 */
package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.content.Intent;
import android.os.Bundle;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.CharpterActivity;
import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.util.Const;

import java.util.HashMap;

/**
 * 慧益馆章节：extra source 为 Const.SOURCE_ZHISHIDIAN（知识点，9）或 SOURCE_KAODIAN（考点，15）
 */
public class HuiYiGuanActivity extends CharpterActivity {
	private static final String COURSE = "02";
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra the screen falls back to knowledge points.
		source = getIntent().getIntExtra("source", Const.SOURCE_ZHISHIDIAN);
		// MyGridAdapter 按 CURRENT_SOURCE 显示节名
		Const.CURRENT_SOURCE = source;
		setMimgTitle(source == Const.SOURCE_KAODIAN ? R.drawable.title_kaodian : R.drawable.title_zhishidian);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("courseID", COURSE);
		// Exam points send type "2" as request 15; knowledge points send type "1" as request 9.
		map.put("type", source == Const.SOURCE_KAODIAN ? "2" : "1");
		getData_new(map, source == Const.SOURCE_KAODIAN ? 15 : 9);
	}

	@Override
	public void refresh(Object... param) {
		// This course has no English-side code, so whichCome_en is set to an empty string.
		showCharpters(param[1], COURSE, "");
	}

	@Override
	protected void chooseSection(CharpterData charpter, SectionData section) {
		// Set again on every tap, because another screen may have changed this global since
		// onCreate; UpGradeTotalActivity, for example, sets it.
		Const.CURRENT_SOURCE = source;
		Const.HUIYIGUAN_SUBJECT = COURSE;
		Const.HUIYIGUAN_BOOKID = charpter.getBookid();
		Const.HUIYIGUAN_CHARPTER_ID = charpter.getValue();
		if (source == Const.SOURCE_ZHISHIDIAN) {
			// 知识点：节的 parentid 是节 id，value 是知识点 id
			Const.HUIYIGUAN_SECTION_ID = section.getParentid();
			Const.HUIYIGUAN_ORDER_ID = section.getValue();
		} else {
			// For exam points the section id comes from value, not from parentid.
			Const.HUIYIGUAN_SECTION_ID = section.getValue();
			// 考点没有知识点：清掉上次的，结束时保存章节（12）不带旧的 kidID
			Const.HUIYIGUAN_ORDER_ID = "";
		}
		startActivity(new Intent(this, ZhishidianActivity.class));
	}
}
