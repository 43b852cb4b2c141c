/*
 * Lists all wrong questions of one course. onCreate sends request 302 with the user id and the
 * course extra, and refresh puts the returned CuotiInfo list into lvCuoti through
 * ErrorNoteListAdapter.
 */
package com.my.pupil_android_phone.content.activity.DangAnGuan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.adapter.ErrorNoteListAdapter;
import com.my.pupil_android_phone.content.dto.CuotiInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一门课的全部错题（302），extra course
 */
public class CuotiWholeListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_cuoti_whole_list);
		setMimgTitle(R.drawable.title_danganguan);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("course", getIntent().getStringExtra("course"));
		getData(map, 302);
	}

	@Override
	public void refresh(Object... param) {
		// The dialog is dismissed first, so it closes on failure as well as on success.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ArrayList<CuotiInfo> list = (ArrayList<CuotiInfo>) param[1];
		// A null result means the request failed; the list view is left untouched.
		if (list == null) {
			showToast(getResources().getString(R.string.NoInternet));
			return;
		}
		// An empty list shows the no-wrong-questions text and still gets an adapter, which has no
		// rows.
		if (list.isEmpty()) {
			findViewById(R.id.tvNoCuoti).setVisibility(View.VISIBLE);
		}
		((ListView) findViewById(R.id.lvCuoti)).setAdapter(new ErrorNoteListAdapter(this, list, false));
	}
}
