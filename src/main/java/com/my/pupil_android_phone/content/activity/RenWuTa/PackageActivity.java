/*
 * Shows the course package of an SOS task. onCreate sends request 345 with the kc_id extra, and
 * refresh fills lvPackage through PackageAdapter. The test button starts the test screen for the
 * task held in Const.RENWUITEMDATA, chosen by RenWuTaYuXiActivity.testActivity, and then closes
 * this page. The button is hidden when the isGone extra is true.
 */
package com.my.pupil_android_phone.content.activity.RenWuTa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.adapter.PackageAdapter;
import com.my.pupil_android_phone.content.dto.RenWuItemData;
import com.my.pupil_android_phone.content.dto.Renwu_sos;
import com.my.pupil_android_phone.content.util.Const;

import java.util.HashMap;
import java.util.List;

/**
 * SOS 任务的课程包（345）；过期任务（extra isGone）没有“去测试”
 */
public class PackageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_package);
		setMimgTitle(R.drawable.title_renwuta);
		if (getIntent().getBooleanExtra("isGone", false)) {
			findViewById(R.id.btnPackageTest).setVisibility(View.GONE);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("kc_id", getIntent().getStringExtra("kc_id"));
		getData_new(map, 345);
	}

	/** 去测试：Const.RENWUITEMDATA 的任务测试，参数同 RenWuTaAdapter */
	public void onClick(View v) {
		if (v.getId() == R.id.btnPackageTest) {
			// The task is read from the global at click time, so Const.RENWUITEMDATA must be set
			// before this screen is opened.
			RenWuItemData data = Const.RENWUITEMDATA;
			// Stored globally so that inidialog_renwu on the test screen can show this task's
			// description.
			Const.RENWU_RENWUSHUOMING = data.getMsg();
			// course_no and renwutype decide between the English test screen and
			// RenWuTaZhishidianActivity.
			Intent intent = new Intent(this, RenWuTaYuXiActivity.testActivity(this, data.getCourse_no(), data.getRenwutype()));
			intent.putExtra("RenWuTaActivity", true);
			intent.putExtra("id", data.getId());
			intent.putExtra("did", data.getDid());
			intent.putExtra("renwuType", data.getRenwutype());
			intent.putExtra("zhenduantype", data.getZhenduantype());
			intent.putExtra("course_no", data.getCourse_no());
			intent.putExtra("book_id", data.getBook_id());
			intent.putExtra("zhang_id", data.getZhang_id());
			intent.putExtra("jie_id", data.getJie_id());
			intent.putExtra("catalogid", data.getCatalogid());
			intent.putExtra("kcId", data.getKc_id());
			startActivity(intent);
			// Closing here means that going back from the test skips this package page.
			finish();
		}
	}

	@Override
	public void refresh(Object... param) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null list means the request failed; the toast is shown and the list stays empty.
		List<Renwu_sos> list = (List<Renwu_sos>) param[1];
		if (list == null) {
			showToast(getResources().getString(R.string.NoInternet));
			return;
		}
		((ListView) findViewById(R.id.lvPackage)).setAdapter(new PackageAdapter(this, list));
	}
}
