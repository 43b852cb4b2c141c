/*
 * Writing question. The constructor loads the prompt and finds the essay box. getEnglishAnswer
 * sends the trimmed text, with complete set only when something was written.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;

/**
 * 写作题：题目、作文输入框，按钮 btn_PingFen_Self（自我评分，由页面绑定）、btn_Next_Self（下一题，
 * onSubmitClick）、btn_Submit_Self22（提交，起初隐藏）。
 */
public class XieZuoSubmit extends LinearLayout {
	private KnowledgeDto kdto;
	private EditText etXieZuo;

	public XieZuoSubmit(Context context, KnowledgeDto kdto) {
		super(context);
		this.kdto = kdto;
		// fills the width of the question area
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.xiezuosubmit, this);
		Questions.loadQuestion(this, R.id.wbContent, kdto.getTopic_html());
		etXieZuo = (EditText) findViewById(R.id.etXieZuo);
	}

	/** 写作的对错由自我评分决定，这里一律记为错 */
	public EnglishAnswer getEnglishAnswer() {
		String text = etXieZuo.getText().toString().trim();
		// The key passed is null, so the equals check in Questions.answer is false for any text.
		return Questions.answer(text, null, kdto.getExerciseId(), !text.isEmpty());
	}
}
