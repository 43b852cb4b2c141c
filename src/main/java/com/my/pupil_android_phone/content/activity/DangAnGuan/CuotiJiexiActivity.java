/*
 * Shows one wrong question from intent extras: optional topic text, the question page, the
 * student's answer, and the answer page, each page loaded into a WebView by loadPage. For types
 * 13, 14, 20 and 21 it also appends, for each item in the serialized yuwencuotiInfo list, that
 * sub-question's page and a line giving the student's and the correct answer. Nothing is
 * requested, so refresh does nothing.
 */
package com.my.pupil_android_phone.content.activity.DangAnGuan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.dto.YuWenCuotiInfo;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

import java.util.ArrayList;

/**
 * 错题解析：题目页、你的答案、答案页；13/14/20/21 型题再列出每道小题
 */
public class CuotiJiexiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_cuoti_jiexi);
		setMimgTitle(R.drawable.title_danganguan);
		String topic_text = getIntent().getStringExtra("topic_text");
		// The topic text view stays hidden when the extra is missing or empty.
		if (topic_text != null && !"".equals(topic_text)) {
			TextView tvTopicText = (TextView) findViewById(R.id.tvTopicText);
			tvTopicText.setText(topic_text);
			tvTopicText.setVisibility(View.VISIBLE);
		}
		loadPage((WebView) findViewById(R.id.wvQuestion), getIntent().getStringExtra("html"));
		((TextView) findViewById(R.id.tvStuAnswer)).setText("你的答案：" + getIntent().getStringExtra("stu_answer"));
		// The extra key is spelled "aswer_html"; the screen that opens this one must use the same
		// key.
		loadPage((WebView) findViewById(R.id.wvAnswer), getIntent().getStringExtra("aswer_html"));

		String type = getIntent().getStringExtra("type");
		if ("13".equals(type) || "14".equals(type) || "20".equals(type) || "21".equals(type)) {
			// For these types the caller must put the yuwencuotiInfo list into the extras, since
			// the list is used directly here.
			ArrayList<YuWenCuotiInfo> subs = (ArrayList<YuWenCuotiInfo>) getIntent().getExtras().getSerializable("yuwencuotiInfo");
			LinearLayout llSubQuestions = (LinearLayout) findViewById(R.id.llSubQuestions);
			for (int i = 0; i < subs.size(); i++) {
				WebView wvSub = new WebView(this);
				loadPage(wvSub, subs.get(i).getHtml());
				llSubQuestions.addView(wvSub);
				TextView tvSub = new TextView(this);
				// Sub-questions are numbered from 1, so the item at index 0 is labelled 第1小题.
				tvSub.setText("第" + (i + 1) + "小题  你的答案：" + subs.get(i).getStu_answer() + "  正确答案：" + subs.get(i).getAnswer());
				llSubQuestions.addView(tvSub);
			}
		}
	}

	private void loadPage(WebView webView, String url) {
		// Each WebView gets its own TestWebViewClient before loading, so it keeps the same page
		// handling as the main pages.
		webView.setWebViewClient(new TestWebViewClient(this));
		webView.loadUrl(url);
	}

	@Override
	public void refresh(Object... param) {
	}
}
