/*
 * Static helpers shared by the question views. They load the question page into a WebView, show
 * the first answer_num lettered options, and read the checked options as a letter string. They
 * then build the EnglishAnswer that compares that string with the key. Fill-in questions instead
 * add one EditText per blank and join the trimmed entries with "|" before the same comparison.
 */
package com.my.pupil_android_phone.content.view;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 各题型视图共用的几步：显示题目页面、显示选项、判分。
 */
final class Questions {
	/** 选项的 tag 依次为 A、B、C… */
	static final String LETTERS = "ABCDEFGH";

	private Questions() {
	}

	/** 在 WebView 里打开题目页面 */
	static void loadQuestion(View root, int webViewId, String url) {
		WebView wb = (WebView) root.findViewById(webViewId);
		wb.setWebViewClient(new TestWebViewClient(root.getContext()));
		wb.loadUrl(url);
	}

	/** 个数（answer_num），不是数字时用 def */
	static int count(String num, int def) {
		try {
			// Surrounding spaces are trimmed, so " 3 " gives 3; a null or non-numeric value lands
			// in the catch and returns def.
			return Integer.parseInt(num.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 只显示前 answer_num 个选项（tag A、B…），返回显示的选项 */
	static List<View> options(View root, String answerNum) {
		int n = count(answerNum, 4);
		List<View> list = new ArrayList<View>();
		// All eight tags are visited so options past n get hidden: with answer_num "2", A and B
		// show and C to H are GONE.
		for (int i = 0; i < LETTERS.length(); i++) {
			View v = root.findViewWithTag(LETTERS.substring(i, i + 1));
			v.setVisibility(i < n ? View.VISIBLE : View.GONE);
			if (i < n) {
				list.add(v);
			}
		}
		return list;
	}

	/** 选中的选项按选项顺序连成答案，如 "AC"；没选为 "" */
	static String checked(List<View> options) {
		// Letters follow the order of the options list, not the click order: checking C and then A
		// still gives "AC".
		String s = "";
		for (View v : options) {
			if (((CompoundButton) v).isChecked()) {
				s += v.getTag();
			}
		}
		return s;
	}

	/** 答案与标准答案相同（且已答）为对 */
	static EnglishAnswer answer(String answer, String key, String exerciseId, boolean complete) {
		EnglishAnswer a = new EnglishAnswer();
		a.setAnswer(answer);
		// An unanswered choice never counts as right, and a null key makes equals false, so that
		// answer is recorded as wrong.
		a.setResult(complete && answer.equals(key) ? Const.RESULT_RIGHT : Const.RESULT_WRONG);
		a.setExerciseId(exerciseId);
		a.setComplete(complete);
		return a;
	}

	/** 每空一个输入框，共 answer_num 个（没有时按标准答案的空数） */
	static List<EditText> blanks(LinearLayout ll, String answerNum, String key) {
		// With no usable answer_num the key decides the count: key "3|5" splits into two parts,
		// giving two blanks.
		int n = count(answerNum, key.split("\\|").length);
		List<EditText> list = new ArrayList<EditText>();
		for (int i = 0; i < n; i++) {
			EditText et = new EditText(ll.getContext());
			et.setHint("第" + (i + 1) + "空");
			et.setSingleLine(true);
			ll.addView(et, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			list.add(et);
		}
		return list;
	}

	/** 各空用 "|" 连起来；每空（去空格）都与标准答案的对应部分相同为对，都填了才算答完 */
	static EnglishAnswer blankAnswer(List<EditText> blanks, String key, String exerciseId) {
		List<String> parts = new ArrayList<String>();
		boolean complete = true;
		for (EditText et : blanks) {
			String s = et.getText().toString().trim();
			complete &= !s.isEmpty();
			parts.add(s);
		}
		List<String> keys = new ArrayList<String>();
		for (String k : key.split("\\|")) {
			keys.add(k.trim());
		}
		// Two empty blanks join to "|", which then becomes "". One filled blank of two, such as
		// "3" and "", gives "3|" with complete false, so it is wrong.
		String answer = TextUtils.join("|", parts);
		// 一空也没填时答案为空
		if (answer.replace("|", "").isEmpty()) {
			answer = "";
		}
		return answer(answer, TextUtils.join("|", keys), exerciseId, complete);
	}
}
