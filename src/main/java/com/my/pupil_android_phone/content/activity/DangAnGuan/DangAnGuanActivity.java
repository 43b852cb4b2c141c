/*
 * Shows a student's record screen with several tabs: a total report with per-subject statistics
 * and a problem list, a wrong-question view with right and wrong rates, and paged upgrade,
 * diagnosis and task report lists. Requests go out through getData or getData_new with an integer
 * code, and refresh receives each result by that same code and fills the views. The subject on
 * screen is kept in choose_subject, course and course_before, and the flags isUpGrade,
 * isZhenDuanReport and isTaskReport decide which list pull-to-refresh, load-more, onLoad and
 * onResume act on. Each list tab has its own page counter that load-more advances and a null
 * response steps back. Diagnosis and task reports share one list and adapter, and
 * Constants.DANGANGUAN_REPORT_TAG tells refresh which page counter governs clearing it.
 */
package com.my.pupil_android_phone.content.activity.DangAnGuan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.adapter.CuotiAdapter;
import com.my.pupil_android_phone.content.adapter.UpGradeAdapter;
import com.my.pupil_android_phone.content.adapter.ZhenDuanReportAdapter;
import com.my.pupil_android_phone.content.dto.Cuoti;
import com.my.pupil_android_phone.content.dto.SubjectReportData;
import com.my.pupil_android_phone.content.dto.TotalReportData;
import com.my.pupil_android_phone.content.dto.UpGradeDto;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.Constants;
import com.my.pupil_android_phone.content.util.ScrollInScrollview;
import com.my.pupil_android_phone.content.util.TimeRender;
import com.my.pupil_android_phone.content.view.MyDialog;
import com.my.pupil_android_phone.content.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to the tab buttons through onClick and to the two XListViews for pull-to-refresh and
 * load-more.
 */
