/*
 * Shared base for the chapter screens. Each subclass requests its chapter list in onCreate, passes
 * the reply to showCharpters from refresh, and gets every tapped section back through
 * chooseSection. showCharpters builds one CharpterLinearLayout per chapter. On success it also
 * records in Const.whichCome and Const.whichCome_en which course the list belongs to.
 */
package com.my.pupil_android_phone.content.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.CharpterLinearLayout;

import java.util.ArrayList;

/**
 * 章节页（慧益馆、练功房、演武场）：每章一行 CharpterLinearLayout，点章名展开或收起，点一节交给 chooseSection
 */
public abstract class CharpterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the subclass's own onCreate code, so llCharpter exists by the time
		// showCharpters looks it up.
		BaseSetContentView(R.layout.activity_charpter);
	}

	/** 章节请求的结果；null 时提示网络错误。第一章展开，其余收起 */
	@SuppressWarnings("unchecked")
	protected void showCharpters(Object reply, String whichCome, String whichCome_en) {
		// The dialog is dismissed before the null check, so it also closes when the request
		// failed.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ArrayList<CharpterData> list = (ArrayList<CharpterData>) reply;
		if (list == null) {
			showToast(getResources().getString(R.string.NoInternet));
			return;
		}
		// Set only after a successful reply; a failed request leaves the previous values in place.
		Const.whichCome = whichCome;
		Const.whichCome_en = whichCome_en;
		LinearLayout llCharpter = (LinearLayout) findViewById(R.id.llCharpter);
		ArrayList<CharpterLinearLayout> rows = new ArrayList<CharpterLinearLayout>();
		for (int i = 0; i < list.size(); i++) {
			final CharpterData charpter = list.get(i);
			CharpterLinearLayout row = new CharpterLinearLayout(this, charpter);
			// Every row gets the same list, which is filled as the loop goes, so once the loop
			// ends each row can reach all rows.
			row.setCharpterLinearLayoutArrayList(rows);
			row.getCharacterView().setOnClickListener(row);
			row.getMyGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes this chapter's own section list; charpter is final so each
					// listener keeps the chapter of its own row.
					chooseSection(charpter, charpter.getSectionDataList().get(position));
				}
			});
			// The first row gets flag 1 and every other row 0, so only the first chapter starts
			// expanded.
			row.setClickflag(i == 0 ? 1 : 0);
			rows.add(row);
			llCharpter.addView(row);
		}
	}

	protected abstract void chooseSection(CharpterData charpter, SectionData section);
}
