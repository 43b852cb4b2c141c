/*
 * Single-choice question answered by one tap. The constructor loads the question page and shows
 * answer_num options. onClick turns the tapped option's letter tag into a completed answer checked
 * against the key.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;

/**
 * 单选题：点选项即作答。选项的 tag 是字母，点击由页面的 onSingleClick 转到 onClick(View)。
 */
public class SingleFill extends LinearLayout {
	private KnowledgeDto kdto;

	public SingleFill(Context context, KnowledgeDto kdto) {
		super(context);
		this.kdto = kdto;
		// fills the width of the question area
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.singlefill, this);
		Questions.loadQuestion(this, R.id.wbContent, kdto.getTopic_html());
		Questions.options(this, kdto.getAnswer_num());
	}

	/** 所点选项的答案；v 没有 tag 时为 null */
	public EnglishAnswer onClick(View v) {
		if (v.getTag() == null) {
			return null;
		}
		// complete is always true here: tag "B" with key "B" is right, and any other letter is
		// wrong.
		return Questions.answer(v.getTag().toString(), kdto.getAnswer(), kdto.getExerciseId(), true);
	}
}
