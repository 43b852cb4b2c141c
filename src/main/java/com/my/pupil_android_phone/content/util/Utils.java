/*
 * Small static helpers: a process-wide fast-click check, normalising an answer string into the
 * form the server takes, storing answer records as a JSON array in SharedPreferences, and finding
 * the class name of the foreground activity.
 */
package com.my.pupil_android_phone.content.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {
	/**
	 * Starts at 0, so the first call returns false. Every caller shares this one timestamp, so a
	 * check on any page resets the check for all pages.
	 */
	private static long lastClickTime;

	/** 两次点击间隔不足 500 毫秒 */
	public static boolean isFastClick() {
		// Each call updates the timestamp even when it returns true. Taps at 1000 and 1300 ms give
		// true for the second tap, and taps kept 400 ms apart keep returning true.
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/**
	 * 把答案整理成服务器要的格式：单选一个字母，多选按顺序的不重复字母，判断 "1"/"2"，填空各空用 "|" 连接且都不为空，
	 * 其它题型不为空即可。格式不对返回 ""。
	 */
	public static String isTrueAnswer(String questionType, String answer) {
		// A null answer or one with only whitespace gives "" for every question type.
		if (answer == null || answer.trim().length() == 0) {
			return "";
		}
		answer = answer.trim();
		if ("1".equals(questionType)) {
			answer = answer.toUpperCase();
			return answer.matches("[A-Z]") ? answer : "";
		} else if ("2".equals(questionType)) {
			answer = answer.toUpperCase();
			if (!answer.matches("[A-Z]+")) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			// Scanning from A to Z both sorts and removes repeats, so "cac" becomes "AC".
			for (char c = 'A'; c <= 'Z'; c++) {
				if (answer.indexOf(c) >= 0) {
					sb.append(c);
				}
			}
			return sb.toString();
		} else if ("3".equals(questionType)) {
			return "1".equals(answer) || "2".equals(answer) ? answer : "";
		} else if ("4".equals(questionType)) {
			// The limit -1 keeps trailing empty pieces, so "x|" fails on its empty second blank; "
			// x | y " becomes "x|y".
			String[] blanks = answer.split("\\|", -1);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < blanks.length; i++) {
				if (blanks[i].trim().length() == 0) {
					return "";
				}
				sb.append(i == 0 ? "" : "|").append(blanks[i].trim());
			}
			return sb.toString();
		}
		// Any other type, including a null type, gets the trimmed answer back unchanged.
		return answer;
	}

	/**
	 * 保存答题记录：data 的 "list" 追加（append）或替换已存的记录
	 */
	public static void writeInfo(Context context, String key, HashMap<String, Object> data, boolean append) throws JSONException {
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// With append false the stored records are dropped and only data's list is saved. With
		// append true, a missing key starts from an empty array.
		JSONArray list = append ? new JSONArray(sp.getString("list", "[]")) : new JSONArray();
		// data must hold a JSONArray under "list"; any other type fails the cast, and a missing
		// entry throws NullPointerException at length().
		JSONArray add = (JSONArray) data.get("list");
		for (int i = 0; i < add.length(); i++) {
			list.put(add.get(i));
		}
		// commit writes synchronously on the calling thread.
		sp.edit().putString("list", list.toString()).commit();
	}

	public static boolean isTopActivy(Context context) {
		return context.getClass().getName().equals(getTopActivity(context));
	}

	/** 前台页面的类名 */
	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		// When the top task can't be read, the caller's own class name is returned, which makes
		// isTopActivy report true.
		return context.getClass().getName();
	}
}
