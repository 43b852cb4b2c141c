package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

/**
 * 慧益馆诊断报告：extras html（报告页）、level
 */
public class ZhenduanReportShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_report);
		setMimgTitle(Const.CURRENT_SOURCE == Const.SOURCE_KAODIAN ? R.drawable.title_kaodian : R.drawable.title_zhishidian);
		TextView tvReportLevel = (TextView) findViewById(R.id.tvReportLevel);
		tvReportLevel.setText("等级：" + getIntent().getStringExtra("level"));
		tvReportLevel.setVisibility(View.VISIBLE);
		WebView wvReport = (WebView) findViewById(R.id.wvReport);
		wvReport.getSettings().setJavaScriptEnabled(true);
		wvReport.setWebViewClient(new TestWebViewClient(this));
		wvReport.loadUrl(getIntent().getStringExtra("html"));
	}

	@Override
	public void refresh(Object... param) {
	}
}
