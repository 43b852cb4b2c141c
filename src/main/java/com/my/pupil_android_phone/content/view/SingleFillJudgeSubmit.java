/*
 * Choice question answered on submit. The constructor keeps the list of visible options, and
 * getEnglishAnswer reads whichever options are checked at the moment it is called. getBtnSubmit
 * and setbtnConfirmAnswerBackground hand the confirm button to the caller.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;

import java.util.List;

/**
 * 单选题：选一项后按提交（btnConfirmAnswer，onSubmitClick）。
 */
public class SingleFillJudgeSubmit extends LinearLayout {
	private KnowledgeDto kdto;
	private List<View> options;
	private Button btnConfirmAnswer;

	public SingleFillJudgeSubmit(Context context, KnowledgeDto kdto) {
		super(context);
		this.kdto = kdto;
		// fills the width of the question area
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.singlefilljudgesubmit, this);
		Questions.loadQuestion(this, R.id.wbContent, kdto.getTopic_html());
		options = Questions.options(this, kdto.getAnswer_num());
		btnConfirmAnswer = (Button) findViewById(R.id.btnConfirmAnswer);
	}

	public EnglishAnswer getEnglishAnswer() {
		String choose = Questions.checked(options);
		// Nothing checked gives "" with complete false, recorded as wrong. Checking A and C gives
		// "AC" to compare with the key.
		return Questions.answer(choose, kdto.getAnswer(), kdto.getExerciseId(), !choose.isEmpty());
	}

	public void setbtnConfirmAnswerBackground(int drawable) {
		btnConfirmAnswer.setBackgroundResource(drawable);
	}

	public Button getBtnSubmit() {
		return btnConfirmAnswer;
	}
}
