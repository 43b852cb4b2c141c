package com.my.pupil_android_phone.content.activity.LianGongFang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.CharpterLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 练功房：英语各部分（词汇、语法…）及其下的练习
 */
public class LianGongFangActivity extends BaseActivity {
	private LinearLayout llCharpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_charpter);
		setMimgTitle(R.drawable.title_liangongfang);
		llCharpter = (LinearLayout) findViewById(R.id.llCharpter);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("courseID", "01");
		map.put("type", "3");
		getData_new(map, 86);
	}

	@Override
	public void refresh(Object... param) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ArrayList<CharpterData> list = (ArrayList<CharpterData>) param[1];
		if (list == null) {
			showToast(getResources().getString(R.string.NoInternet));
			return;
		}
		Const.whichCome = "01";
		Const.whichCome_en = "09";
		ArrayList<CharpterLinearLayout> rows = new ArrayList<CharpterLinearLayout>();
		for (int i = 0; i < list.size(); i++) {
			final CharpterData charpter = list.get(i);
			CharpterLinearLayout row = new CharpterLinearLayout(this, charpter);
			row.setCharpterLinearLayoutArrayList(rows);
			row.getCharacterView().setOnClickListener(row);
			row.getMyGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SectionData section = charpter.getSectionDataList().get(position);
					Const.LIANGONGFANG_SUBJECT = "01";
					Const.LIANGONGFANG_BOOKID = charpter.getBookid();
					Const.LIANGONGFANG_CHARPTER_ID = charpter.getValue();
					Const.LIANGONGFANG_SECTION_ID = section.getValue();
					Const.LIANGONGFANG_DF = section.getDiffi();
					startActivity(new Intent(LianGongFangActivity.this, ChallengeENActivity.class));
				}
			});
			row.setClickflag(i == 0 ? 1 : 0);
			rows.add(row);
			llCharpter.addView(row);
		}
	}
}
