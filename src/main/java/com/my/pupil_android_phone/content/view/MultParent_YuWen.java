/*
 * One multiple-choice sub-question. It loads the sub-question HTML and its options, and when asked
 * it grades the currently checked letters against the sub-question's answer.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;

import java.util.List;

/**
 * 语文阅读里的一道多选子题。
 */
public class MultParent_YuWen extends LinearLayout {
	private EnglishSub sub;
	private List<View> options;

	public MultParent_YuWen(Context context, EnglishSub sub) {
		super(context);
		this.sub = sub;
		LayoutInflater.from(context).inflate(R.layout.multparent_yuwen, this);
		Questions.loadQuestion(this, R.id.wbSubQuestion, sub.getHtml());
		options = Questions.options(this, sub.getAnswer_num());
	}

	public EnglishAnswer getEnglishAnswer() {
		String choose = Questions.checked(options);
		// Unlike MultParent, an empty choice still returns an answer, and the last argument then
		// marks it incomplete.
		return Questions.answer(choose, sub.getAnswer(), sub.getId(), !choose.isEmpty());
	}
}
