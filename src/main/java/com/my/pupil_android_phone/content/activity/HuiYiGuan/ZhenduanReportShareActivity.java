/*
 * Reuses the report screen of ZhenduanReportEnglishActivity, then replaces its title with the
 * knowledge-point or exam-point title. It also shows a level line when a level extra is present.
 */
package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.util.Const;

/**
 * 慧益馆诊断报告：extras html（报告页）、level（给出时才显示）；报告页的显示与任务报告相同
 */
public class ZhenduanReportShareActivity extends ZhenduanReportEnglishActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent has set title_renwuta, so this replaces it. The choice follows
		// whatever source the global Const.CURRENT_SOURCE last held.
		setMimgTitle(Const.CURRENT_SOURCE == Const.SOURCE_KAODIAN ? R.drawable.title_kaodian : R.drawable.title_zhishidian);
		// Only ZhishidianActivity hands on a level; the archive's lists open the report without one.
		String level = getIntent().getStringExtra("level");
		if (level != null) {
			TextView tvReportLevel = (TextView) findViewById(R.id.tvReportLevel);
			tvReportLevel.setText("等级：" + level);
			tvReportLevel.setVisibility(View.VISIBLE);
		}
	}
}
