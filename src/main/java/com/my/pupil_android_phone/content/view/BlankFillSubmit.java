/*
 * Fill-in-the-blank question view. It inflates its layout into itself, loads the question HTML
 * through Questions.loadQuestion and builds the blank inputs with Questions.blanks from the answer
 * count and the answer. getEnglishAnswer passes those inputs, the answer and the exercise id to
 * Questions.blankAnswer, so grading reflects whatever is typed at the moment of the call.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;

import java.util.List;

/**
 * 填空题：每空一个输入框，提交按钮 btnConfirmBlank（onBlankSubmitClick）。
 */
public class BlankFillSubmit extends LinearLayout {
	private KnowledgeDto kdto;
	private List<EditText> blanks;
	private Button btnConfirmBlank;

	public BlankFillSubmit(Context context, KnowledgeDto kdto) {
		super(context);
		this.kdto = kdto;
		// fills the width of the question area
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.blankfillsubmit, this);
		Questions.loadQuestion(this, R.id.wbContent, kdto.getTopic_html());
		blanks = Questions.blanks((LinearLayout) findViewById(R.id.llBlanks), kdto.getAnswer_num(), kdto.getAnswer());
		btnConfirmBlank = (Button) findViewById(R.id.btnConfirmBlank);
	}

	public EnglishAnswer getEnglishAnswer() {
		return Questions.blankAnswer(blanks, kdto.getAnswer(), kdto.getExerciseId());
	}

	/**
	 * Only the button's background is set here; this class attaches no click handling to it.
	 */
	public void setbtnConfirmBlankBackground(int drawable) {
		btnConfirmBlank.setBackgroundResource(drawable);
	}
}
