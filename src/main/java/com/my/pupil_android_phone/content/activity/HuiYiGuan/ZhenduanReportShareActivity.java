package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.util.Const;

/**
 * 慧益馆诊断报告：extras html（报告页）、level；报告页的显示与任务报告相同
 */
public class ZhenduanReportShareActivity extends ZhenduanReportEnglishActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMimgTitle(Const.CURRENT_SOURCE == Const.SOURCE_KAODIAN ? R.drawable.title_kaodian : R.drawable.title_zhishidian);
		TextView tvReportLevel = (TextView) findViewById(R.id.tvReportLevel);
		tvReportLevel.setText("等级：" + getIntent().getStringExtra("level"));
		tvReportLevel.setVisibility(View.VISIBLE);
	}
}
