/*
 * Loads the report page named by the html extra into wvReport, with JavaScript turned on. No
 * request is sent, so refresh does nothing. ZhenduanReportShareActivity reuses this onCreate and
 * then changes the title.
 */
package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.os.Bundle;
import android.webkit.WebView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

/**
 * 任务报告：extra html（报告页）
 */
public class ZhenduanReportEnglishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_report);
		// Subclasses may replace this title after super.onCreate returns.
		setMimgTitle(R.drawable.title_renwuta);
		WebView wvReport = (WebView) findViewById(R.id.wvReport);
		wvReport.getSettings().setJavaScriptEnabled(true);
		wvReport.setWebViewClient(new TestWebViewClient(this));
		wvReport.loadUrl(getIntent().getStringExtra("html"));
	}

	@Override
	public void refresh(Object... param) {
	}
}
