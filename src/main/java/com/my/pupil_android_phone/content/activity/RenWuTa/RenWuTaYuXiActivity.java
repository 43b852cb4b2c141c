/*
 * Preview step of a task. onCreate turns the videos JSON extra into one button per video, each
 * opening GuoZiJianVideoActivity, and sends request 304 for the task's example questions, which
 * refresh shows through Objectexampleadapter. Each example's submit button climbs to its question
 * view by tag, reads the EnglishAnswer and shows a right or wrong toast. The go-test button passes
 * every extra on to the test screen picked by testActivity and then closes this page.
 */
package com.my.pupil_android_phone.content.activity.RenWuTa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.activity.GuoZiJian.GuoZiJianVideoActivity;
import com.my.pupil_android_phone.content.adapter.Objectexampleadapter;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.BlankFillSubmit1;
import com.my.pupil_android_phone.content.view.JudgeParent;
import com.my.pupil_android_phone.content.view.MultFillSubmit2;
import com.my.pupil_android_phone.content.view.SingleFillJudgeSubmit;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务预习：任务的视频和例题，然后去测试
 */
public class RenWuTaYuXiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_renwuta_yuxi);
		setMimgTitle(R.drawable.title_renwuta);
		LinearLayout llVideos = (LinearLayout) findViewById(R.id.llVideos);
		try {
			// A parse error is caught and logged; buttons added before the error stay, and the
			// example request below is still sent.
			JSONArray videos = new JSONArray(getIntent().getStringExtra("videos"));
			for (int i = 0; i < videos.length(); i++) {
				// video is final so that the click listener reads that video's name and cc_id when
				// it is pressed.
				final JSONObject video = videos.getJSONObject(i);
				Button row = new Button(this);
				row.setText(video.optString("name"));
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RenWuTaYuXiActivity.this, GuoZiJianVideoActivity.class);
						intent.putExtra("name", video.optString("name"));
						intent.putExtra("cc_id", video.optString("cc_id"));
						startActivity(intent);
					}
				});
				llVideos.addView(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		// The task id comes from the "id" extra, the same key PackageActivity puts.
		map.put("renwuID", getIntent().getStringExtra("id"));
		getData(map, 304);
	}

	/** 与 RenWuTaAdapter 相同：英语或 4/5 型任务用英语测试页，其余用 RenWuTaZhishidianActivity */
	static Class<?> testActivity(Context context, String course, String type) {
		// The English screen is used when the saved subject is "01", the course is "01", or the
		// type is "4" or "5". For example, course "02" with type "5" gives
		// RenWuTaZhishidianENActivity, while course "02" with type "1" and subject "" gives
		// RenWuTaZhishidianActivity.
		if ("01".equals(context.getSharedPreferences("renwuta_choose", MODE_PRIVATE).getString("subject", ""))
				|| "01".equals(course) || "4".equals(type) || "5".equals(type)) {
			return RenWuTaZhishidianENActivity.class;
		}
		return RenWuTaZhishidianActivity.class;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnGoTest) {
			Intent intent = new Intent(this, testActivity(this, getIntent().getStringExtra("course_no"),
					getIntent().getStringExtra("renwuType")));
			// Copies every extra of this intent, so the test screen gets the same id, did,
			// renwuType and the rest.
			intent.putExtras(getIntent());
			startActivity(intent);
			// Closing here means that going back from the test skips the preview.
			finish();
		}
	}

	@Override
	public void refresh(Object... param) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null list means the request failed; the toast is shown and no examples appear.
		List<KnowledgeDto> list = (List<KnowledgeDto>) param[1];
		if (list == null) {
			showToast(getResources().getString(R.string.NoInternet));
			return;
		}
		((ListView) findViewById(R.id.lvExample)).setAdapter(new Objectexampleadapter(this, list));
	}

	// 例题的提交按钮（android:onClick）：在按钮所在的题目里取答案，提示对错

	public void onSubmitClick(View v) {
		// For single-choice, fill-in and judge questions, getComplete decides whether anything was
		// answered.
		EnglishAnswer answer = ((SingleFillJudgeSubmit) findQuestion(v, "singlefilljudgesubmit")).getEnglishAnswer();
		showResult(answer.getComplete(), answer);
	}

	public void onMultSubmitClick(View v) {
		EnglishAnswer answer = ((MultFillSubmit2) findQuestion(v, "MultFillSubmit2")).onMultSubmitClick2();
		// Counts as answered only when an answer object came back with non-empty answer text.
		showResult(answer != null && answer.getAnswer() != null && !"".equals(answer.getAnswer()), answer);
	}

	public void onJudgeSubmitClick(View v) {
		EnglishAnswer answer = ((JudgeParent) findQuestion(v, "judgeparent")).getEnglishAnswer();
		// An empty answer string counts as not answered.
		showResult(!"".equals(answer.getAnswer()), answer);
	}

	public void onBlankSubmitClick(View v) {
		EnglishAnswer answer = ((BlankFillSubmit1) findQuestion(v, "BlankFillSubmit1")).getEnglishAnswer();
		showResult(answer.getComplete(), answer);
	}

	/** 按钮往上找到 Objectexampleadapter 设了 tag 的题目 */
	private View findQuestion(View v, String tag) {
		// Walks up the parent chain and returns the nearest ancestor whose tag equals tag. The
		// loop stops at the top, where getParent no longer returns a View, and then returns null.
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (tag.equals(((View) p).getTag())) {
				return (View) p;
			}
		}
		return null;
	}

	private void showResult(boolean answered, EnglishAnswer answer) {
		if (!answered) {
			// An unanswered question only gets the reminder toast; otherwise the result is
			// compared with Const.RESULT_RIGHT.
			showToast(getResources().getString(R.string.areyousuresubmitnoanswer));
		} else {
			showToast(Const.RESULT_RIGHT.equals(answer.getResult()) ? "回答正确" : "回答错误");
		}
	}
}
