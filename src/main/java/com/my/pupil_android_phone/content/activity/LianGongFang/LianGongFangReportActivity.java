/*
 * Builds the practice-room report entirely from the serialized En_Intent extra, with no request.
 * The score text lists each question's results and then the total of right answers. The list below
 * has two rows per question, the question page and then the analysis page, and tapping a row loads
 * its URL into the WebView.
 */
package com.my.pupil_android_phone.content.activity.LianGongFang;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.dto.En_Intent;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

import java.util.ArrayList;
import java.util.Map;

/**
 * 练功房报告：每页的对错、答对题数，以及各题的题目页和解析页
 */
public class LianGongFangReportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_liangongfang_report);
		setMimgTitle(R.drawable.title_liangongfang);
		// The caller must supply en_result_intent_key; both lists below are read from it.
		En_Intent en_intent = (En_Intent) getIntent().getExtras().getSerializable("en_result_intent_key");

		// 第1题 ✓✗ …（写作为自评分数）
		StringBuilder sb = new StringBuilder();
		// Counts every RESULT_RIGHT entry in all inner lists, so a question with several parts can
		// add more than one. For example, [[right, right], [wrong], ["4"]] gives lines 第1题 ✓✓, 第2题
		// ✗ and 第3题 4分, then 答对 2 题.
		int right = 0;
		ArrayList<ArrayList<String>> scores = en_intent.getScoreResultAL();
		for (int i = 0; i < scores.size(); i++) {
			sb.append("第").append(i + 1).append("题 ");
			for (String result : scores.get(i)) {
				if (Const.RESULT_RIGHT.equals(result)) {
					right++;
					sb.append("✓");
				} else if (Const.RESULT_WRONG.equals(result)) {
					sb.append("✗");
				} else {
					// 写作自我评价交来的是分数
					sb.append(result).append("分 ");
				}
			}
			sb.append("\n");
		}
		sb.append("答对 ").append(right).append(" 题");
		((TextView) findViewById(R.id.tvLgfScore)).setText(sb.toString());

		// 每题两行：题目、解析
		final ArrayList<String> urls = new ArrayList<String>();
		// names and urls are filled in step, so one position indexes both: question i is at 2i and
		// its analysis at 2i+1, so the second question uses positions 2 and 3.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Map<String, String>> pages = en_intent.getQuestion_analysis_ResultAL();
		for (int i = 0; i < pages.size(); i++) {
			names.add("第" + (i + 1) + "题 题目");
			urls.add(pages.get(i).get("question_html_key"));
			names.add("第" + (i + 1) + "题 解析");
			urls.add(pages.get(i).get("analysis_html_key"));
		}
		final WebView wvLgfPage = (WebView) findViewById(R.id.wvLgfPage);
		wvLgfPage.setWebViewClient(new TestWebViewClient(this));
		ListView lvLgfPages = (ListView) findViewById(R.id.lvLgfPages);
		lvLgfPages.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvLgfPages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the same index in urls as the tapped row is in names.
				wvLgfPage.loadUrl(urls.get(position));
			}
		});
	}

	@Override
	public void refresh(Object... param) {
	}
}
