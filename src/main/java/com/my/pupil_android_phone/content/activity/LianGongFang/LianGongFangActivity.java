/*
 * Chapter screen for the English practice room. It requests the chapters of course "01" with type
 * "3" as request 86 and shows them through showCharpters. On a section tap it stores the book,
 * chapter, section and difficulty in the Const.LIANGONGFANG_* globals before opening
 * ChallengeENActivity.
 */
package com.my.pupil_android_phone.content.activity.LianGongFang;

import android.content.Intent;
import android.os.Bundle;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.CharpterActivity;
import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.util.Const;

import java.util.HashMap;

/**
 * 练功房：英语各部分（词汇、语法…）及其下的练习
 */
public class LianGongFangActivity extends CharpterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMimgTitle(R.drawable.title_liangongfang);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("courseID", "01");
		map.put("type", "3");
		getData_new(map, 86);
	}

	@Override
	public void refresh(Object... param) {
		// "01" and "09" become Const.whichCome and Const.whichCome_en when the reply is not null.
		showCharpters(param[1], "01", "09");
	}

	@Override
	protected void chooseSection(CharpterData charpter, SectionData section) {
		Const.LIANGONGFANG_SUBJECT = "01";
		Const.LIANGONGFANG_BOOKID = charpter.getBookid();
		Const.LIANGONGFANG_CHARPTER_ID = charpter.getValue();
		Const.LIANGONGFANG_SECTION_ID = section.getValue();
		// The section's difficulty is stored as well, next to its ids, for the challenge screen.
		Const.LIANGONGFANG_DF = section.getDiffi();
		startActivity(new Intent(this, ChallengeENActivity.class));
	}
}
