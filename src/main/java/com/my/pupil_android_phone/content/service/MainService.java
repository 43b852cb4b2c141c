/*
 * Runs page network requests one at a time on a single background thread and hands each parsed
 * result back to the page that asked for it. newTask form-encodes the parameters on the caller's
 * thread and then queues a task. The task picks a URL and a parser (UrlUtil when isNew, otherwise
 * getUrl and getResult here), POSTs the body through post, and posts refresh(taskId, result) to
 * the main thread. A failure is logged and refresh still runs, with null. The static activity list
 * is a separate registry that pages join and leave through addActivity and removeActivity.
 */
package com.my.pupil_android_phone.content.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务：按顺序执行各页面的网络请求，把解析结果交回发起请求的页面的 refresh。
 */
public class MainService extends Service {
	/** 服务器地址，System property "pupil.server" 可指向别的机器 */
	public static final String SERVER = "http://apis.example/ifdood_dev01/v2";
	public static boolean is_del = false;
	/** 任务队列：一个工作线程依次执行 */
	private static ExecutorService taskQueue = Executors.newSingleThreadExecutor();
	/** 存活的页面 */
	private static List<Activity> allActivity = new ArrayList<Activity>();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; pages reach the service only through its static methods.
		return null;
	}

	public static void addActivity(Activity activity) {
		allActivity.add(activity);
	}

	public static void removeActivity(Activity activity) {
		allActivity.remove(activity);
	}

	/**
	 * 按类名找存活的页面，后打开的优先
	 */
	public static Activity getActivityByName(String name) {
		// Walks from the end so that the most recently added matching page wins; returns null when
		// no page matches.
		for (int i = allActivity.size() - 1; i >= 0; i--) {
			if (allActivity.get(i).getClass().getName().equals(name)) {
				return allActivity.get(i);
			}
		}
		return null;
	}

	/**
	 * 新建一个请求任务。请求体在调用时生成，之后修改 params 不影响本次请求。
	 *
	 * @param isNew true 时地址和解析取自 UrlUtil，否则取自本类的 getUrl/getResult
	 */
	public static void newTask(final BaseActivity activity, final int taskId, Map<String, ?> params, final boolean isNew) {
		final String body = toBody(params);
		taskQueue.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					// A fresh UrlUtil is made for each task; it is only consulted when isNew is
					// true.
					UrlUtil urlUtil = new UrlUtil();
					String url = isNew ? urlUtil.getUrl(taskId) : getUrl(taskId);
					String reply = post(url, body);
					result = isNew ? urlUtil.getJsonResult(taskId, reply) : getResult(taskId, reply);
				} catch (Exception e) {
					// Any exception ends up here, including a null URL for an unknown taskId or an
					// HTTP error status from post; result stays null and the page still gets
					// refresh.
					Log.i("MainService", "task " + taskId + " failed: " + e);
				}
				final Object obj = result;
				// refresh runs on the main thread and is skipped if the page was destroyed while
				// the request ran; the isDestroyed check also happens on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!activity.isDestroyed()) {
							activity.refresh(taskId, obj);
						}
					}
				});
			}
		});
	}

	private static String toBody(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Builds key=value pairs joined by '&', both URL-encoded as UTF-8, in the map's
			// iteration order; for example {a=1, b=x y} gives a=1&b=x+y, and a null value is sent
			// as the text "null" because of String.valueOf.
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String post(String url, String body) throws Exception {
		String server = System.getProperty("pupil.server");
		// When the system property pupil.server is set, the SERVER prefix is swapped for its value
		// and the path after the prefix is kept; URLs that don't start with SERVER are left
		// unchanged.
		if (server != null && url.startsWith(SERVER)) {
			url = server + url.substring(SERVER.length());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The body must be written before getInputStream, which sends the request and throws on an
		// HTTP error status.
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// read returns -1 at end of stream, which ends the loop.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		// The reply is decoded as UTF-8 whatever charset the response declares.
		return buf.toString("UTF-8");
	}

	// ---- getData 的地址与解析（由 DataService 部分填写） ----

	public static String getUrl(int taskId) {
		// Joins SERVER, File.separator ("/" on Android) and a Const path; for example taskId 13
		// gives SERVER + "/yiguan/getReport.php". Several ids share one path (47, 48 and 52; 41
		// and 271), and an unknown id returns null.
		String url = null;
		// getUrl and getResult cover the same 26 task ids, so a new id needs a case in both.
		switch (taskId) {
		case 10:
			// 一关 知识点考试
			url = SERVER + File.separator + Const.YIGUAN_STARTEXAM1;
			break;
		case 16:
			// 一关 考点考试
			url = SERVER + File.separator + Const.YIGUAN_STARTEXAM2;
			break;
		case 12:
			// 保存章节
			url = SERVER + File.separator + Const.YIGUAN_SETSTUCHAPTERS;
			break;
		case 13:
			// 知识点诊断报告
			url = SERVER + File.separator + Const.YIGUAN_GETREPORT;
			break;
		case 22:
			// 考点诊断报告
			url = SERVER + File.separator + Const.YIGUAN_GETREPORT_KAODIAN;
			break;
		case 47:
		case 48:
		case 52:
			// 行为统计
			url = SERVER + File.separator + Const.COMM_SENDXINGWEI;
			break;
		case 18:
			// 档案馆总报告
			url = SERVER + File.separator + Const.DANGAN_GETTOTALREPORT;
			break;
		case 41:
		case 271:
			// 错题统计
			url = SERVER + File.separator + Const.DANGAN_GETCUOTI;
			break;
		case 14:
			// 提升报告列表
			url = SERVER + File.separator + Const.DANGAN_GETUPGRADELIST;
			break;
		case 320:
			// 诊断报告列表
			url = SERVER + File.separator + Const.DANGAN_GETZHENDUANREPORTLIST;
			break;
		case 95:
			// 练功房试题
			url = SERVER + File.separator + Const.LIANGONGFANG_STARTEXAM;
			break;
		case 220:
			// 练功房成绩
			url = SERVER + File.separator + Const.LIANGONGFANG_SETSCORE;
			break;
		case 221:
			// 练功房用时
			url = SERVER + File.separator + Const.LIANGONGFANG_SETTIME;
			break;
		case 308:
			// 任务试题
			url = SERVER + File.separator + Const.RENWU_GETQUESTIONS;
			break;
		case 123:
			// 演武场 心跳
			url = SERVER + File.separator + Const.PK_NEW_HEARTBEAT;
			break;
		case 128:
			// 演武场 对手进度
			url = SERVER + File.separator + Const.PK_NEW_GETJINDU;
			break;
		case 125:
			// 演武场 结束PK
			url = SERVER + File.separator + Const.PK_NEW_ENDROOMPK;
			break;
		case 146:
			// 演武场 离开房间
			url = SERVER + File.separator + Const.PK_NEW_LEAVEROOM;
			break;
		case 301:
			// 任务列表
			url = SERVER + File.separator + Const.RENWU_GETRENWULIST;
			break;
		case 302:
			// 全部错题
			url = SERVER + File.separator + Const.DANGAN_GETCUOTILIST;
			break;
		case 303:
			// 演武场 PK结果
			url = SERVER + File.separator + Const.PK_NEW_GETPKRESULT;
			break;
		case 304:
			// 任务例题
			url = SERVER + File.separator + Const.RENWU_GETEXAMPLE;
			break;
		case 305:
			// 提升/诊断报告
			url = SERVER + File.separator + Const.DANGAN_GETUPGRADEREPORT;
			break;
		default:
			break;
		}
		return url;
	}

	public static Object getResult(int taskId, String reply) {
		// Picks the DataService parser for the raw reply. Ids that share a parser, such as 13, 22
		// and 305, are parsed the same way even though getUrl sends them to different paths. Ids
		// 14 and 320 use a static method instead of the instance, and an unknown id returns null.
		DataService dataService = DataService.getInstance();
		Object result = null;
		switch (taskId) {
		case 10:
		case 16:
			result = dataService.yiguan_startexam(reply);
			break;
		case 12:
			result = dataService.yiguan_setstuchapters(reply);
			break;
		case 13:
		case 22:
		case 305:
			result = dataService.yiguan_getreport(reply);
			break;
		case 18:
			result = dataService.dangan_totalreport(reply);
			break;
		case 41:
		case 271:
			result = dataService.dangan_getcuoti(reply);
			break;
		case 14:
		case 320:
			result = DataService.dangan_TaskReportList(reply);
			break;
		case 95:
			result = dataService.liangongfang_startexam(reply);
			break;
		case 308:
		case 304:
			result = dataService.renwu_getquestions(reply);
			break;
		case 128:
			result = dataService.pk_getjindu(reply);
			break;
		case 301:
			result = dataService.renwu_getlist(reply);
			break;
		case 302:
			result = dataService.dangan_getcuotilist(reply);
			break;
		case 47:
		case 48:
		case 52:
		case 220:
		case 221:
		case 123:
		case 125:
		case 146:
		case 303:
			// All nine of these ids share getResult1, whichever path getUrl chose for them.
			result = dataService.getResult1(reply);
			break;
		default:
			break;
		}
		return result;
	}
}