public class DangAnGuanActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private UpGradeAdapter upGradeAdapter;
	/**
	 * Page of the upgrade list: reset to 1 by UpGradeFirstLoad and TotalReportLoad, raised by
	 * onLoadMore, lowered again when a response is null.
	 */
	private int UpGradePage = 1;
	/**
	 * Page of the diagnosis list, kept the same way as UpGradePage but through
	 * ZhenDuanReportFirstLoad and the 320 responses.
	 */
	private int ZhenDuanReportPage = 1;
	private int taskReportPage = 1; // 任务报告页码
	/**
	 * Course code sent as courseID for the paged lists; starts at "07" and is replaced by the
	 * first bought course whenever a list tab opens.
	 */
	private String choose_subject = "07";
	/**
	 * Holds the last page returned for codes 14, 320 or 343 before it is appended to the list
	 * shown.
	 */
	private ArrayList<UpGradeDto> tempList;
	/**
	 * Backing list of upGradeAdapter; the same instance is cleared and refilled so the adapter
	 * keeps seeing it.
	 */
	private ArrayList<UpGradeDto> upGradeDtoArrayList;
	private RadioButton btnTotalReport, btnUpGrade, btnWrongNote, btnZhenDuanReport, btnUpGradeMath;
	private RadioButton btnTotalReportChinese, btnUpGradeChinese, btnZhenDuanChinese;
	private RadioButton btnTotalReportEnglish, btnTotalReportChemistry, btnTotalReportMath, btnTotalReportPhysical, btnZhenDuanEnglish, btnZhenDuanChemistry,
			btnZhenDuanMath, btnZhenDuanPhysical, btnUpGradeEnglish, btnUpGradeChemistry, btnUpGradePhysical;
	private RadioButton btnTotalReportBiology, btnUpGradeBiology, btnZhenDuanBiology;
	private RadioButton btnTaskReport;
	private LinearLayout ll_percent;
	private LinearLayout mllTotalReport, mllUpGrade, mllZhenduanReport, mllWradadongNote;
	/**
	 * After a tab click at most one of these is true; total report and wrong note leave all three
	 * false, so refresh, load-more and onResume do nothing on those tabs.
	 */
	private boolean isUpGrade = false, isZhenDuanReport = false, isTaskReport = false;
	private XListView xlvUpGrade, xlvZhenDuanReport;
	private TextView tv1_noReport, tv_noReport;
	/**
	 * Per-subject statistics rebuilt on every code 18 response; current is the entry
	 * TotalReportSetText writes to screen.
	 */
	private SubjectReportData current, English, Chemistry, Biology, Math2, Physical, Chinese;
	private ZhenDuanReportAdapter zhenDuanReportAdapter;
	private TextView tv_percentRight, tv_percentWrong, tvX11, tvX12, tvX17, tvX19, cuoti_text;
	private ProgressBar pct_ProgressBar2; // 错题率
	private ProgressBar pct_ProgressBar;// 正确率
	private LinearLayout top1, top2, top3, cuoti_ll;
	private List<SubjectReportData> sdata;
	/**
	 * Course code of the subject shown in the total report, taken from a button tag or from the
	 * first bought course; case 18 picks current by it.
	 */
	private String course;
	/**
	 * beforeView is the subject button of the last accepted subject and is re-checked when a
	 * purchase is refused; nextView is the button just clicked.
	 */
	private View beforeView, nextView;
	/**
	 * Tab index read by the register dialog: 0 total report, 1 diagnosis or task report, 2 wrong
	 * note.
	 */
	private int isWhich = 0;
	private boolean is_wrong_note = false;
	/**
	 * Course loaded last in the wrong-note or total view; the whole-list button passes it to
	 * CuotiWholeListActivity.
	 */
	private String course_before;
	/**
	 * One list shared by the diagnosis and task report tabs, displayed by zhenDuanReportAdapter.
	 */
	private ArrayList<UpGradeDto> zhenDuanReportArrayList;
	private RelativeLayout rl_btnWholeList;
	/**
	 * Tab button that is re-checked when the upgrade tab is refused, so the tab bar keeps showing
	 * the tab still on screen.
	 */
	private View lastview;
	private ListView cuotilistview;
	private CuotiAdapter cuotiAdapter;
	private ArrayList<Cuoti> cuotiArrayList;
	private ArrayList<Cuoti> cuotitempList;
	private TextView tv_cuotilv;
	private LinearLayout ll_cuotilv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData attaches adapters and listeners to
		// the list views looked up there.
		BaseSetContentView(R.layout.activity_dang_an_guan2);
		initView();
		initData();
	}

	private void initView() {
		setMimgTitle(R.drawable.title_danganguan);
		mllTotalReport = (LinearLayout) findViewById(R.id.llTotalReport);
		cuoti_ll = (LinearLayout) findViewById(R.id.cuoti_ll);
		cuoti_text = (TextView) findViewById(R.id.cuoti_text);
		mllUpGrade = (LinearLayout) findViewById(R.id.llUpGrade);
		mllZhenduanReport = (LinearLayout) findViewById(R.id.llZhenDuanReport);
		top1 = (LinearLayout) findViewById(R.id.top1);
		top2 = (LinearLayout) findViewById(R.id.top2);
		top3 = (LinearLayout) findViewById(R.id.top3);
		ll_percent = (LinearLayout) findViewById(R.id.ll_percent);
		pct_ProgressBar = (ProgressBar) findViewById(R.id.percentProgressBar);
		pct_ProgressBar2 = (ProgressBar) findViewById(R.id.percentProgressBar2);

		btnTotalReport = (RadioButton) findViewById(R.id.btnTotalReport);
		btnUpGrade = (RadioButton) findViewById(R.id.btnUpGrade);
		btnWrongNote = (RadioButton) findViewById(R.id.btnWrongNote);
		btnZhenDuanReport = (RadioButton) findViewById(R.id.btnZhenDuanReport);
		btnTotalReportEnglish = (RadioButton) findViewById(R.id.btnTotalReportEnglish);
		btnTotalReportChemistry = (RadioButton) findViewById(R.id.btnTotalReportChemistry);
		btnTotalReportMath = (RadioButton) findViewById(R.id.btnTotalReportMath);
		btnTotalReportPhysical = (RadioButton) findViewById(R.id.btnTotalReportPhysical);

		btnZhenDuanEnglish = (RadioButton) findViewById(R.id.btnZhenDuanEnglish);
		btnZhenDuanChemistry = (RadioButton) findViewById(R.id.btnZhenDuanChemistry);
		btnZhenDuanMath = (RadioButton) findViewById(R.id.btnZhenDuanMath);
		btnZhenDuanPhysical = (RadioButton) findViewById(R.id.btnZhenDuanPhysical);
		btnZhenDuanChinese = (RadioButton) findViewById(R.id.btnZhenDuanChinese);
		btnZhenDuanBiology = (RadioButton) findViewById(R.id.btnZhenDuanBiology);

		btnUpGradeEnglish = (RadioButton) findViewById(R.id.btnUpGradeEnglish);
		btnUpGradeChemistry = (RadioButton) findViewById(R.id.btnUpGradeChemistry);

		btnUpGradeMath = (RadioButton) findViewById(R.id.btnUpGradeMath);
		btnUpGradePhysical = (RadioButton) findViewById(R.id.btnUpGradePhysical);
		// The total report tab is the one initData loads first, so it is the starting tab to fall
		// back to.
		lastview = btnTotalReport;
		tvX11 = (TextView) findViewById(R.id.tvX11);
		tvX12 = (TextView) findViewById(R.id.tvX12);
		tvX17 = (TextView) findViewById(R.id.tvX17);
		tvX19 = (TextView) findViewById(R.id.tvX19);
		tv_cuotilv = (TextView) findViewById(R.id.tv_cuotilv);
		tv_percentRight = (TextView) findViewById(R.id.tv_percentRight);
		tv_percentWrong = (TextView) findViewById(R.id.tv_percentWrong);
		rl_btnWholeList = (RelativeLayout) findViewById(R.id.rl_btnWholeList);
		tv_noReport = (TextView) findViewById(R.id.tv_noReport);
		tv1_noReport = (TextView) findViewById(R.id.tv1_noReport);

		btnTotalReportBiology = (RadioButton) findViewById(R.id.btnTotalReportBiology);
		btnUpGradeBiology = (RadioButton) findViewById(R.id.btnUpGradeBiology);
		btnZhenDuanBiology = (RadioButton) findViewById(R.id.btnZhenDuanBiology);

		// When xueduan is "2", the biology button is hidden in all three subject bars.
		if (xueduan.equals("2")) {
			btnTotalReportBiology.setVisibility(View.GONE);
			btnUpGradeBiology.setVisibility(View.GONE);
			btnZhenDuanBiology.setVisibility(View.GONE);
		}
		btnTotalReportChinese = (RadioButton) findViewById(R.id.btnTotalReportChinese);
		btnUpGradeChinese = (RadioButton) findViewById(R.id.btnUpGradeChinese);
		btnZhenDuanChinese = (RadioButton) findViewById(R.id.btnZhenDuanChinese);

		xlvUpGrade = (XListView) findViewById(R.id.xlvUpGrade);
		xlvZhenDuanReport = (XListView) findViewById(R.id.xlvZhenDuan);
		cuotilistview = (ListView) findViewById(R.id.listCuoti);
		btnTaskReport = (RadioButton) findViewById(R.id.btnTaskReport);

	}

	private void initData() {
		// 进入档案馆行为上报
		SendXingWei(Const.XINGWEI_IN_DANGANGUAN, "", null);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("power", "3");
		getData(map, 52);

		// The lists are created before the adapters so each adapter binds to the instance that
		// refresh later clears and fills.
		tempList = new ArrayList<UpGradeDto>();
		upGradeDtoArrayList = new ArrayList<UpGradeDto>();
		zhenDuanReportArrayList = new ArrayList<UpGradeDto>();
		cuotiArrayList = new ArrayList<Cuoti>();
		cuotitempList = new ArrayList<Cuoti>();

		upGradeAdapter = new UpGradeAdapter(this, upGradeDtoArrayList);
		xlvUpGrade.setAdapter(upGradeAdapter);
		xlvUpGrade.setXListViewListener(this);
		// Pull-load stays off until a response brings a full page of 6 rows.
		xlvUpGrade.setPullLoadEnable(false);

		zhenDuanReportAdapter = new ZhenDuanReportAdapter(this, zhenDuanReportArrayList);
		xlvZhenDuanReport.setAdapter(zhenDuanReportAdapter);
		xlvZhenDuanReport.setXListViewListener(this);
		xlvZhenDuanReport.setPullLoadEnable(false);

		TotalReportLoad();

	}

	/**
	 * 获取默认显示的科目
	 */
	private String getFirstBuyeSubject() {

		// Returns the first entry of Const.BUYED, or "02" when nothing is bought; for example, a
		// bought list of "03" then "02" gives "03".
		return Const.BUYED.size() != 0 ? Const.BUYED.get(0) : "02";

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Total report tab: the flags are cleared so onRefresh and onResume reload nothing, the
		// problem list is emptied, and showLayout(2) brings back the three top statistic blocks
		// before reloading.
		case R.id.btnTotalReport:
			is_wrong_note = false;
			isWhich = 0;
			btnTotalReportChinese.setChecked(true);
			isUpGrade = false;
			isZhenDuanReport = false;
			isTaskReport = false;
			lastview = btnTotalReport;
			mllTotalReport.setVisibility(LinearLayout.VISIBLE);
			cuotilistview.setAdapter(null);
			tv_cuotilv.setVisibility(View.GONE);
			showLayout(2);
			choose_subject = "07";
			TotalReportLoad();
			break;

		case R.id.btnUpGrade:
			// The upgrade tab is refused in two cases: with nothing bought the previous tab is
			// re-checked and the purchase dialog opens; with USER_TYPE "12" the register dialog
			// opens. isWhich is not changed here, so that dialog re-checks the previous tab.
			try {
				if (Const.BUYED.size() == 0) {
					((RadioButton) lastview).setChecked(true);
					btnUpGrade.setChecked(false);
					inidialog_nobook();
					return;
				} else if (Const.USER_TYPE.equals("12")) {
					((RadioButton) lastview).setChecked(true);
					btnUpGrade.setChecked(false);
					inidialog();
					break;
				}
				isUpGrade = true;
				isZhenDuanReport = false;
				isTaskReport = false;
				is_wrong_note = false;
				mllTotalReport.setVisibility(LinearLayout.GONE);
				mllZhenduanReport.setVisibility(LinearLayout.GONE);
				mllUpGrade.setVisibility(LinearLayout.VISIBLE);
				choose_subject = getFirstBuyeSubject();
				// count1 goes back to 0 so an empty first page shows the no-report text instead of
				// the all-loaded toast.
				count1 = 0;
				UpGradeFirstLoad();
				// Checks the upgrade subject button matching the chosen code; for a code not
				// listed, beforeView keeps whatever button it held before, and any exception from
				// these steps is printed and swallowed by the catch.
				switch (choose_subject) {
				case "01":
					beforeView = btnUpGradeEnglish;
					break;
				case "02":
					beforeView = btnUpGradeMath;
					break;
				case "03":
					beforeView = btnUpGradePhysical;
					break;
				case "04":
					beforeView = btnUpGradeChemistry;
					break;

				case "05":
					beforeView = btnUpGradeBiology;
					break;
				case "07":
					beforeView = btnUpGradeChinese;
					break;

				default:
					break;
				}
				((RadioButton) beforeView).setChecked(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.btnZhenDuanReport:
			Log.i("btnZhenDuanReport", "诊断报告点击了");
			// Tag 1 makes refresh clear the shared list by ZhenDuanReportPage; count goes back to
			// 0 for the no-report logic.
			count = 0;
			Constants.DANGANGUAN_REPORT_TAG = 1;
			btnZhenDuanChinese.setChecked(true);
			isZhenDuanReport = true;
			isTaskReport = false;
			isWhich = 1;
			isUpGrade = false;
			lastview = btnZhenDuanReport;
			mllTotalReport.setVisibility(LinearLayout.GONE);
			mllZhenduanReport.setVisibility(LinearLayout.VISIBLE);
			mllUpGrade.setVisibility(LinearLayout.GONE);
			choose_subject = getFirstBuyeSubject();
			ZhenDuanReportFirstLoad();
			switch (choose_subject) {
			case "01":
				beforeView = btnZhenDuanEnglish;
				break;
			case "02":
				beforeView = btnZhenDuanMath;
				break;
			case "03":
				beforeView = btnZhenDuanPhysical;
				break;
			case "04":
				beforeView = btnZhenDuanChemistry;
				break;

			case "05":
				beforeView = btnZhenDuanBiology;
				break;
			case "07":
				beforeView = btnZhenDuanChinese;
				break;

			default:
				break;
			}
			((RadioButton) beforeView).setChecked(true);
			break;
		case R.id.btnTaskReport:// 任务报告点击
			Log.i("btnTaskReport", "任务塔报告点击了");
			// Tag 2 makes refresh restart the shared list by taskReportPage. isWhich is 1 as for
			// diagnosis; the register dialog re-checks the task tab by isTaskReport.
			Constants.DANGANGUAN_REPORT_TAG = 2;
			taskReportPage = 1;
			count = 0;
			isZhenDuanReport = false;
			isTaskReport = true;
			isWhich = 1;
			isUpGrade = false;
			lastview = btnTaskReport;
			mllTotalReport.setVisibility(LinearLayout.GONE);
			mllZhenduanReport.setVisibility(LinearLayout.VISIBLE);
			mllUpGrade.setVisibility(LinearLayout.GONE);
			choose_subject = getFirstBuyeSubject();
			getTaskReportList();
			switch (choose_subject) {
			case "01":
				beforeView = btnZhenDuanEnglish;
				break;
			case "02":
				beforeView = btnZhenDuanMath;
				break;
			case "03":
				beforeView = btnZhenDuanPhysical;
				break;
			case "04":
				beforeView = btnZhenDuanChemistry;
				break;

			case "05":
				beforeView = btnZhenDuanBiology;
				break;
			case "07":
				beforeView = btnZhenDuanChinese;
				break;

			default:
				break;
			}
			((RadioButton) beforeView).setChecked(true);
			break;
		case R.id.btnWrongNote:

			// Wrong-note tab: it reuses the total-report subject bar, remembers the course for the
			// whole-list button, and resets the rate text and list before the code 271 answer
			// arrives.
			isWhich = 2;
			isUpGrade = false;
			isZhenDuanReport = false;
			isTaskReport = false;
			is_wrong_note = true;
			lastview = btnWrongNote;
			String courseId = getFirstBuyeSubject();
			choose_subject = courseId;
			course_before = choose_subject;
			tv_cuotilv.setText("错题率 0/0");
			cuotilistview.setAdapter(null);
			showLayout(1);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("course", courseId);
			getData(map, 271);

			switch (choose_subject) {
			case "01":
				beforeView = btnTotalReportEnglish;
				break;
			case "02":
				beforeView = btnTotalReportMath;
				break;
			case "03":
				beforeView = btnTotalReportPhysical;
				break;
			case "04":
				beforeView = btnTotalReportChemistry;
				break;

			case "05":
				beforeView = btnTotalReportBiology;
				break;

			case "07":
				beforeView = btnTotalReportChinese;
				break;

			default:
				break;
			}

			// English ("01") hides the problem title and block; every other course shows them.
			if ("01".equals(choose_subject)) {
				cuoti_text.setVisibility(View.GONE);
				cuoti_ll.setVisibility(View.GONE);
			} else {
				cuoti_text.setVisibility(View.VISIBLE);
				cuoti_ll.setVisibility(View.VISIBLE);
			}
			((RadioButton) beforeView).setChecked(true);
			break;

		case R.id.btn_whole_list:
			// Opens the whole list for course_before, not for choose_subject, so it matches the
			// course last loaded in the total or wrong-note view.
			Intent it = new Intent(this, CuotiWholeListActivity.class);
			it.putExtra("course", course_before);
			startActivity(it);
			break;
		}

		Log.i("======", "count:" + count + "");
		Log.i("======", "count1:" + count1 + "");
	}

	/**
	 * Handles the total-report subject bar in both total and wrong-note modes, told apart by
	 * is_wrong_note. The course code comes from the button's tag, and the switch picks the
	 * matching statistics and the clicked button.
	 */
	public void onTotalReportSubjectClick(View v) {
		int id = v.getId();
		course = v.getTag().toString();

		switch (id) {
		case R.id.btnTotalReportMath:
			current = Math2;
			nextView = btnTotalReportMath;
			break;
		case R.id.btnTotalReportPhysical:
			current = Physical;
			nextView = btnTotalReportPhysical;
			break;
		case R.id.btnTotalReportChemistry:
			current = Chemistry;
			nextView = btnTotalReportChemistry;
			break;
		case R.id.btnTotalReportBiology:
			current = Biology;
			nextView = btnTotalReportBiology;
			break;

		case R.id.btnTotalReportEnglish:
			current = English;
			nextView = btnTotalReportEnglish;
			showToast("暂未开启，敬请期待！");
			btnTotalReportEnglish.setChecked(false);
			btnTotalReportMath.setChecked(true);
			break;
		case R.id.btnTotalReportChinese:
			current = Chinese;
			nextView = btnTotalReportChinese;
			showToast("暂未开启，敬请期待！");
			btnTotalReportChinese.setChecked(false);
			btnTotalReportMath.setChecked(true);
			break;
		default:
			break;
		}
		// English (01) and Chinese (07) are switched back to Math above but load nothing here, so
		// course_before keeps the course on screen.
		if (!"01".equals(course) && !"07".equals(course))// 不允许点击英语/语文
		{
			// course_before changes only for accepted courses, so the whole-list button never
			// points at English or Chinese.
			course_before = course;
			HashMap<String, String> map = new HashMap<String, String>();
			// Wrong-note mode has no purchase check: the rate text resets to 0/0, the list hides,
			// and code 271 is requested for the clicked course.
			if (is_wrong_note) {
				if ("01".equals(course)) {
					cuoti_text.setVisibility(View.GONE);
					cuoti_ll.setVisibility(View.GONE);
				} else {
					cuoti_text.setVisibility(View.VISIBLE);
					cuoti_ll.setVisibility(View.VISIBLE);
				}
				cuotilistview.setAdapter(null);
				cuotilistview.setVisibility(View.GONE);
				tv_cuotilv.setText("错题率 0/0");
				showLayout(1);

				map.put("userID", userID);
				map.put("course", course);
				getData(map, 271);
			} else {
				// In total mode a bought course requests its problem list (types "3,4") and shows
				// its statistics. An unbought one opens the purchase dialog and moves the check
				// back to beforeView, unless either button is still null.
				if (isBuy(course)) {
					cuotilistview.setAdapter(null);
					map.put("userID", userID);
					map.put("type", "3" + "," + "4");
					map.put("course", course);
					getData(map, 41);

					beforeView = nextView;
					TotalReportSetText();
				} else {
					inidialog_nobook();
					if (beforeView == null || nextView == null) {
						return;
					}
					((RadioButton) beforeView).setChecked(true);
					((RadioButton) nextView).setChecked(false);
				}
			}
		}

	}

	/**
	 * Handles the upgrade subject bar. English and Chinese put the check back on math and return
	 * without loading, because their tags are "01" and "07". A bought course resets count1 and
	 * reloads page 1; otherwise the purchase dialog opens and the previous button is re-checked.
	 */
	public void onUpGradeSubjectClick(View v) {
		int id = v.getId();
		course = v.getTag().toString();
		switch (id) {
		case R.id.btnUpGradeMath:
			choose_subject = "02";
			nextView = btnUpGradeMath;
			break;
		case R.id.btnUpGradePhysical:
			choose_subject = "03";
			nextView = btnUpGradePhysical;
			break;
		case R.id.btnUpGradeChemistry:
			choose_subject = "04";
			nextView = btnUpGradeChemistry;
			break;
		case R.id.btnUpGradeBiology:
			choose_subject = "05";
			nextView = btnUpGradeBiology;
			break;

		case R.id.btnUpGradeEnglish:
			showToast("暂未开启，敬请期待！");
			btnUpGradeEnglish.setChecked(false);
			btnUpGradeMath.setChecked(true);
			break;
		case R.id.btnUpGradeChinese:
			showToast("暂未开启，敬请期待！");
			btnUpGradeChinese.setChecked(false);
			btnUpGradeMath.setChecked(true);
			break;
		default:
			break;
		}
		if ("01".equals(course) || "07".equals(course))// 不允许点击英语/语文
		{
			return;
		} else {
			if (isBuy(course)) {
				count1 = 0;
				beforeView = nextView;
				UpGradeFirstLoad();
			} else {
				inidialog_nobook();
				if (beforeView == null || nextView == null) {
					return;
				}
				((RadioButton) beforeView).setChecked(true);
				((RadioButton) nextView).setChecked(false);
			}
		}

	}

	/**
	 * The diagnosis subject bar also serves the task report tab, and it has no purchase check.
	 * count is reset, then isTaskReport decides which of the two lists is reloaded into the shared
	 * list.
	 */
	public void onZhenDuanSubjectClick(View v) {
		int id = v.getId();
		course = v.getTag().toString();
		switch (id) {
		case R.id.btnZhenDuanMath:
			choose_subject = "02";
			nextView = btnZhenDuanMath;
			break;
		case R.id.btnZhenDuanPhysical:
			choose_subject = "03";
			nextView = btnZhenDuanPhysical;
			break;
		case R.id.btnZhenDuanChemistry:
			choose_subject = "04";
			nextView = btnZhenDuanChemistry;
			break;
		case R.id.btnZhenDuanBiology:
			choose_subject = "05";
			nextView = btnZhenDuanBiology;
			break;

		case R.id.btnZhenDuanEnglish:
			showToast("暂未开启，敬请期待！");
			btnZhenDuanEnglish.setChecked(false);
			btnZhenDuanMath.setChecked(true);
			break;
		case R.id.btnZhenDuanChinese:
			showToast("暂未开启，敬请期待！");
			btnZhenDuanChinese.setChecked(false);
			btnZhenDuanMath.setChecked(true);
			break;
		default:
			break;
		}
		count = 0;
		if ("01".equals(course) || "07".equals(course))// 不允许点击英语/语文
		{
			return;
		} else {
			if (isTaskReport) {
				getTaskReportList();

			} else {
				ZhenDuanReportFirstLoad();
			}
		}
	}

	/**
	 * Requests overall statistics (code 18) and, when something is bought, the problem list (code
	 * 41) of the first bought course, then checks that course's button. With nothing bought, only
	 * the purchase dialog opens.
	 */
	private void TotalReportLoad() {
		UpGradePage = 1;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);

		getData(map, 18);

		if (Const.BUYED != null && Const.BUYED.size() > 0) {
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("userID", userID);
			map2.put("type", "3" + "," + "4");
			map2.put("course", getFirstBuyeSubject());

			// course is set to the same first bought course so that the code 18 handler picks
			// current for the subject shown.
			course = getFirstBuyeSubject();

			getData(map2, 41);

			switch (course) {
			case "01":
				beforeView = btnTotalReportEnglish;
				break;
			case "02":
				beforeView = btnTotalReportMath;
				break;
			case "03":
				beforeView = btnTotalReportPhysical;
				break;
			case "04":
				beforeView = btnTotalReportChemistry;
				break;

			case "05":
				beforeView = btnTotalReportBiology;
				break;
			case "07":
				beforeView = btnTotalReportChinese;
				break;

			default:
				break;
			}

			if ("01".equals(course)) {
				cuoti_text.setVisibility(View.GONE);
				cuoti_ll.setVisibility(View.GONE);
			} else {
				cuoti_text.setVisibility(View.VISIBLE);
				cuoti_ll.setVisibility(View.VISIBLE);
			}

			((RadioButton) beforeView).setChecked(true);
		} else {
			inidialog_nobook();
		}
	}

	/**
	 * Writes four statistics of current into the summary texts. If current is still null, for
	 * example on a subject click before any code 18 response, the exception is printed and the
	 * texts stay as they were.
	 */
	private void TotalReportSetText() {
		try {
			tvX11.setText(current.getTotalZhenduanCount());
			tvX12.setText(current.getTotalZhiliaoCount());
			tvX17.setText(current.getTotalAnswerCount());
			tvX19.setText(current.getRightRate());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counters of list responses since their last reset: count for the shared diagnosis/task list,
	 * count1 for the upgrade list. An empty response shows the no-report text only when the
	 * counter is 1, and the all-loaded toast only when it is above 1.
	 */
	private int count = 0, count1 = 0;

	@Override
	public void refresh(Object... param) {
		// param[0] is the request code and param[1] its result, cast per case; each case matches a
		// code this class passes to getData or getData_new.
		int type = (Integer) param[0];
		Object obj = param[1];
		Log.i("obj", "sss" + obj);
		switch (type) {
		case 41: {
			// The response list replaces the adapter wholesale. The list height is set from what
			// ScrollInScrollview computes over its rows before the list is shown.
			cuotiArrayList = ((ArrayList<Cuoti>) obj);
			cuotiAdapter = new CuotiAdapter(this, cuotiArrayList);
			cuotilistview.setAdapter(cuotiAdapter);
			ViewGroup.LayoutParams params = cuotilistview.getLayoutParams();
			params.height = ScrollInScrollview.setListViewHeightBasedOnChildren(cuotilistview);
			cuotilistview.setLayoutParams(params);
			cuotilistview.setVisibility(View.VISIBLE);
			dissmissProgressDialog();
			break;
		}

		case 271:
			// The summary values (num, cuonum, the two percents, ctList) are read from the first
			// item only.
			cuotiArrayList = (ArrayList<Cuoti>) obj;
			if (cuotiArrayList != null && cuotiArrayList.size() > 0
					&& Integer.parseInt(cuotiArrayList.get(0).getCtList()) != 0) {
				rl_btnWholeList.setVisibility(View.VISIBLE);
			}
			if (cuotiArrayList != null && cuotiArrayList.size() > 0) {
				// A num of "0" skips all statistics and leaves showLayout's defaults: the 0/0 text
				// and the second progress bar.
				if (!"0".equals(cuotiArrayList.get(0).getNum())) {
					String rightPct = cuotiArrayList.get(0).getRight_percent();
					String wrrongPct = cuotiArrayList.get(0).getWrong_percent();
					String str_pct = rightPct;
					// The progress value is the right percent cut before its last "." or else its
					// last "%": "66.7%" gives 66, and "100%" gives 100.
					if (str_pct.indexOf(".") != -1) {
						str_pct = rightPct.substring(0, rightPct.lastIndexOf("."));
					} else {
						str_pct = rightPct.substring(0, rightPct.lastIndexOf("%"));
					}
					int progress = Integer.parseInt(str_pct);
					tv_cuotilv
							.setText("错题率 " + cuotiArrayList.get(0).getCuonum() + "/" + cuotiArrayList.get(0).getNum());
					tv_percentRight.setText(rightPct);
					tv_percentWrong.setText(wrrongPct);
					pct_ProgressBar.setProgress(progress);
					cuotiAdapter = new CuotiAdapter(this, cuotiArrayList);

					cuotilistview.setAdapter(cuotiAdapter);
					ViewGroup.LayoutParams params = cuotilistview.getLayoutParams();
					int heigth = ScrollInScrollview.setListViewHeightBasedOnChildren(cuotilistview);

					params.height = heigth;
					cuotilistview.setLayoutParams(params);
					cuotiAdapter.setData(cuotiArrayList);
					cuotiAdapter.notifyDataSetChanged();

					// When one side is "100%", only that side's label stays visible; otherwise
					// both labels show.
					if ("100%".equals(rightPct)) {
						tv_percentRight.setVisibility(View.VISIBLE);
						tv_percentWrong.setVisibility(View.GONE);
					} else if ("100%".equals(wrrongPct)) {
						tv_percentWrong.setVisibility(View.VISIBLE);
						tv_percentRight.setVisibility(View.GONE);
					} else {
						tv_percentRight.setVisibility(View.VISIBLE);
						tv_percentWrong.setVisibility(View.VISIBLE);
					}
					// The real progress bar replaces the second bar that showLayout(1) had shown
					// as a placeholder.
					pct_ProgressBar2.setVisibility(View.GONE);
					pct_ProgressBar.setVisibility(View.VISIBLE);
					tv_cuotilv.setVisibility(View.VISIBLE);
					cuotilistview.setVisibility(View.VISIBLE);

				}
				if (Integer.parseInt(cuotiArrayList.get(0).getCtList()) != 0) {
					rl_btnWholeList.setVisibility(View.VISIBLE);
				}

			}
			dissmissProgressDialog();
			break;

		case 14:

			tempList = ((ArrayList<UpGradeDto>) obj);
			// count1 counts upgrade responses since the last reset; it is read below for the
			// no-report text and the toast.
			count1++;
			if (tempList != null) {
				if (xlvUpGrade.getVisibility() == View.GONE) {
					xlvUpGrade.setVisibility(View.VISIBLE);
				}
				// The no-report text ends up visible only when the first response since a reset is
				// empty; later empty pages hide it.
				if (tempList.size() == 0) {
					tv1_noReport.setVisibility(View.VISIBLE);
					if (count1 == 1) {
						tv1_noReport.setVisibility(View.VISIBLE);
					} else {
						tv1_noReport.setVisibility(View.GONE);
					}
				} else {
					tv1_noReport.setVisibility(View.GONE);
				}
				onLoad();
				// Page 1 replaces the list and later pages append to it.
				if (UpGradePage == 1) {
					upGradeDtoArrayList.clear();
				}
				upGradeDtoArrayList.addAll(tempList);
				// A page size of 6 is assumed. A full page enables pull-load; a short non-empty
				// page ends loading with a toast; an empty page ends loading, with the toast only
				// after the first response. For example, pages of 6, 6 and 3 allow two load-mores,
				// and the third page ends loading with the toast.
				if (tempList.size() == 6) {
					xlvUpGrade.setPullLoadEnable(true);
				} else if (tempList.size() > 0) {
					xlvUpGrade.setPullLoadEnable(false);
					showToast("消息已全部加载");
					xlvUpGrade.setOverScrollMode(View.OVER_SCROLL_NEVER);
				} else {
					xlvUpGrade.setPullLoadEnable(false);
					if (count1 > 1) {
						showToast("消息已全部加载");
					}
					xlvUpGrade.setOverScrollMode(View.OVER_SCROLL_NEVER);
				}
				upGradeAdapter.notifyDataSetChanged();
			} else {
				// A null result undoes the page increment from onLoadMore, so the next load-more
				// asks for the same page again.
				UpGradePage--;
				onLoad();
				showToast("消息已全部加载");
			}
			dissmissProgressDialog();
			break;
		case 18:
			TotalReportData tdata;
			tdata = (TotalReportData) obj;

			sdata = new ArrayList<SubjectReportData>();
			// Fresh objects for every subject, so a subject missing from the response shows empty
			// values rather than data from an earlier response.
			current = new SubjectReportData();
			Chinese = new SubjectReportData();
			Math2 = new SubjectReportData();
			English = new SubjectReportData();
			Physical = new SubjectReportData();
			Chemistry = new SubjectReportData();
			Biology = new SubjectReportData();
			TextView tvX10 = (TextView) findViewById(R.id.tvX10);

			TextView tvX1 = (TextView) findViewById(R.id.tvX1);
			TextView tvX2 = (TextView) findViewById(R.id.tvX2);
			TextView tvX3 = (TextView) findViewById(R.id.tvX3);
			TextView tvX4 = (TextView) findViewById(R.id.tvX4);
			TextView tvX5 = (TextView) findViewById(R.id.tvX5);
			if (tdata != null) {

				tvX1.setText(tdata.getUpGradeCount() + "套");
				tvX2.setText(tdata.getTotalZhenduanCount() + "个");
				tvX3.setText(tdata.getFindQuestionCount() + "个");
				tvX4.setText(tdata.getSuccessZhiliaoCount() + "个");
				tvX5.setText(tdata.getZhinengTishengCount() + "个");
				// A waiting count of "0" hides the hint; any other count is shown in it.
				if (tdata.getWaitZhenduan().equals("0")) {
					tvX10.setVisibility(View.GONE);
				} else {
					tvX10.setVisibility(View.VISIBLE);
					tvX10.setText("尚有" + tdata.getWaitZhenduan() + "个知识点待提升，请加油！！");
				}

				sdata = tdata.getSubjectReportDataList();
				// Each entry is matched to a subject by its name code; unknown codes are ignored,
				// and a later entry with the same code overwrites an earlier one.
				for (int i = 0; i < sdata.size(); i++) {
					String name = sdata.get(i).getName();
					if (name.equals("02"))// 数学
					{
						Math2 = sdata.get(i);
					} else if (name.equals("01"))// 英语
					{
						English = sdata.get(i);
					} else if (name.equals("03"))// 物理
					{
						Physical = sdata.get(i);
					} else if (name.equals("07"))// 语文
					{
						Chinese = sdata.get(i);
					} else if (name.equals("04"))// 化学
					{
						Chemistry = sdata.get(i);
					} else if (name.equals("05"))// 生物
					{
						Biology = sdata.get(i);
					}
				}
				// The statistics follow the subject on screen (course, the first bought one after
				// TotalReportLoad). If nothing is bought, current stays the empty object created
				// above.
				if ("02".equals(course)) {
					current = Math2;
				} else if ("03".equals(course)) {
					current = Physical;
				} else if ("04".equals(course)) {
					current = Chemistry;
				} else if ("01".equals(course)) {
					current = English;
				} else if ("07".equals(course)) {
					current = Chinese;
				} else if ("05".equals(course)) {
					current = Biology;
				}
				TotalReportSetText();
			} else {
				// A null result only shows the no-connection message and keeps the earlier texts.
				showToast(getResources().getString(R.string.NoInternet));
			}
			dissmissProgressDialog();
			break;

		// Both codes fill the shared diagnosis/task list, so they are handled the same way.
		case 320:
		case 343:

			tempList = ((ArrayList<UpGradeDto>) obj);
			count++;
			Log.i("======", "count:" + count + "");
			if (tempList != null) {
				if (xlvZhenDuanReport.getVisibility() == View.GONE) {
					xlvZhenDuanReport.setVisibility(View.VISIBLE);
				}
				if (tempList.size() == 0) {
					if (count == 1) {
						tv_noReport.setVisibility(View.VISIBLE);
					} else {
						tv_noReport.setVisibility(View.GONE);
					}
				} else {
					tv_noReport.setVisibility(View.GONE);
				}

				onLoad();

				// The tag decides which page counter governs clearing: tag 1 uses
				// ZhenDuanReportPage, tag 2 uses taskReportPage. The first-load methods also clear
				// the list before requesting.
				if (Constants.DANGANGUAN_REPORT_TAG == 1) { // 智能诊断报告类型
					if (ZhenDuanReportPage == 1) {
						zhenDuanReportArrayList.clear();
					}
				}
				if (Constants.DANGANGUAN_REPORT_TAG == 2) { // 任务塔诊断报告类型
					if (taskReportPage == 1) {
						zhenDuanReportArrayList.clear();
					}
				}

				zhenDuanReportArrayList.addAll(tempList);
				// The same page-size rule as the upgrade list; the task request sends a limit of
				// 6, which matches this check.
				if (tempList.size() == 6) {
					xlvZhenDuanReport.setPullLoadEnable(true);
				} else if (tempList.size() > 0) {
					xlvZhenDuanReport.setPullLoadEnable(false);
					showToast("消息已全部加载");
					xlvZhenDuanReport.setOverScrollMode(View.OVER_SCROLL_NEVER);
				} else {
					if (count > 1) {
						showToast("消息已全部加载");
					}
					xlvZhenDuanReport.setPullLoadEnable(false);
					xlvZhenDuanReport.setOverScrollMode(View.OVER_SCROLL_NEVER);
				}
				zhenDuanReportAdapter.notifyDataSetChanged();
			} else {
				Log.i("tempList", "null");
				// Both counters step back on a null result, because either tab may have advanced
				// its own counter.
				ZhenDuanReportPage--;
				taskReportPage--;
				onLoad();
				showToast("消息已全部加载");
			}
			dissmissProgressDialog();
			break;
		}

	}

	@Override
	public void onRefresh() {
		if (isUpGrade) {
			UpGradeFirstLoad();

		} else if (isZhenDuanReport) {
			ZhenDuanReportFirstLoad();
		} else if (isTaskReport) {
			getTaskReportList();
		}

	}

	/**
	 * The page-1 response clears the upgrade list in refresh, so old rows stay visible until it
	 * arrives.
	 */
	public void UpGradeFirstLoad() {
		UpGradePage = 1;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("courseID", choose_subject);
		map.put("page", "" + UpGradePage);

		getData(map, 14);
	}

	/**
	 * Clears the shared list at once so the other report type's rows do not stay on screen while
	 * the request runs.
	 */
	public void ZhenDuanReportFirstLoad() {
		zhenDuanReportArrayList.clear();
		zhenDuanReportAdapter.notifyDataSetChanged();
		ZhenDuanReportPage = 1;

		HashMap<String, String> map = new HashMap<String, String>();

		Log.i("", "");
		map.put("userID", userID);
		map.put("courseID", choose_subject);
		map.put("page", "" + ZhenDuanReportPage);

		Log.i("获取诊断报告传的参数；", "userid" + userID + "\n" + "CourseId" + choose_subject + "\n" + "page" + ZhenDuanReportPage);

		getData(map, 320);
	}

	/**
	 * 获取任务塔报告数据
	 */
	private void getTaskReportList() {
		// Like ZhenDuanReportFirstLoad, but it goes through getData_new with code 343 and a limit
		// of 6.
		zhenDuanReportArrayList.clear();
		zhenDuanReportAdapter.notifyDataSetChanged();
		taskReportPage = 1;

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("userID", userID);
		map.put("courseID", choose_subject);
		map.put("page", "" + taskReportPage);
		map.put("limit", "6");

		Log.i("获取任务塔报告传的参数；", "userid" + userID + "\n" + "CourseId" + choose_subject + "\n" + "page" + taskReportPage);

		getData_new(map, 343);
	}

	@Override
	public void onLoadMore() {

		if (isUpGrade) {
			UpGradePage++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("courseID", choose_subject);
			map.put("page", "" + UpGradePage);
			getData(map, 14);
		} else if (isZhenDuanReport) {

			ZhenDuanReportPage++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("courseID", choose_subject);
			map.put("page", "" + ZhenDuanReportPage);
			getData(map, 320);

		} else if (isTaskReport) {
			taskReportPage++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("courseID", choose_subject);
			map.put("page", "" + taskReportPage);
			map.put("limit", "6");
			getData_new(map, 343);
		}
	}

	/**
	 * Stops the refresh and load-more indicators of the active list and sets its refresh time to
	 * TimeRender.getDate() from index 11 on. refresh calls it before applying each non-null page.
	 */
	private void onLoad() {
		// 停止刷新并更新刷新时间
		if (isUpGrade) {
			xlvUpGrade.stopRefresh();
			xlvUpGrade.stopLoadMore();
			xlvUpGrade.setRefreshTime(TimeRender.getDate().substring(11));
		} else if (isZhenDuanReport || isTaskReport) {
			xlvZhenDuanReport.stopRefresh();
			xlvZhenDuanReport.stopLoadMore();
			xlvZhenDuanReport.setRefreshTime(TimeRender.getDate().substring(11));

		}

	}

	// 提示注册的dialog
	public void inidialog() {
		MyDialog my = new MyDialog(this);
		my.setTitle(getResources().getString(R.string.notice));
		my.setMessage(getResources().getString(R.string.areyousurebecomeregister));
		my.setMessageSize(18);
		my.setCancelable(false);
		my.setPositiveButton(getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// isWhich names the tab to re-check: 0 total report, 1 diagnosis or, with
				// isTaskReport, the task report, 2 wrong note.
				switch (isWhich) {
				case 0:
					btnTotalReport.setChecked(true);
					btnZhenDuanReport.setChecked(false);
					btnUpGrade.setChecked(false);
					btnWrongNote.setChecked(false);
					break;
				case 1:
					(isTaskReport ? btnTaskReport : btnZhenDuanReport).setChecked(true);
					btnTotalReport.setChecked(false);
					btnUpGrade.setChecked(false);
					btnWrongNote.setChecked(false);
					break;
				case 2:
					btnWrongNote.setChecked(true);
					btnZhenDuanReport.setChecked(false);
					btnTotalReport.setChecked(false);
					btnUpGrade.setChecked(false);
					break;

				default:
					break;
				}
			}
		});
		my.setNegativeButtonGone();
		my.show();
	}

	@Override
	public void onResume() {
		count = 0;
		count1 = 0;
		if (isUpGrade) {
			UpGradeFirstLoad();

		} else if (isZhenDuanReport) {
			ZhenDuanReportFirstLoad();
		} else if (isTaskReport) {
			getTaskReportList();
		}
		super.onResume();
	}

	// 错题率布局的显示和隐藏
	private void showLayout(int num) {
		mllTotalReport.setVisibility(View.VISIBLE);
		mllZhenduanReport.setVisibility(View.GONE);
		mllUpGrade.setVisibility(View.GONE);
		pct_ProgressBar.setVisibility(View.GONE);
		pct_ProgressBar2.setVisibility(View.GONE);
		tv_percentRight.setVisibility(View.GONE);
		tv_percentWrong.setVisibility(View.GONE);
		rl_btnWholeList.setVisibility(View.GONE);
		cuotilistview.setVisibility(View.GONE); // 错题列表
		switch (num) {
		case 1:
			tv_cuotilv.setVisibility(View.VISIBLE); // 错题率
			pct_ProgressBar2.setVisibility(View.VISIBLE); // 错题率进度条
			top1.setVisibility(View.GONE);
			top2.setVisibility(View.GONE);
			top3.setVisibility(View.GONE);
			break;
		case 2:
			top1.setVisibility(View.VISIBLE);
			top2.setVisibility(View.VISIBLE);
			top3.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Closes BaseActivity's progressDialog when it exists and is showing; every handled case in
	 * refresh ends with this call.
	 */
	private void dissmissProgressDialog() {
		if (progressDialog != null)
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
	}

	/**
	 * Linear search of Const.BUYED for the course code. A null or empty list gives false, and
	 * courseID must not be null because equals is called on it.
	 */
	private boolean isBuy(String courseID) {
		boolean result = false;
		if (Const.BUYED == null || Const.BUYED.size() == 0) {
			return result;
		}
		for (int i = 0; i < Const.BUYED.size(); i++) {

			if (courseID.equals(Const.BUYED.get(i))) {
				return true;
			}
		}

		return result;
	}

	/**
	 * Purchase prompt shown when a course is not bought. It cannot be cancelled and has no
	 * negative button; its positive button only closes it, and the caller restores the checked
	 * button itself.
	 */
	public void inidialog_nobook() {
		MyDialog my = new MyDialog(this);
		my.setTitle(getResources().getString(R.string.notice));
		my.setMessage(getResources().getString(R.string.areyousurebuy));
		my.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		my.setMessageSize(18);
		my.setCancelable(false);
		my.setNegativeButtonGone();
		my.show();
	}
}
