/*
 * Multiple-choice view on MultParent, alike to MultFillSubmit except that getView inflates the
 * multfillsubmit2 layout. The kids, exercise-id and submit-button hooks are empty, and the two
 * highlight methods mark the option tagged choose_answer or current_xuan with the selected
 * background and check it.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.KnowledgeDtos;

public class MultFillSubmit_ForYanWuChang extends MultParent implements
		View.OnClickListener {

	public MultFillSubmit_ForYanWuChang(Context context, KnowledgeDto kdto) {
		super(context, kdto);
	}
	/** 亮功房 */
	public MultFillSubmit_ForYanWuChang(Context context, KnowledgeDtos kdto) {
		super(context, kdto);
	}
	@Override
	protected void myKids() {
	}

	@Override
	protected void myExerciseId() {
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.multfillsubmit2, null);
		return view;
	}

	@Override
	public void changeMengXuanxiangBackground() {
		this.findViewWithTag(choose_answer).setBackgroundResource(
				R.drawable.xuanxiang_selected);
		((CheckBox) this.findViewWithTag(choose_answer)).setChecked(true);

	}

	@Override
	public void changXuanXiangBackground() {
		// The option tagged current_xuan must exist in this view's tree and be a CheckBox, or the
		// lookup or the cast fails.
		this.findViewWithTag(current_xuan).setBackgroundResource(
				R.drawable.xuanxiang_selected);
		((CheckBox) this.findViewWithTag(current_xuan)).setChecked(true);
	}

	@Override
	public void setSubmitButton() {
	}

}
