/*
 * Shows the player's own PK result from intent extras and polls the opponent's result with request
 * 303. The poll uses the room and PK that YanWuChangActivity stored in Const. The request Runnable
 * runs once in onCreate, and each reply in refresh either reschedules it two seconds later or
 * shows a final text. onDestroy removes any pending run, so polling stops with the screen.
 */
package com.my.pupil_android_phone.content.activity.YanWuChang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.util.Const;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * PK 结束：自己的成绩（PKActivity 传来），对手的成绩（303，对手未完成时每 2 秒再问）
 */
public class YanWuChangWaitActivity extends BaseActivity {
	private TextView tvDuishouResult;
	private Handler handler = new Handler();
	/**
	 * Reads Const.YANWUCHANG_ROOM and Const.YANWUCHANG_PK on each run, so both must already be
	 * set.
	 */
	private Runnable request = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("roomID", Const.YANWUCHANG_ROOM.getRoomid());
			map.put("pksai_id", Const.YANWUCHANG_PK.getPksai_id());
			getData(map, 303);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_yanwuchang_wait);
		setMimgTitle(R.drawable.title_yanwuchang);
		Intent intent = getIntent();
		// Elapsed seconds from millisecond extras; for example, start 10000 and end 75500 give 65,
		// because integer division drops the rest. Missing extras count as 0.
		long time = (intent.getLongExtra("end", 0) - intent.getLongExtra("start", 0)) / 1000;
		((TextView) findViewById(R.id.tvMyResult)).setText("得分：" + intent.getIntExtra("score", 0)
				+ "\n答对：" + intent.getIntExtra("right_count", 0) + " 题\n用时：" + time + " 秒\n剩余时间："
				+ intent.getIntExtra("counttime", 0) + " 秒");
		tvDuishouResult = (TextView) findViewById(R.id.tvDuishouResult);
		request.run();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnBackYanWuChang) {
			Intent intent = new Intent(this, YanWuChangActivity.class);
			intent.putExtra("fromReport", true);
			// CLEAR_TOP returns to an existing YanWuChangActivity in the stack and closes the
			// screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void refresh(Object... param) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		JSONObject jo = (JSONObject) param[1];
		// A null reply or a finish value of "0" both count as not done yet, so polling continues.
		if (jo == null || "0".equals(jo.optString("finish"))) {
			tvDuishouResult.setText("等待对手完成…");
			handler.postDelayed(request, 2000);
		} else if ("".equals(jo.optString("opponent"))) {
			tvDuishouResult.setText("本场没有对手");
		} else {
			tvDuishouResult.setText("得分：" + jo.optString("score") + "\n答对：" + jo.optString("right_count")
					+ " 题\n用时：" + jo.optString("total_time") + " 秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, a poll already posted would still fire after the screen is gone.
		handler.removeCallbacks(request);
		super.onDestroy();
	}
}
