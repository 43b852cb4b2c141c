/*
 * Base for every screen. onCreate reads the logged-in user from the user_info preferences, puts
 * the shared title-bar layout in place, creates the progress dialog, and registers the activity
 * with MainService before starting that service. Subclasses place their page under the title bar
 * with BaseSetContentView, send requests through getData or getData_new (both show the progress
 * dialog first), and get each reply in refresh. Report polling pairs httpTimerWork, which counts
 * seconds in request_time, with showDialogForRepoet, which calls getRequestReport one second
 * later. Trial counts per module are kept in the same preferences under "laveCount" plus the
 * module number.
 */
package com.my.pupil_android_phone.content.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.service.MainService;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.MyDialog;
import com.my.pupil_android_phone.content.view.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有页面的基类：标题栏、用户信息、网络请求、报告轮询、试用次数
 */
public abstract class BaseActivity extends Activity {
	/** 登录时写入的用户信息 */
	public static final String USER_INFO = "user_info";

	protected Context mContext;
	/**
	 * Filled from user_info in onCreate; it is an empty string when no userID was saved, and every
	 * request built here then sends that empty id.
	 */
	protected String userID;
	protected String xueduan;
	protected MyProgressDialog progressDialog;
	/** 等待报告时每秒加一 */
	protected int request_time = 0;
	/**
	 * Null until httpTimerWork first runs; onDestroy cancels it so the counting thread does not
	 * outlive the page.
	 */
	protected Timer httpTimer;

