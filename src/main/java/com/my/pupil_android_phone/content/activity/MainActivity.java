/*
 * Home screen that starts one module screen per button. The knowledge-point and exam-point buttons
 * both open HuiYiGuanActivity and differ only in the source extra. No request is sent, so refresh
 * does nothing.
 */
package com.my.pupil_android_phone.content.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.DangAnGuan.DangAnGuanActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.HuiYiGuanActivity;
import com.my.pupil_android_phone.content.activity.LianGongFang.LianGongFangActivity;
import com.my.pupil_android_phone.content.activity.RenWuTa.RenWuTaActivity;
import com.my.pupil_android_phone.content.activity.YanWuChang.YanWuChangActivity;
import com.my.pupil_android_phone.content.util.Const;

/**
 * 首页：每个模块一个入口
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_main);
	}

	public void onClick(View v) {
		// Dispatches on the view id; any id not listed is ignored.
		switch (v.getId()) {
		case R.id.btnZhishidian:
			// HuiYiGuanActivity reads this source extra and falls back to SOURCE_ZHISHIDIAN when
			// it is missing.
			startActivity(new Intent(this, HuiYiGuanActivity.class).putExtra("source", Const.SOURCE_ZHISHIDIAN));
			break;
		case R.id.btnKaodian:
			startActivity(new Intent(this, HuiYiGuanActivity.class).putExtra("source", Const.SOURCE_KAODIAN));
			break;
		case R.id.btnLianGongFang:
			startActivity(new Intent(this, LianGongFangActivity.class));
			break;
		case R.id.btnYanWuChang:
			startActivity(new Intent(this, YanWuChangActivity.class));
			break;
		case R.id.btnRenWuTa:
			startActivity(new Intent(this, RenWuTaActivity.class));
			break;
		case R.id.btnDangAnGuan:
			startActivity(new Intent(this, DangAnGuanActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
	}
}
