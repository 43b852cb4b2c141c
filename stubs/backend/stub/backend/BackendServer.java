/*
 * Stand-in for the app's backend (http://apis.example/ifdood_dev01/v2), which cannot be had here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, JSON by org.json) that serves every path the app
 * asks for under /ifdood_dev01/v2/ from its own question bank (bank.json beside it) and keeps all state in memory:
 * adaptive knowledge/exam-point tests and their reports, answer records and behaviour logs, the archive computed
 * from them, chapters, tasks, course packages, and PK rooms (a plain game-server stand-in). It also serves the
 * question pages (q/<id>.html, _jiexi, _answer), report pages (report/<id>.html, <id>JS.html) and media/<id>.mp3.
 * Start: java stub.backend.BackendServer <port> [bank.json]; tests: new BackendServer(bank).start(0) ... stop().
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
	static final String BASE = "/ifdood_dev01/v2/";
	// UrlUtil paths whose replies nothing reads: answered {"success":"1"} plus what was received
	static final List<String> ECHO = Arrays.asList("tiaozhan/getKidVideos.php", "yiguan/setJiangli.php",
			"yiguan/getShifouKeyong.php", "english/startZhenduan.php", "english/sendZhenduanDetail.php",
			"english/startPart2.php", "english/getPart2Report.php", "yiguan/getTifenMiji.php", "english/startZhiliao.php",
			"english/sendZhiliaoDetail.php", "yiguan/getXuebaZhuanshu.php", "xitong/checkUpdate.php", "yiguan/getTisheng.php",
			"english/getPart1Report.php", "english/getReport_zhiliao.php", "yuwen/startExam.php",
			"yuwen/sendResultForReport.php", "comm/getQ.php", "comm/getMingshiVideo_cn.php", "dangan/getTaskReportUrl.php",
			"renwu/setPlayVideoFlag.php", "comm/updateUserIsagree.php", "yiguan/getZnjf.php");
	static final List<String> PK_TYPES = Arrays.asList("1", "2", "3", "4", "13", "14", "20", "21");

	private final List<JSONObject> books = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> nodes = new HashMap<String, JSONObject>(); // book, chapter, section, kp, exam
	private final Map<String, JSONObject> qs = new LinkedHashMap<String, JSONObject>(); // questions and sub-questions
	private final Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> packages = new HashMap<String, JSONObject>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, Exam> exams = new LinkedHashMap<String, Exam>();
	private final Map<String, JSONObject> reports = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private int seq = 5000, roomSeq = 800;
	private HttpServer server;

	static class User {
		List<JSONObject> records = new ArrayList<JSONObject>(), logs = new ArrayList<JSONObject>(), scores = new ArrayList<JSONObject>();
		Map<String, String> done = new HashMap<String, String>(); // task id -> report id
	}

	static class Exam {
		String id, user, point, current = "", lastDf = "2";
		JSONObject meta;
		List<JSONObject> pool;
		JSONArray items = new JSONArray();
		boolean closed;
	}

	static class Room {
		String id, pksai, creator, joiner = "", course, book, ctype, cata;
		JSONArray list = new JSONArray();
		Map<String, JSONObject> players = new HashMap<String, JSONObject>();
	}

	public BackendServer(String bankPath) {
		try {
			JSONObject bank = new JSONObject(new String(Files.readAllBytes(Paths.get(bankPath)), StandardCharsets.UTF_8));
			for (JSONObject b : objs(bank, "books")) {
				String c = b.getString("course");
				books.add(b);
				node(b, "book", "", c);
				for (JSONObject ch : objs(b, "chapters")) {
					node(ch, "chapter", b.getString("id"), c);
					for (JSONObject s : objs(ch, "sections")) {
						node(s, "section", ch.getString("id"), c);
						for (JSONObject k : objs(s, "kps")) node(k, "kp", s.getString("id"), c);
					}
				}
				for (JSONObject e : objs(b, "exams")) node(e, "exam", e.getString("chapter"), c);
			}
			for (JSONObject q : objs(bank, "questions")) {
				JSONObject home = nodes.get(q.getString("k"));
				String jie = "kp".equals(home.getString("kind")) ? home.getString("up") : q.getString("k");
				q.put("jie", jie).put("zhang", up(jie)).put("course", home.getString("course"));
				qs.put(q.getString("id"), q);
				for (JSONObject s : objs(q, "sub")) {
					s.put("pid", q.getString("id")).put("k", q.getString("k")).put("df", q.getString("df"))
							.put("jie", jie).put("zhang", up(jie)).put("course", home.getString("course"));
					qs.put(s.getString("id"), s);
				}
			}
			for (JSONObject t : objs(bank, "tasks")) tasks.put(t.getString("id"), t);
			for (JSONObject p : objs(bank, "packages")) packages.put(p.getString("id"), p);
		} catch (Exception e) {
			throw new RuntimeException("bank " + bankPath + ": " + e, e);
		}
	}

	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext("/", this);
			server.start();
			return server.getAddress().getPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = new BackendServer(args.length > 1 ? args[1] : "stubs/backend/bank.json");
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in on http://127.0.0.1:" + port + BASE);
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) {
		int code = 200;
		String type = "application/json;charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String srv = "http://" + (host == null ? "127.0.0.1:" + server.getAddress().getPort() : host) + "/ifdood_dev01/v2";
			Map<String, String> m = form(ex.getRequestURI().getRawQuery());
			m.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			Object r = null;
			if (path.startsWith(BASE)) {
				synchronized (this) {
					r = route(path.substring(BASE.length()), m, srv);
				}
			}
			if (r == null) {
				code = 404;
				out = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else if (r instanceof byte[]) {
				out = (byte[]) r;
				type = "audio/mpeg";
			} else {
				String s = r.toString();
				if (r instanceof String) type = s.startsWith("<?xml") ? "text/xml;charset=utf-8" : "text/html;charset=utf-8";
				out = s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			type = "text/plain";
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception ignored) {
		}
		ex.close();
	}

	Object route(String p, Map<String, String> m, String srv) throws Exception {
		if (p.startsWith("q/")) return page(p.substring(2));
		if (p.startsWith("report/")) return reportPage(p.substring(7));
		if (p.startsWith("media/")) return media(p.substring(6));
		switch (p) {
			case "yiguan/startExam1.php": return startExam(m, srv, false);
			case "yiguan/startExam2.php": return startExam(m, srv, true);
			case "yiguan/setStuChapters.php": return closeExam(m);
			case "yiguan/getReport.php":
			case "yiguan/getReport_kaodian.php":
			case "dangan/getUpgradeReport.php": return getReport(m, srv);
			case "yiguan/getTaskReport.php": return taskReport(m, srv);
			case "comm/sendXingWei.php": return keep(user(m).logs, m);
			case "liangongfang/setScore.php":
			case "liangongfang/setTime.php": return keep(user(m).scores, m);
			case "comm/sendExerciseResultlist.php": return records(m);
			case "dangan/getTotalReport.php": return totalReport(m);
			case "dangan/getCuoti.php": return cuoti(m);
			case "dangan/getCuotiList.php": return cuotiList(m, srv);
			case "dangan/getUpgradeList.php": return reportList(m, srv, 1);
			case "dangan/getZhenduanReportList.php": return reportList(m, srv, 2);
			case "dangan/getTaskReportList.php": return reportList(m, srv, 3);
			case "public/getChapter.php": return chapters(m);
			case "liangongfang/startExam.php": return practice(m, srv);
			case "renwu/getRenwuList.php": return taskList(m, srv);
			case "renwu/getQuestions.php": return taskQuestions(m, srv, "qs");
			case "renwu/getExample.php": return taskQuestions(m, srv, "ex");
			case "renwu/getPackage.php": return coursePackage(m, srv);
			case "pk_new/startRoom.php":
			case "pk_new/startRoom_en.php": return startRoom(m, srv);
			case "pk_new/suiji.php": return joinRoom(m);
			case "pk_new/heartbeat.php":
			case "pk_new/getJindu.php":
			case "pk_new/leaveRoom.php":
			case "pk_new/endRoomPk.php":
			case "pk_new/getPkResult.php": return pk(p, m);
			default:
				if (!ECHO.contains(p)) return null;
				JSONObject o = ok();
				for (Map.Entry<String, String> e : m.entrySet()) o.put(e.getKey(), e.getValue());
				return o;
		}
	}

	// ---- 慧益馆: adaptive test (10/16), close (12), report (13/22/305) ----

	JSONObject startExam(Map<String, String> m, String srv, boolean kaodian) throws Exception {
		String code = p(m, "examCode");
		Exam e;
		if (code.isEmpty()) {
			String point = kaodian ? p(m, "kaodianID") : p(m, "kid");
			JSONObject n = nodes.get(point);
			List<JSONObject> pool = new ArrayList<JSONObject>();
			List<String> kids = kaodian && n != null ? Arrays.asList(n.getString("kids").split(",")) : null;
			for (JSONObject q : qs.values()) {
				if (q.has("pid")) continue;
				if (kaodian ? kids != null && kids.contains(q.getString("k"))
						: point.isEmpty() ? q.getString("jie").equals(p(m, "jieid")) : q.getString("k").equals(point)) pool.add(q);
			}
			if (pool.isEmpty()) return fail("该知识点暂无题目");
			e = new Exam();
			e.id = String.valueOf(++seq);
			e.user = p(m, "userID");
			e.point = point;
			e.pool = pool;
			JSONObject q0 = pool.get(0);
			e.meta = new JSONObject().put("user", e.user).put("kind", kaodian ? "2" : "1").put("type", kaodian ? "2" : "1")
					.put("course", q0.getString("course")).put("book", up(q0.getString("zhang"))).put("zhang", kaodian ? n.getString("chapter") : q0.getString("zhang"))
					.put("jie", kaodian ? point : q0.getString("jie")).put("kids", kaodian ? n.getString("kids") : point)
					.put("section", point.isEmpty() ? name(q0.getString("jie")) : name(point)).put("diag", true);
			exams.put(e.id, e);
		} else {
			e = exams.get(code.split(",")[0]);
			if (e == null || e.closed) return fail("测试不存在或已结束");
		}
		String lastQid = p(m, "lastQid");
		int target = p(m, "df").matches("[123]") ? Integer.parseInt(p(m, "df")) : 0;
		if (!lastQid.isEmpty() && !answered(e, lastQid)) {
			JSONObject q = qs.get(lastQid);
			String ans = p(m, "last_answer");
			if (q == null || !lastQid.equals(e.current) || !wellFormed(q, ans))
				return new JSONObject().put("success", "3").put("examCode", e.id + "," + e.items.length()).put("lastQid", lastQid)
						.put("exerciseId", "").put("message", "答案格式错误");
			boolean right = right(q, ans, null, "1".equals(p(m, "lastType")) ? "1" : "0");
			e.items.put(new JSONObject().put("id", lastQid).put("answer", ans).put("right", right));
			e.lastDf = q.getString("df");
			if (target > 0) target = Math.max(1, Math.min(3, target + (right ? 1 : -1)));
		}
		String examCode = e.id + "," + e.items.length();
		List<JSONObject> left = new ArrayList<JSONObject>();
		for (JSONObject q : e.pool) if (!answered(e, q.getString("id"))) left.add(q);
		if (e.items.length() >= 4 || left.isEmpty())
			return new JSONObject().put("success", "2").put("exerciseId", "").put("examCode", examCode).put("lastQid", lastQid)
					.put("nextDf", "").put("message", "测试完成");
		int want = target > 0 ? target : Integer.parseInt(e.lastDf);
		JSONObject pick = null; // nearest difficulty, the lower one on a tie
		for (int i = 0, best = 99; i < left.size(); i++) {
			int df = Integer.parseInt(left.get(i).getString("df")), d = Math.abs(df - want) * 2 + (df > want ? 1 : 0);
			if (d < best) {
				best = d;
				pick = left.get(i);
			}
		}
		if (target > 0 && !pick.getString("df").equals(String.valueOf(target)))
			return new JSONObject().put("success", "1").put("exerciseId", "0").put("examCode", examCode).put("lastQid", lastQid)
					.put("nextDf", pick.getString("df")).put("message", "");
		e.current = pick.getString("id");
		return qJson(pick, srv).put("success", "1").put("examCode", examCode).put("lastQid", e.current)
				.put("nextDf", pick.getString("df")).put("message", "");
	}

	boolean answered(Exam e, String qid) throws Exception {
		for (int i = 0; i < e.items.length(); i++) if (e.items.getJSONObject(i).getString("id").equals(qid)) return true;
		return false;
	}

	JSONObject closeExam(Map<String, String> m) throws Exception {
		Exam hit = null, any = null;
		for (Exam e : exams.values()) {
			if (e.closed || !e.user.equals(p(m, "userID"))) continue;
			any = e;
			if (e.point.equals(p(m, "kidID"))) hit = e;
		}
		if (hit == null) hit = any;
		if (hit == null) return fail("没有进行中的测试");
		hit.closed = true;
		report(new JSONObject(hit.meta.toString()), hit.items, hit.id);
		return ok().put("message", "");
	}

	JSONObject getReport(Map<String, String> m, String srv) throws Exception {
		String did = p(m, "did");
		JSONObject r = reports.get(did);
		if (r == null) return new JSONObject().put("success", "0").put("did", did).put("message", "报告生成中");
		if (!p(m, "time").isEmpty()) r.put("time", p(m, "time"));
		return ok().put("htmlurl", srv + "/report/" + did + ".html").put("level", r.getString("level")).put("did", did);
	}

	/** Scores the judged items, stores the report (id given, or a new one) and returns it. */
	JSONObject report(JSONObject r, JSONArray items, String id) throws Exception {
		int right = 0;
		for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getBoolean("right")) right++;
		int score = items.length() == 0 ? 0 : right * 100 / items.length();
		String level = score == 100 ? "5" : score >= 75 ? "4" : score >= 50 ? "3" : score >= 25 ? "2" : "1";
		if (id == null) id = String.valueOf(++seq);
		r.put("id", id).put("created", now("yyyy-MM-dd HH:mm:ss")).put("items", items).put("right", right)
				.put("total", items.length()).put("score", score).put("level", level);
		reports.put(id, r);
		return r;
	}

	// ---- 任务塔: tasks (301), their questions (308/304), package (345), task report (326/327) ----

	JSONObject taskList(Map<String, String> m, String srv) throws Exception {
		User u = user(m);
		JSONArray list = new JSONArray();
		for (JSONObject t : tasks.values()) {
			if (!p(m, "subject").isEmpty() && !p(m, "subject").equals(t.getString("c"))) continue;
			String rid = u.done.get(t.getString("id"));
			String fin = rid != null ? "1" : t.getString("end").compareTo(now("yyyy-MM-dd")) < 0 ? "2" : "0";
			list.put(new JSONObject().put("id", t.getString("id")).put("schoolrenwu_id", "s" + t.getString("id"))
					.put("biaoti", t.getString("title")).put("teacher_name", t.getString("teacher")).put("start_time", t.getString("start"))
					.put("end_time", t.getString("end")).put("renwutype", t.getString("t")).put("isfinish", fin)
					.put("kc_id", t.optString("kc")).put("zhenduantype", t.getString("zd")).put("msg", t.getString("msg"))
					.put("course_no", t.getString("c")).put("did", rid == null ? "" : rid).put("book_id", t.getString("book"))
					.put("zhang_id", t.getString("zhang")).put("jie_id", t.getString("jie")).put("kids", t.optString("kids"))
					.put("jiaocai_type", "1").put("catalogid", t.optString("cat")).put("qids", t.getString("qs"))
					.put("url", rid == null ? "" : srv + "/report/" + rid + ".html")
					.put("videos", t.has("videos") ? t.getJSONArray("videos") : new JSONArray()));
		}
		return new JSONObject().put("list", list);
	}

	JSONObject taskQuestions(Map<String, String> m, String srv, String key) throws Exception {
		JSONObject t = tasks.get(p(m, "renwuID"));
		JSONArray list = new JSONArray();
		if (t != null && !t.optString(key).isEmpty())
			for (String id : t.getString(key).split(",")) list.put(qJson(qs.get(id), srv));
		return new JSONObject().put("list", list);
	}

	JSONObject coursePackage(Map<String, String> m, String srv) throws Exception {
		JSONObject pk = packages.get(p(m, "kc_id"));
		JSONArray list = new JSONArray();
		if (pk != null) for (JSONObject row : objs(pk, "rows")) {
			JSONObject q = qs.get(row.getString("q"));
			String id = q.getString("id");
			JSONObject o = new JSONObject().put("num", String.valueOf(list.length() + 1)).put("html_topic", srv + "/q/" + id + ".html")
					.put("html_answer", srv + "/q/" + id + "_answer.html").put("answer", q.getString("a"));
			if ("4".equals(q.getString("t"))) o.put("answer_tiankong", q.getString("a"));
			if (q.has("jx")) o.put("html_jiexi", srv + "/q/" + id + "_jiexi.html");
			if (row.has("videos")) o.put("list_video", row.getJSONArray("videos"));
			list.put(o);
		}
		return new JSONObject().put("list", list);
	}

	JSONObject taskReport(Map<String, String> m, String srv) throws Exception {
		User u = user(m);
		JSONObject t = tasks.get(p(m, "renwuID"));
		if (t == null) return fail("任务不存在");
		JSONArray items = new JSONArray();
		JSONArray results = arr(p(m, "results"));
		boolean zd = results.length() > 0; // 诊断: results + resultExerciseDetail; 其他: list (+ subList)
		Map<String, String> detail = new HashMap<String, String>();
		for (JSONObject d : objs(arr(p(m, "resultExerciseDetail")))) detail.put(d.optString("id"), d.optString("answers"));
		for (JSONObject o : objs(zd ? results : arr(p(m, "list")))) {
			String id = o.has("id") ? o.optString("id") : o.optString("exerciseId");
			JSONObject q = qs.get(id);
			if (q == null) continue;
			String ans = zd ? o.optString("uAnswer") : o.optString("answer");
			Map<String, String> subs = new HashMap<String, String>();
			if (zd && detail.get(id) != null) {
				for (String pair : detail.get(id).split(",")) {
					int i = pair.indexOf(':');
					if (i > 0) subs.put(pair.substring(0, i), pair.substring(i + 1));
				}
			} else {
				for (JSONObject s : objs(o, "subList")) subs.put(s.has("id") ? s.optString("id") : s.optString("exerciseId"), s.optString("answer"));
			}
			if (!q.has("sub") && !wellFormed(q, ans)) return new JSONObject().put("success", "3").put("message", "答案格式错误");
			boolean ok = right(q, ans, subs, o.optString("result"));
			if (q.has("sub") && !subs.isEmpty()) { // a compound question's answer is its sub answers, in order
				List<String> given = new ArrayList<String>();
				for (JSONObject s : objs(q, "sub")) given.add(subs.containsKey(s.getString("id")) ? subs.get(s.getString("id")) : "");
				ans = String.join("；", given);
			}
			items.put(new JSONObject().put("id", id).put("answer", ans).put("right", ok));
		}
		if (items.length() == 0) return fail("没有收到答案");
		JSONObject r = report(new JSONObject().put("user", p(m, "userID")).put("kind", "task")
				.put("type", t.getString("t")).put("course", t.getString("c")).put("book", t.getString("book"))
				.put("zhang", t.getString("zhang")).put("jie", t.getString("jie")).put("kids", t.optString("kids"))
				.put("section", t.getString("title")).put("task", t.getString("id")).put("diag", "3".equals(t.getString("t"))), items, null);
		u.done.put(t.getString("id"), r.getString("id"));
		return ok().put("htmlurl", srv + "/report/" + r.getString("id") + ".html").put("level", r.getString("level"))
				.put("did", r.getString("id"));
	}

	// ---- 练功房 (95) ----

	JSONObject practice(Map<String, String> m, String srv) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>(), atDf = new ArrayList<JSONObject>();
		for (JSONObject q : qs.values()) {
			if (q.has("pid") || !(q.getString("jie").equals(p(m, "catalogID"))
					|| p(m, "catalogID").isEmpty() && q.getString("zhang").equals(p(m, "ctype")))) continue;
			all.add(q);
			if (q.getString("df").equals(p(m, "difficulty_level"))) atDf.add(q);
		}
		JSONArray list = new JSONArray();
		for (JSONObject q : atDf.isEmpty() ? all : atDf) list.put(qJson(q, srv));
		return new JSONObject().put("list", list);
	}

	// ---- 档案馆: records (124/322), logs, total (18), wrong rates (41/271), wrong list (302), report lists ----

	JSONObject records(Map<String, String> m) throws Exception {
		User u = user(m);
		int before = u.records.size();
		addRecords(u, arr(p(m, "list")));
		return ok().put("count", u.records.size() - before);
	}

	void addRecords(User u, Object v) throws Exception {
		if (v instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) v).length(); i++) addRecords(u, ((JSONArray) v).opt(i));
		} else if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			if (o.has("list")) addRecords(u, o.opt("list") instanceof String ? arr(o.getString("list")) : o.opt("list"));
			else if (!o.optString("exerciseId").isEmpty()) u.records.add(o);
		}
	}

	JSONObject keep(List<JSONObject> list, Map<String, String> m) throws Exception {
		list.add(new JSONObject(m));
		return ok();
	}

	/** Latest record per question (a sub-question counts for its parent), in order of last answer. */
	Map<String, JSONObject> latest(User u, String course, String types) {
		Map<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
		for (JSONObject r : u.records) {
			if (!types.isEmpty() && !Arrays.asList(types.split(",")).contains(r.optString("type"))) continue;
			String id = qid(r);
			JSONObject q = qs.get(id);
			if (!course.isEmpty() && !course.equals(q != null ? q.optString("course") : r.optString("course_id"))) continue;
			map.remove(id);
			map.put(id, r);
		}
		return map;
	}

	String qid(JSONObject r) {
		JSONObject q = qs.get(r.optString("exerciseId"));
		return q != null && q.has("pid") ? q.optString("pid") : r.optString("exerciseId");
	}

	static boolean isRight(JSONObject record) {
		return "1".equals(record.optString("result"));
	}

	JSONObject cuoti(Map<String, String> m) throws Exception {
		String course = p(m, "course");
		Map<String, JSONObject> lt = latest(user(m), course, p(m, "type"));
		JSONArray list = new JSONArray().put(rateRow("全部", lt.keySet(), lt));
		for (JSONObject b : books) {
			if (!b.getString("course").equals(course)) continue;
			for (JSONObject ch : objs(b, "chapters")) {
				List<String> ids = new ArrayList<String>();
				for (String id : lt.keySet()) if (qs.containsKey(id) && qs.get(id).getString("zhang").equals(ch.getString("id"))) ids.add(id);
				list.put(rateRow(ch.getString("title"), ids, lt));
			}
		}
		return new JSONObject().put("list", list);
	}

	JSONObject rateRow(String name, Collection<String> ids, Map<String, JSONObject> lt) throws Exception {
		int wrong = 0;
		for (String id : ids) if (!isRight(lt.get(id))) wrong++;
		return new JSONObject().put("name", name).put("ctList", String.valueOf(wrong)).put("num", String.valueOf(ids.size()))
				.put("cuonum", String.valueOf(wrong)).put("right_percent", pct(ids.size() - wrong, ids.size()))
				.put("wrong_percent", pct(wrong, ids.size()));
	}

	JSONObject cuotiList(Map<String, String> m, String srv) throws Exception {
		Map<String, JSONObject> lt = latest(user(m), p(m, "course"), "");
		List<String> ids = new ArrayList<String>(lt.keySet());
		Collections.reverse(ids);
		JSONArray list = new JSONArray();
		for (String id : ids) {
			JSONObject r = lt.get(id), q = qs.get(id);
			if (isRight(r) || q == null) continue;
			JSONArray subs = new JSONArray();
			Map<String, String> given = new HashMap<String, String>();
			for (JSONObject s : objs(r, "sub_list")) given.put(s.has("id") ? s.optString("id") : s.optString("exerciseId"), s.optString("answer"));
			for (JSONObject s : objs(q, "sub"))
				subs.put(new JSONObject().put("html", srv + "/q/" + s.getString("id") + ".html")
						.put("stu_answer", given.containsKey(s.getString("id")) ? given.get(s.getString("id")) : "").put("answer", s.getString("a")));
			list.put(new JSONObject().put("cuoti_id", id).put("question_type", q.getString("t")).put("df", q.getString("df"))
					.put("kname", name(q.getString("k"))).put("topic_text", q.getString("q")).put("html", srv + "/q/" + id + ".html")
					.put("aswer_html", srv + "/q/" + id + "_answer.html").put("stu_answer", r.optString("answer"))
					.put("fenlei", q.optString("f", "1")).put("yuWenCuotiInfoslist", subs));
		}
		return new JSONObject().put("list", list);
	}

	JSONObject totalReport(Map<String, String> m) throws Exception {
		User u = user(m);
		String uid = p(m, "userID");
		int diag = 0, low = 0, wrongNow = 0;
		Set<String> wait = new HashSet<String>(), wrongSeen = new HashSet<String>(), improved = new HashSet<String>();
		for (JSONObject r : reports.values()) {
			if (!r.getString("user").equals(uid) || !r.getBoolean("diag")) continue;
			diag++;
			if (r.getInt("score") < 100) {
				low++;
				if (!r.getString("kids").isEmpty()) wait.addAll(Arrays.asList(r.getString("kids").split(",")));
			}
		}
		for (JSONObject r : u.records) {
			if (isRight(r) && wrongSeen.contains(qid(r))) improved.add(qid(r));
			if (!isRight(r)) wrongSeen.add(qid(r));
		}
		for (JSONObject r : latest(u, "", "").values()) if (!isRight(r)) wrongNow++;
		JSONArray subjects = new JSONArray();
		for (JSONObject b : books) {
			String c = b.getString("course");
			int cd = 0, cfull = 0, answers = 0, right = 0;
			for (JSONObject r : reports.values())
				if (r.getString("user").equals(uid) && r.getBoolean("diag") && r.getString("course").equals(c)) {
					cd++;
					if (r.getInt("score") == 100) cfull++;
				}
			for (JSONObject r : u.records) {
				JSONObject q = qs.get(qid(r));
				if (c.equals(q != null ? q.optString("course") : r.optString("course_id"))) {
					answers++;
					if (isRight(r)) right++;
				}
			}
			subjects.put(new JSONObject().put("name", c).put("totalZhenduanCount", String.valueOf(cd))
					.put("totalZhiliaoCount", String.valueOf(cfull)).put("totalAnswerCount", String.valueOf(answers)).put("rightRate", pct(right, answers)));
		}
		return new JSONObject().put("upGradeCount", String.valueOf(low)).put("totalZhenduanCount", String.valueOf(diag))
				.put("findQuestionCount", String.valueOf(wrongNow)).put("successZhiliaoCount", String.valueOf(diag - low))
				.put("zhinengTishengCount", String.valueOf(improved.size())).put("waitZhenduan", String.valueOf(wait.size()))
				.put("subjectReportDataList", subjects);
	}

	/** mode 1: upgrade list (diagnoses below 100), 2: diagnosis reports, 3: task reports; newest first, pages of 6. */
	JSONObject reportList(Map<String, String> m, String srv, int mode) throws Exception {
		user(m);
		int page = Math.max(1, num(p(m, "page"), 1)), limit = Math.max(1, num(p(m, "limit"), 6));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : reports.values()) {
			if (!r.getString("user").equals(p(m, "userID")) || !p(m, "courseID").isEmpty() && !p(m, "courseID").equals(r.getString("course")))
				continue;
			if (mode == 3 ? !"task".equals(r.getString("kind")) : !r.getBoolean("diag") || mode == 1 && r.getInt("score") >= 100) continue;
			String url = srv + "/report/" + r.getString("id") + ".html";
			rows.add(0, new JSONObject().put("id", r.getString("id")).put("created", r.getString("created"))
					.put("charptername", name(r.getString("zhang"))).put("courseid", r.getString("course")).put("type", r.getString("type"))
					.put("sectionname", r.getString("section")).put("bookname", name(r.getString("book"))).put("jindu", String.valueOf(r.getInt("score")))
					.put("zhangid", r.getString("zhang")).put("bookid", r.getString("book")).put("jieid", r.getString("jie"))
					.put("kids", r.getString("kids")).put("url", url).put("url_zhshi", url).put("url_yingyong", "").put("status", "1"));
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) list.put(rows.get(i));
		return new JSONObject().put("list", list);
	}

	// ---- chapters (9/15 JSON, 86/132 JSON, 85 XML) ----

	Object chapters(Map<String, String> m) throws Exception {
		String type = p(m, "type");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><treeNodes>");
		JSONArray list = new JSONArray();
		for (JSONObject b : books) {
			if (!b.getString("course").equals(p(m, "courseID"))) continue;
			for (JSONObject ch : objs(b, "chapters")) {
				String cid = ch.getString("id");
				JSONArray secs = new JSONArray();
				xml.append("<treeNode title=\"").append(esc(ch.getString("title"))).append("\" value2=\"").append(cid).append("\">");
				for (JSONObject s : objs(ch, "sections")) {
					String diffi = s.optString("df", "1,2,3");
					xml.append("<treeNode title=\"").append(esc(s.getString("title"))).append("\" value2=\"").append(s.getString("id"))
							.append("\" parentid=\"").append(cid).append("\" diffi=\"").append(diffi).append("\">");
					for (JSONObject k : objs(s, "kps")) {
						xml.append("<treeNode title=\"").append(esc(k.getString("title"))).append("\" value2=\"").append(k.getString("id"))
								.append("\" knowledge_id=\"").append(k.getString("id")).append("\" knowledge_time=\"3\"/>");
						if ("1".equals(type)) secs.put(section(k.getString("title"), k.getString("id"), s.getString("id"), "1,2,3"));
					}
					xml.append("</treeNode>");
					if ("3".equals(type)) secs.put(section(s.getString("title"), s.getString("id"), cid, diffi));
				}
				xml.append("</treeNode>");
				if ("2".equals(type)) for (JSONObject e : objs(b, "exams"))
					if (e.getString("chapter").equals(cid)) secs.put(section(e.getString("title"), e.getString("id"), cid, "1,2,3"));
				list.put(new JSONObject().put("title", ch.getString("title")).put("value", cid).put("bookid", b.getString("id"))
						.put("sectionDataList", secs));
			}
		}
		return "4".equals(type) ? xml.append("</treeNodes>").toString() : new JSONObject().put("list", list);
	}

	static JSONObject section(String title, String value, String parent, String diffi) throws Exception {
		return new JSONObject().put("title", title).put("value", value).put("parentid", parent).put("diffi", diffi);
	}

	// ---- 演武场 PK: rooms (129/323), join (113), heartbeat (123), progress (128), leave (146), end (125), result (303) ----

	JSONObject startRoom(Map<String, String> m, String srv) throws Exception {
		List<JSONObject> pool = new ArrayList<JSONObject>();
		for (String key : new String[]{"jie", "zhang"}) {
			for (JSONObject q : qs.values())
				if (!q.has("pid") && PK_TYPES.contains(q.getString("t")) && q.getString(key).equals(p(m, key.equals("jie") ? "cataID" : "ctype")))
					pool.add(q);
			if (!pool.isEmpty()) break;
		}
		if (pool.isEmpty()) return fail("该章节暂无题目");
		Room r = new Room();
		r.id = String.valueOf(++roomSeq);
		r.pksai = String.valueOf(++seq);
		r.creator = p(m, "userID");
		r.course = p(m, "courseID");
		r.book = p(m, "bookID");
		r.ctype = p(m, "ctype");
		r.cata = p(m, "cataID");
		for (JSONObject q : pool) r.list.put(qJson(q, srv));
		r.players.put(r.creator, new JSONObject().put("done", 0));
		rooms.put(r.id, r);
		return roomReply(r);
	}

	JSONObject joinRoom(Map<String, String> m) throws Exception {
		Room open = null;
		for (Room r : rooms.values()) {
			JSONObject c = r.players.get(r.creator);
			if (!r.joiner.isEmpty() || r.creator.equals(p(m, "userID")) || !r.course.equals(p(m, "courseID"))
					|| c.optBoolean("left") || c.optBoolean("ended")) continue;
			if (open == null || r.cata.equals(p(m, "cataID")) && !open.cata.equals(p(m, "cataID"))) open = r;
		}
		if (open == null) return new JSONObject().put("success", "0").put("message", "暂无可加入的房间");
		open.joiner = p(m, "userID");
		open.players.put(open.joiner, new JSONObject().put("done", 0));
		return roomReply(open);
	}

	JSONObject roomReply(Room r) throws Exception {
		return ok().put("time", "3").put("pksai_id", r.pksai).put("list", r.list)
				.put("room", new JSONObject().put("roomid", r.id).put("student_id", r.creator).put("courseid", r.course)
						.put("bookid", r.book).put("ctype", r.ctype).put("cataID", r.cata));
	}

	JSONObject pk(String path, Map<String, String> m) throws Exception {
		Room r = rooms.get(p(m, "roomID"));
		String uid = p(m, "userID");
		JSONObject me = r == null ? null : r.players.get(uid);
		if (me == null) return fail("房间不存在").put("finish", 0).put("count", 0).put("duishou_leave", 0);
		String other = uid.equals(r.creator) ? r.joiner : r.creator;
		JSONObject op = r.players.get(other);
		switch (path) {
			case "pk_new/heartbeat.php":
				me.put("beat", System.currentTimeMillis());
				return ok();
			case "pk_new/getJindu.php":
				me.put("done", p(m, "qids").isEmpty() ? 0 : p(m, "qids").split(",").length);
				return ok().put("finish", op == null ? 0 : op.getInt("done")).put("count", r.list.length())
						.put("duishou_leave", op != null && op.optBoolean("left") ? 1 : 0);
			case "pk_new/leaveRoom.php":
				me.put("left", true);
				return ok();
			case "pk_new/endRoomPk.php":
				me.put("ended", true).put("score", p(m, "total")).put("right_count", p(m, "total_right")).put("total_time", p(m, "total_time"))
						.put("start_time", p(m, "start_time")).put("end_time", p(m, "end_time"));
				return ok();
			default: // getPkResult
				// nobody joined: after one's own end the room takes no one, so there is nothing to wait for
				if (op == null) return ok().put("finish", "1").put("opponent", "");
				boolean fin = op.optBoolean("ended") || op.optBoolean("left");
				return ok().put("finish", fin ? "1" : "0").put("opponent", other)
						.put("score", fin ? op.optString("score", "0") : "").put("right_count", fin ? op.optString("right_count", "0") : "")
						.put("total_time", fin ? op.optString("total_time", "0") : "");
		}
	}

	// ---- questions: JSON, answers, pages ----

	JSONObject qJson(JSONObject q, String srv) throws Exception {
		String id = q.getString("id"), t = q.getString("t");
		JSONArray subs = new JSONArray();
		for (JSONObject s : objs(q, "sub"))
			subs.put(new JSONObject().put("id", s.getString("id")).put("pid", id).put("kids", q.getString("k"))
					.put("question_type", s.getString("t")).put("answer", s.getString("a")).put("answer_num", answerNum(s))
					.put("html", srv + "/q/" + s.getString("id") + ".html").put("course_id", q.getString("course"))
					.put("score", "5").put("fenlei", "1"));
		return new JSONObject().put("exerciseId", id).put("knowledge_id", q.getString("k")).put("question_type", t)
				.put("fenlei", q.optString("f", "1")).put("score", "10").put("answer", q.getString("a")).put("answer_num", answerNum(q))
				.put("topic_html", srv + "/q/" + id + ".html").put("html", srv + "/q/" + id + ".html")
				.put("analysis_html", srv + "/q/" + id + "_jiexi.html").put("answer_biaozhun_html", srv + "/q/" + id + "_answer.html")
				.put("catalog_id", q.getString("jie")).put("course_id", q.getString("course")).put("defficulty_level", q.getString("df"))
				.put("media_url", "21".equals(t) ? srv + "/media/" + id + ".mp3" : "20".equals(t) ? "cc_" + id : "")
				.put("englishSubList", subs);
	}

	String answerNum(JSONObject q) throws Exception {
		if (q.has("o")) return String.valueOf(q.getJSONArray("o").length());
		if (q.has("sub")) return String.valueOf(q.getJSONArray("sub").length());
		if ("3".equals(q.getString("t"))) return "2";
		return writing(q) ? "1" : String.valueOf(q.getString("a").split("\\|", -1).length);
	}

	static boolean writing(JSONObject q) {
		String t = q.optString("t");
		return "15".equals(t) || "2".equals(q.optString("f")) && ("4".equals(t) || "13".equals(t));
	}

	/** The answer form the type asks for: options within A..n, "1"/"2" for judge, one part per blank. */
	boolean wellFormed(JSONObject q, String ans) throws Exception {
		ans = ans.trim().toUpperCase();
		if (ans.isEmpty()) return false;
		String t = q.getString("t");
		if (q.has("o")) {
			char last = (char) ('A' + q.getJSONArray("o").length() - 1);
			for (int i = 0; i < ans.length(); i++)
				if (ans.charAt(i) < 'A' || ans.charAt(i) > last || ans.indexOf(ans.charAt(i)) != i) return false;
			return !"1".equals(t) || ans.length() == 1;
		}
		if ("3".equals(t)) return ans.equals("1") || ans.equals("2");
		if ("4".equals(t) && !writing(q)) {
			String[] parts = ans.split("\\|", -1);
			for (String s : parts) if (s.trim().isEmpty()) return false;
			return parts.length == q.getString("a").split("\\|", -1).length;
		}
		return true;
	}

	/** Right by the key; composite questions by their sub answers; writing (no key to compare) by the flag. */
	boolean right(JSONObject q, String ans, Map<String, String> subs, String flag) throws Exception {
		if (q.has("sub")) {
			if (subs == null || subs.isEmpty()) return "1".equals(flag);
			for (JSONObject s : objs(q, "sub")) {
				String a = subs.get(s.getString("id"));
				if (a == null || !right(s, a, null, "0")) return false;
			}
			return true;
		}
		if (writing(q)) return "1".equals(flag);
		String t = q.getString("t"), key = q.getString("a");
		ans = ans.trim();
		if ("2".equals(t) || "19".equals(t) || "22".equals(t)) {
			char[] c = ans.toUpperCase().toCharArray();
			Arrays.sort(c);
			return new String(c).equals(key);
		}
		if ("4".equals(t)) {
			String[] a = ans.split("\\|", -1), k = key.split("\\|", -1);
			if (a.length != k.length) return false;
			for (int i = 0; i < a.length; i++) if (!a[i].trim().equalsIgnoreCase(k[i])) return false;
			return true;
		}
		return ans.equalsIgnoreCase(key);
	}

	String page(String f) throws Exception {
		if (!f.endsWith(".html")) return null;
		String id = f.substring(0, f.length() - 5), part = "";
		if (id.indexOf('_') > 0) {
			part = id.substring(id.indexOf('_') + 1);
			id = id.substring(0, id.indexOf('_'));
		}
		JSONObject q = qs.get(id);
		if (q == null) return null;
		StringBuilder b = new StringBuilder();
		if (part.isEmpty()) {
			b.append("<p>").append(esc(q.getString("q"))).append("</p>");
			JSONArray o = q.optJSONArray("o");
			for (int i = 0; o != null && i < o.length(); i++) b.append("<p>").append((char) ('A' + i)).append(". ").append(esc(o.getString(i))).append("</p>");
			if (q.has("sub")) b.append("<p>（共").append(q.getJSONArray("sub").length()).append("小题）</p>");
		} else if (part.equals("answer") || part.equals("jiexi")) {
			b.append("<p>答案：").append(esc(key(q))).append("</p>");
			if (part.equals("jiexi")) b.append("<p>解析：").append(esc(q.optString("jx", "暂无解析"))).append("</p>");
		} else {
			return null;
		}
		return html(id, b);
	}

	String key(JSONObject q) throws Exception {
		if (q.has("sub")) {
			StringBuilder b = new StringBuilder();
			for (JSONObject s : objs(q, "sub")) b.append(b.length() > 0 ? "；" : "").append(key(s));
			return b.toString();
		}
		return "3".equals(q.getString("t")) ? ("1".equals(q.getString("a")) ? "正确" : "错误") : q.getString("a");
	}

	String reportPage(String f) throws Exception {
		if (!f.endsWith(".html")) return null;
		String id = f.substring(0, f.length() - 5);
		JSONObject r = reports.get(id.endsWith("JS") ? id.substring(0, id.length() - 2) : id);
		if (r == null) return null;
		StringBuilder b = new StringBuilder("<h3>").append(esc(r.getString("section"))).append(r.getBoolean("diag") ? " 诊断报告" : " 任务报告").append("</h3>");
		b.append("<p>得分：").append(r.getInt("score")).append("</p><p>等级：").append(r.getString("level"))
				.append("</p><p>答对：").append(r.getInt("right")).append("/").append(r.getInt("total")).append("</p><ol>");
		for (JSONObject it : objs(r, "items"))
			b.append("<li>").append(it.getString("id")).append("：").append(esc(it.getString("answer"))).append(it.getBoolean("right") ? " 对" : " 错").append("</li>");
		return html("报告 " + r.getString("id"), b.append("</ol>"));
	}

	/** A few silent MPEG-1 Layer III frames for the audio questions (type 21). */
	byte[] media(String f) {
		JSONObject q = qs.get(f.replace(".mp3", ""));
		if (q == null || !f.endsWith(".mp3") || !Arrays.asList("20", "21").contains(q.optString("t"))) return null;
		byte[] b = new byte[417 * 8];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0xC4;
		}
		return b;
	}

	// ---- helpers ----

	User user(Map<String, String> m) throws Exception {
		String id = p(m, "userID");
		User u = users.get(id);
		if (u == null) {
			u = new User();
			users.put(id, u);
			// tasks the bank marks done get their report from the answers given there
			for (JSONObject t : tasks.values()) {
				JSONObject done = t.optJSONObject("done");
				if (done == null) continue;
				Map<String, String> form = new HashMap<String, String>();
				JSONArray list = new JSONArray();
				for (String q : t.getString("qs").split(","))
					list.put(new JSONObject().put("id", q).put("answer", done.optString(q)).put("result", "0"));
				form.put("userID", id);
				form.put("renwuID", t.getString("id"));
				form.put("list", list.toString());
				taskReport(form, "");
			}
		}
		return u;
	}

	void node(JSONObject n, String kind, String up, String course) throws Exception {
		nodes.put(n.getString("id"), n.put("kind", kind).put("up", up).put("course", course));
	}

	String up(String id) {
		return nodes.containsKey(id) ? nodes.get(id).optString("up") : "";
	}

	String name(String id) {
		return nodes.containsKey(id) ? nodes.get(id).optString("title") : "";
	}

	static List<JSONObject> objs(JSONObject o, String key) {
		return objs(o.optJSONArray(key));
	}

	static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
		return l;
	}

	static JSONArray arr(String s) {
		try {
			return s.trim().startsWith("{") ? new JSONArray().put(new JSONObject(s)) : new JSONArray(s);
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	static String p(Map<String, String> m, String key) {
		return m.containsKey(key) ? m.get(key).trim() : "";
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("success", "1");
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("success", "0").put("message", msg);
	}

	static String pct(int a, int b) {
		if (b == 0) return "0%";
		double v = a * 100.0 / b;
		return v == Math.floor(v) ? (int) v + "%" : String.format(Locale.US, "%.1f%%", v);
	}

	static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, CharSequence body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	static Map<String, String> form(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}
}
