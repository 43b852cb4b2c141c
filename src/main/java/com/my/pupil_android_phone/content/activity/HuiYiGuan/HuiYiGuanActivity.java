package com.my.pupil_android_phone.content.activity.HuiYiGuan;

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
 * 慧益馆章节：extra source 为 Const.SOURCE_ZHISHIDIAN（知识点，9）或 SOURCE_KAODIAN（考点，15）
 */
public class HuiYiGuanActivity extends BaseActivity {
	private static final String COURSE = "02";
	private int source;
	private LinearLayout llCharpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_charpter);
		source = getIntent().getIntExtra("source", Const.SOURCE_ZHISHIDIAN);
		// MyGridAdapter 按 CURRENT_SOURCE 显示节名
		Const.CURRENT_SOURCE = source;
		setMimgTitle(source == Const.SOURCE_KAODIAN ? R.drawable.title_kaodian : R.drawable.title_zhishidian);
		llCharpter = (LinearLayout) findViewById(R.id.llCharpter);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("courseID", COURSE);
		map.put("type", source == Const.SOURCE_KAODIAN ? "2" : "1");
		getData_new(map, source == Const.SOURCE_KAODIAN ? 15 : 9);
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
		Const.whichCome = COURSE;
		Const.whichCome_en = "";
		ArrayList<CharpterLinearLayout> rows = new ArrayList<CharpterLinearLayout>();
		for (int i = 0; i < list.size(); i++) {
			final CharpterData charpter = list.get(i);
			CharpterLinearLayout row = new CharpterLinearLayout(this, charpter);
			row.setCharpterLinearLayoutArrayList(rows);
			row.getCharacterView().setOnClickListener(row);
			row.getMyGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					chooseSection(charpter, charpter.getSectionDataList().get(position));
				}
			});
			// 第一章展开，其余收起
			row.setClickflag(i == 0 ? 1 : 0);
			rows.add(row);
			llCharpter.addView(row);
		}
	}

	private void chooseSection(CharpterData charpter, SectionData section) {
		Const.CURRENT_SOURCE = source;
		Const.HUIYIGUAN_SUBJECT = COURSE;
		Const.HUIYIGUAN_BOOKID = charpter.getBookid();
		Const.HUIYIGUAN_CHARPTER_ID = charpter.getValue();
		if (source == Const.SOURCE_ZHISHIDIAN) {
			// 知识点：节的 parentid 是节 id，value 是知识点 id
			Const.HUIYIGUAN_SECTION_ID = section.getParentid();
			Const.HUIYIGUAN_ORDER_ID = section.getValue();
		} else {
			Const.HUIYIGUAN_SECTION_ID = section.getValue();
			// 考点没有知识点：清掉上次的，结束时保存章节（12）不带旧的 kidID
			Const.HUIYIGUAN_ORDER_ID = "";
		}
		startActivity(new Intent(this, ZhishidianActivity.class));
	}
}
