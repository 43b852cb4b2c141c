/*
 * One fill-in sub-question inside a larger item. It follows the same steps as BlankFillSubmit but
 * uses its own layout, the sub-question's HTML and the sub-question's id. MediaParent creates it
 * for sub-questions of type "4" and reads getEnglishAnswer from it.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;

import java.util.List;

/**
 * 完形、阅读、听力里的一道填空子题。
 */
public class BlankWrap extends LinearLayout {
	private EnglishSub sub;
	private List<EditText> blanks;

	public BlankWrap(Context context, EnglishSub sub) {
		super(context);
		this.sub = sub;
		LayoutInflater.from(context).inflate(R.layout.blankwrap, this);
		Questions.loadQuestion(this, R.id.wbSubQuestion, sub.getHtml());
		blanks = Questions.blanks((LinearLayout) findViewById(R.id.llBlanks), sub.getAnswer_num(), sub.getAnswer());
	}

	public EnglishAnswer getEnglishAnswer() {
		return Questions.blankAnswer(blanks, sub.getAnswer(), sub.getId());
	}
}
