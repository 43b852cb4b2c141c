/*
 * Multiple-choice view on MultParent that inflates multfillsubmit, keeps its confirm button and
 * records the learner's answer as options are clicked. Each option click rebuilds choose_answer
 * from the checked options, and setResult grades it against true_answer, writing into englishsub
 * for course "07" and into englishAnswer otherwise. getEnglishAnswer hands that object out and
 * disables the confirm button.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.KnowledgeDtos;
import com.my.pupil_android_phone.content.util.Const;

public class MultFillSubmit2 extends MultParent implements View.OnClickListener {
	protected Button btnConfirmAnswer;
	protected EnglishAnswer englishAnswer;

	public MultFillSubmit2(Context context, KnowledgeDto kdto) {
		super(context, kdto);
		// Each constructor creates englishAnswer, which every option click writes.
		englishAnswer = new EnglishAnswer();
		setDefaultAnswer();
	}

	@Override
	protected void myKids() {
	}

	@Override
	protected void myExerciseId() {
	}

	/**
	 * In this variant kids come from the first getLianGongFangInfos() entry and no exercise id is
	 * set.
	 */
	public MultFillSubmit2(Context context, KnowledgeDtos kdto) {
		super(context, kdto);
		englishAnswer = new EnglishAnswer();
		setDefaultAnswers();
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.multfillsubmit, null);
		// btnConfirmAnswer is assigned only here, so getView must run before getEnglishAnswer.
		btnConfirmAnswer = (Button) view.findViewById(R.id.btnConfirmAnswer);
		return view;
	}

	/**
	 * Creates englishAnswer without seeding it, so its fields stay unset until an option is
	 * clicked.
	 */
	public MultFillSubmit2(Context context, EnglishSub ensub) {
		super(context, ensub);
		englishAnswer = new EnglishAnswer();
	}

	@Override
	public void changeMengXuanxiangBackground() {
		this.findViewWithTag(choose_answer).setBackgroundResource(
				R.drawable.xuanxiang_selected);
		((CheckBox) this.findViewWithTag(choose_answer)).setChecked(true);

	}

	@Override
	public void changXuanXiangBackground() {
		this.findViewWithTag(current_xuan).setBackgroundResource(
				R.drawable.xuanxiang_selected);
		((CheckBox) this.findViewWithTag(current_xuan)).setChecked(true);
	}

	@Override
	public void setSubmitButton() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The Meng button runs onMeng, then becomes unclickable. Any other clicked view is an option:
		// the checked options, in option order, become the answer.
		case R.id.btnMeng:
			onMeng();
			btnMeng.setClickable(false);
			break;
		default:
			choose_answer = Questions.checked(options);
			break;
		}
		setResult();
	}

	/**
	 * kdto and kdtos are inherited from MultParent; each default method reads the one its
	 * constructor supplied.
	 */
	private void setDefaultAnswer() {
		englishAnswer.setResult(Const.RESULT_WRONG);
		englishAnswer.setExerciseId(kdto.getExerciseId());
		englishAnswer.setAnswer("");
		englishAnswer.setKids(kdto.getKnowledge_id());
	}

	private void setDefaultAnswers() {
		englishAnswer.setResult(Const.RESULT_WRONG);
		englishAnswer.setAnswer("");
		englishAnswer.setKids(kdtos.getLianGongFangInfos().get(0)
				.getKnowledge_id());
	}

	private void setResult() {
		// For course "07" the grade goes into englishsub: an exact match sets RESULT_RIGHT and
		// copies getScore into score2, any other string sets Const.LASTTYPE_WRONG and score2 "0".
		// Example: a choose_answer equal to true_answer earns the full score, one extra checked
		// option earns "0".
		if (englishsub != null && "07".equals(englishsub.getCourse_id())) {
			englishsub.setResult(choose_answer.equals(true_answer) ? Const.RESULT_RIGHT
					: Const.LASTTYPE_WRONG);
			englishsub.setUser_answer(choose_answer);
			if (englishsub.getResult().equals(Const.RESULT_RIGHT)) {// 对的话
				englishsub.setScore2(englishsub.getScore());
			} else {
				englishsub.setScore2("0");
			}
		} else {
			englishAnswer
					.setResult(choose_answer.equals(true_answer) ? Const.RESULT_RIGHT
							: Const.RESULT_WRONG);
			englishAnswer.setAnswer(choose_answer);
		}
	}

	/**
	 * Reading the answer also disables the confirm button, as a side effect.
	 */
	public EnglishAnswer getEnglishAnswer() {
		btnConfirmAnswer.setEnabled(false);
		return englishAnswer;
	}

	public void setEnglishAnswer(EnglishAnswer englishAnswer) {
		this.englishAnswer = englishAnswer;
	}

}
