/*
 * Lists the tasks from request 301 for the chosen subject. The subject is stored under "subject"
 * in the renwuta_choose preferences, which the adapter also reads. It is reset to "" (all) on
 * create. onResume and pull-to-refresh both call onRefresh, and each reply replaces the list
 * adapter.
 */
package com.my.pupil_android_phone.content.activity.RenWuTa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.adapter.RenWuTaAdapter;
import com.my.pupil_android_phone.content.dto.RenWuItemData;
import com.my.pupil_android_phone.content.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务塔：按所选科目（"" 为全部）列出任务
 */
public class RenWuTaActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView xlvRenWuTa;
	/** RenWuTaAdapter 读它的 "subject" */
	private SharedPreferences renwuta_choose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_renwuta);
		setMimgTitle(R.drawable.title_renwuta);
		renwuta_choose = getSharedPreferences("renwuta_choose", MODE_PRIVATE);
		// 进入时显示全部科目
		renwuta_choose.edit().putString("subject", "").commit();
		xlvRenWuTa = (XListView) findViewById(R.id.xlvRenWuTa);
		// Only pull-to-refresh is used; load-more is off and onLoadMore does nothing.
		xlvRenWuTa.setPullLoadEnable(false);
		xlvRenWuTa.setXListViewListener(this);
	}

	/** 回到本页时重新取任务，做完的任务显示为已完成 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first display too, so the first request goes out here rather than in
		// onCreate.
		onRefresh();
	}

	public void onSubjectClick(View v) {
		// rbSubjectAll stores ""; every other subject button must carry its subject code as its
		// view tag.
		renwuta_choose.edit().putString("subject", v.getId() == R.id.rbSubjectAll ? "" : v.getTag().toString()).commit();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		// Read back from the preferences, so the request always matches the subject the adapter
		// sees.
		map.put("subject", renwuta_choose.getString("subject", ""));
		getData(map, 301);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void refresh(Object... param) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The pull header is reset before the null check, so it also stops spinning when the
		// request fails.
		xlvRenWuTa.stopRefresh();
		ArrayList<RenWuItemData> list = (ArrayList<RenWuItemData>) param[1];
		if (list == null) {
			showToast(getResources().getString(R.string.NoInternet));
			return;
		}
		// Each reply builds a new adapter instead of updating the old one.
		xlvRenWuTa.setAdapter(new RenWuTaAdapter(this, list, xlvRenWuTa, renwuta_choose));
	}
}
