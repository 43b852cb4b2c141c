/*
 * One choice sub-question inside a larger question. Its HTML loads into wbSubQuestion and its
 * answer_num options are shown.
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
 * 完形、阅读、听力里的一道单选子题。
 */
public class SingleWrapJudge extends LinearLayout {
	private EnglishSub sub;
	private List<View> options;

	public SingleWrapJudge(Context context, EnglishSub sub) {
		super(context);
		this.sub = sub;
		LayoutInflater.from(context).inflate(R.layout.singlewrapjudge, this);
		Questions.loadQuestion(this, R.id.wbSubQuestion, sub.getHtml());
		options = Questions.options(this, sub.getAnswer_num());
	}

	public EnglishAnswer getEnglishAnswer() {
		String choose = Questions.checked(options);
		// The answer carries the sub-question's own id from sub.getId(). No choice gives "" with
		// an incomplete, wrong result.
		return Questions.answer(choose, sub.getAnswer(), sub.getId(), !choose.isEmpty());
	}
}
