/*
 * Shows the report of one score-improvement record. onCreate sends request 305 with did and type,
 * and refresh loads the returned report URL into wvReport. The again button sets
 * Const.CURRENT_SOURCE from the same type and opens ZhishidianActivity, relying on the
 * Const.HUIYIGUAN_* values that are already set.
 */
package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.dto.ReportDto;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

import java.util.HashMap;

/**
 * 提分记录的报告（305）：extras did、type（1 知识点，2 考点，7 语文）；再练一次回到 ZhishidianActivity，
 * UpGradeAdapter 已设好 Const.HUIYIGUAN_*
 */
public class UpGradeTotalActivity extends BaseActivity {
	private WebView wvReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_report);
		setMimgTitle(R.drawable.title_danganguan);
		// Made visible only here; ZhenduanReportEnglishActivity uses the same layout without
		// showing this button.
		findViewById(R.id.btnAgain).setVisibility(View.VISIBLE);
		wvReport = (WebView) findViewById(R.id.wvReport);
		wvReport.getSettings().setJavaScriptEnabled(true);
		wvReport.setWebViewClient(new TestWebViewClient(this));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("did", getIntent().getStringExtra("did"));
		// A missing type defaults to 1 and is sent as the string "1".
		map.put("type", "" + getIntent().getIntExtra("type", 1));
		getData(map, 305);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnAgain) {
			// Only type 2 maps to exam points; types 1 and 7, and a missing type, all go to
			// knowledge points.
			Const.CURRENT_SOURCE = getIntent().getIntExtra("type", 1) == 2 ? Const.SOURCE_KAODIAN : Const.SOURCE_ZHISHIDIAN;
			startActivity(new Intent(this, ZhishidianActivity.class));
		}
	}

	@Override
	public void refresh(Object... param) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ReportDto report = (ReportDto) param[1];
		// The report is used only when success is exactly "1"; a null or unsuccessful reply gets
		// the network-error toast instead.
		if (report == null || !"1".equals(report.success)) {
			showToast(getResources().getString(R.string.NoInternet));
			return;
		}
		wvReport.loadUrl(report.getHtmlurl());
	}
}
