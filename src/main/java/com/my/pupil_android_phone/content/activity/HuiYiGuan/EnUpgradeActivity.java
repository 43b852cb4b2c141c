/*
 * Shows one English score-improvement record in a single WebView and switches pages according to
 * which radio button is pressed. The status extra decides which buttons are enabled. The first
 * page loads on start, and each click reloads from the matching URL extra.
 */
package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

/**
 * 英语提分记录：知识诊断（part1_url）、语言应用（part2_url）、智能治疗（zhiliao_url）三页；
 * status "1" 只开第一页，"2" 开前两页，"3" 全开
 */
public class EnUpgradeActivity extends BaseActivity {
	private WebView wvEnUpgrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_en_upgrade);
		setMimgTitle(R.drawable.title_danganguan);
		String status = getIntent().getStringExtra("status");
		// For example, status "2" enables rbYingYong and leaves rbZhiLiao disabled, while any
		// value other than "2" or "3", including null, disables both. rbZhenDuan's enabled state
		// is not changed here.
		findViewById(R.id.rbYingYong).setEnabled("2".equals(status) || "3".equals(status));
		findViewById(R.id.rbZhiLiao).setEnabled("3".equals(status));
		wvEnUpgrade = (WebView) findViewById(R.id.wvEnUpgrade);
		// JavaScript is turned on for these pages before the first load.
		wvEnUpgrade.getSettings().setJavaScriptEnabled(true);
		wvEnUpgrade.setWebViewClient(new TestWebViewClient(this));
		wvEnUpgrade.loadUrl(getIntent().getStringExtra("part1_url"));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbZhenDuan:
			// The URL is read again from the intent on each click, so switching back reloads the
			// page.
			wvEnUpgrade.loadUrl(getIntent().getStringExtra("part1_url"));
			break;
		case R.id.rbYingYong:
			wvEnUpgrade.loadUrl(getIntent().getStringExtra("part2_url"));
			break;
		case R.id.rbZhiLiao:
			wvEnUpgrade.loadUrl(getIntent().getStringExtra("zhiliao_url"));
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
	}
}