	private ImageView mimgTitle;
	private View mbtnBack;
	private FrameLayout llContent;
	/**
	 * Created while the activity is constructed, so runnables posted by showDialogForRepoet run on
	 * that same thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Millisecond timestamps set by StartTime and StopTime; jisuanTime uses their difference.
	 */
	private long pauseTime, resumeTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		SharedPreferences sp = getSharedPreferences(USER_INFO, MODE_PRIVATE);
		userID = sp.getString("userID", "");
		xueduan = sp.getString("xueduan", "1");
		// Copied into the global Const.USER_TYPE so that verificationUseful can read it; each new
		// activity loads it again from the preferences.
		Const.USER_TYPE = sp.getString("usertype", "");
		// super is called on purpose so that the title-bar frame becomes the window content; page
		// layouts are then added inside llContent.
		super.setContentView(R.layout.activity_base);
		mimgTitle = (ImageView) findViewById(R.id.imgTitle);
		llContent = (FrameLayout) findViewById(R.id.llContent);
		mbtnBack = findViewById(R.id.btnBack);
		mbtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog = MyProgressDialog.createDialog(this);
		// Registered here and removed again in onDestroy, so MainService's list holds only
		// activities that have not been destroyed.
		MainService.addActivity(this);
		startService(new Intent(this, MainService.class));
	}

	@Override
	protected void onDestroy() {
		MainService.removeActivity(this);
		// Stops the per-second counter from httpTimerWork; without this its thread would keep
		// running after the page closes.
		if (httpTimer != null) {
			httpTimer.cancel();
		}
		// A dialog still showing when the window goes away causes a leaked-window error, so it is
		// dismissed first.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/** 把页面布局放在标题栏下面 */
	public void BaseSetContentView(int layoutRes) {
		// attachToRoot is true, so the page becomes a child of llContent below the title bar
		// rather than replacing the whole window.
		getLayoutInflater().inflate(layoutRes, llContent, true);
	}

	public void setMimgTitle(int drawableRes) {
		mimgTitle.setImageResource(drawableRes);
	}

	public View getMbtnBack() {
		return mbtnBack;
	}

	/** 请求结果：param[0] 为请求号，param[1] 为解析结果，失败时为 null */
	public abstract void refresh(Object... param);

	public void getData(Map<String, ?> params, int taskId) {
		showProgressDialog();
		// getData and getData_new differ only in the last flag passed to MainService.newTask.
		MainService.newTask(this, taskId, params, false);
	}

	public void getData_new(Map<String, ?> params, int taskId) {
		showProgressDialog();
		MainService.newTask(this, taskId, params, true);
	}

	private void showProgressDialog() {
		// A dialog is not shown for a finishing activity, and it is not shown again when a second
		// request starts while the first is pending.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** 行为统计 */
	public void SendXingWei(String xname, String content, JSONObject ids) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userID", userID);
		map.put("userType", "1");
		map.put("xname", xname);
		map.put("content", content);
		// A null ids value is replaced by an empty string, so the request map never holds null.
		// The request goes out as number 47, with userType fixed to "1".
		map.put("ids", ids == null ? "" : ids);
		getData(map, 47);
	}

	/** 正式用户返回 "1"，试用用户返回 "2" */
	public String verificationUseful(int module) {
		// Returns "1" only when Const.USER_TYPE, loaded in onCreate, is exactly "1"; any other
		// value, including empty, gives "2".
		return "1".equals(Const.USER_TYPE) ? "1" : "2";
	}

	/** 试用用户在该模块剩余的次数 */
	public int getUserLaveCount(int module) {
		// Returns 0 for a module whose count has never been saved.
		return getSharedPreferences(USER_INFO, MODE_PRIVATE).getInt("laveCount" + module, 0);
	}

	public void saveUserLaveCount(int module, int count) {
		// commit writes synchronously, so a getUserLaveCount call right after this sees the new
		// value.
		getSharedPreferences(USER_INFO, MODE_PRIVATE).edit().putInt("laveCount" + module, count).commit();
	}

	/** 开始等待报告，request_time 每秒加一 */
	public void httpTimerWork() {
		// The counter is reset and any earlier timer is cancelled, so only one timer counts at a
		// time. The first tick comes after one second, so after five seconds request_time is 5;
		// ticks run on the Timer's own thread.
		request_time = 0;
		if (httpTimer != null) {
			httpTimer.cancel();
		}
		httpTimer = new Timer();
		httpTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				request_time++;
			}
		}, 1000, 1000);
	}

	/** 报告未生成，一秒后再次请求 */
	public void showDialogForRepoet() {
		// Waits 1000 ms, then asks again; the isFinishing check keeps a closed page from sending a
		// new request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					getRequestReport();
				}
			}
		}, 1000);
	}

	/** 重新请求报告，子类发送请求 */
	public void getRequestReport() {
		// By default this only logs; subclasses override it to send the actual report request.
		Log.i("BaseActivity", "getRequestReport request_time=" + request_time);
	}

	/** 把本机保存的答题记录提交到档案馆，提交后清空 */
	public void sendResultToDangAnGuan() {
		SharedPreferences sp = getSharedPreferences("answer_map", MODE_PRIVATE);
		try {
			// A missing key falls back to "[]", so with nothing saved the list is empty and no
			// request is sent. Otherwise the array goes out as request 322 through getData_new.
			JSONArray list = new JSONArray(sp.getString("list", "[]"));
			if (list.length() > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userID", userID);
				map.put("list", list);
				getData_new(map, 322);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This sits outside the try, so the saved list is removed in every case: after sending,
		// when the list was empty, and when parsing threw.
		sp.edit().remove("list").commit();
	}

	/** 换题前收起键盘 */
	public void isViewEnable() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard is hidden whichever field currently
		// has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	public void alertDialog(String msg) {
		showMessage(getResources().getString(R.string.notice), msg);
	}

	/** 任务说明 */
	public void inidialog_renwu() {
		showMessage(getResources().getString(R.string.renwushuoming), Const.RENWU_RENWUSHUOMING);
	}

	private void showMessage(String title, String msg) {
		MyDialog my = new MyDialog(this);
		my.setTitle(title);
		my.setMessage(msg);
		my.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Only the positive button is left, and it just dismisses the dialog.
		my.setNegativeButtonGone();
		my.show();
	}

	/** 进入后台的时刻 */
	public void StartTime() {
		pauseTime = System.currentTimeMillis();
	}

	/** 回到前台的时刻 */
	public void StopTime() {
		resumeTime = System.currentTimeMillis();
	}

	/** 在后台停留的秒数 */
	public String jisuanTime() {
		// Integer division drops the fraction. For example, pause at 10000 ms and resume at 25500
		// ms gives 15500 / 1000 = 15, returned as "15".
		return String.valueOf((resumeTime - pauseTime) / 1000);
	}
}
