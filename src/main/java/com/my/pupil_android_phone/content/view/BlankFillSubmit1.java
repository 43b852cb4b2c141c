/*
 * Behaves exactly as BlankFillSubmit and only forwards its two arguments.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;

import com.my.pupil_android_phone.content.dto.KnowledgeDto;

/**
 * 例题与任务里的填空题，与 BlankFillSubmit 相同。
 */
public class BlankFillSubmit1 extends BlankFillSubmit {

	public BlankFillSubmit1(Context context, KnowledgeDto kdto) {
		super(context, kdto);
	}
}
