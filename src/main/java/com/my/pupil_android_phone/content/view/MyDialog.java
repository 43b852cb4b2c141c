/*
 * Two-button dialog built from its own style and layout, whose title and message setters write
 * into that layout's text views. One shared click handler serves both buttons: it works out which
 * one was pressed, calls the matching DialogInterface listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, then dismisses.
 */
package com.my.pupil_android_phone.content.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;

/**
 * 提示对话框：标题、内容和确定/取消两个按钮。按钮先调用其监听，再关闭对话框。
 */
public class MyDialog extends Dialog {
	private TextView tvDialogTitle, tvDialogMessage;
	private Button btnDialogPositive, btnDialogNegative;
	private DialogInterface.OnClickListener positiveListener, negativeListener;

	public MyDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.mydialog);
		tvDialogTitle = (TextView) findViewById(R.id.tvDialogTitle);
		tvDialogMessage = (TextView) findViewById(R.id.tvDialogMessage);
		btnDialogPositive = (Button) findViewById(R.id.btnDialogPositive);
		btnDialogNegative = (Button) findViewById(R.id.btnDialogNegative);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the positive button counts as the negative button.
				boolean positive = v == btnDialogPositive;
				DialogInterface.OnClickListener listener = positive ? positiveListener : negativeListener;
				if (listener != null) {
					listener.onClick(MyDialog.this, positive ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
				}
				// Dismissal runs even without a listener, so a button that has none simply closes
				// the dialog.
				dismiss();
			}
		};
		btnDialogPositive.setOnClickListener(click);
		btnDialogNegative.setOnClickListener(click);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overrides Dialog's own title handling so that the text goes into the layout's TextView.
		tvDialogTitle.setText(title);
	}

	public void setMessage(String message) {
		tvDialogMessage.setText(message);
	}

	public void setMessageSize(float size) {
		// The size is in sp, the unit TextView.setTextSize(float) uses.
		tvDialogMessage.setTextSize(size);
	}

	/** label 为空时保留“确定” */
	public void setPositiveButton(String label, DialogInterface.OnClickListener listener) {
		// A null or empty label keeps the text the layout already shows. The listener is replaced
		// either way, including with null.
		if (label != null && !label.isEmpty()) {
			btnDialogPositive.setText(label);
		}
		positiveListener = listener;
	}

	/** label 为空时保留“取消” */
	public void setNegativeButton(String label, DialogInterface.OnClickListener listener) {
		if (label != null && !label.isEmpty()) {
			btnDialogNegative.setText(label);
		}
		negativeListener = listener;
	}

	public void setNegativeButtonGone() {
		// GONE removes the button from the layout pass instead of just hiding it.
		btnDialogNegative.setVisibility(View.GONE);
	}
}
