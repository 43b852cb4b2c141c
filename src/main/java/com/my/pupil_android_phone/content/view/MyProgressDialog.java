/*
 * Builds the loading dialog from the MyDialog style and the myprogressdialog layout. The
 * constructor is private, so instances come only from createDialog.
 */
package com.my.pupil_android_phone.content.view;

import android.app.Dialog;
import android.content.Context;

import com.my.pupil_android_phone.content.R;

/**
 * 加载中的小对话框。
 */
public class MyProgressDialog extends Dialog {

	private MyProgressDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.myprogressdialog);
	}

	public static MyProgressDialog createDialog(Context context) {
		return new MyProgressDialog(context);
	}
}
