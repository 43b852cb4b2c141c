/*
 * End-to-end tests of the archive screen, DangAnGuanActivity, run under Robolectric against a
 * BackendServer started for each test. Screens are reached by clicking a view and then building
 * the next activity from the intent that the click recorded. Replies arrive on a worker thread, so
 * Harness.waitFor runs the main looper until the expected view state appears. Const.BUYED and
 * HUIYIGUAN_ORDER_ID are static and shared with the app code, so setUp and tearDown reset them.
 */
package com.my.pupil_android_phone.content.activity.DangAnGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.EnUpgradeActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.HuiYiGuanActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.UpGradeTotalActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.ZhenduanReportShareActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.ZhishidianActivity;
import com.my.pupil_android_phone.content.activity.MainActivity;
import com.my.pupil_android_phone.content.dto.UpGradeDto;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.Utils;
import com.my.pupil_android_phone.content.view.CharpterLinearLayout;
import com.my.pupil_android_phone.content.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 档案馆: total report, wrong questions and their explanation, upgrades, report lists by pages of 6. */
@RunWith(RobolectricTestRunner.class)
public class DangAnGuanJobTest {
    /**
     * Sent as userID in every request and stored by signIn, so every server record written here
     * belongs to the same pupil.
     */
    private static final String USER = "u9";

    @Before
    public void setUp() {
        Harness.startBackend();
        Harness.signIn(USER, "2");
        // Each test starts with nothing bought; tests that need courses add their ids.
        Const.BUYED.clear();
        Const.HUIYIGUAN_ORDER_ID = "";
    }

    @After
    public void tearDown() {
        // Cleared again so course ids added here do not carry into later tests in the same JVM.
        Const.BUYED.clear();
        Harness.stopBackend();
    }

    @Test
    public void finishedTestShowsInArchiveDownToTheExplanation() throws Exception {
        // 慧益馆 → chapter screen → first knowledge point → four answers (the single choice "A" is wrong)
        Activity hyg = next(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.btnZhishidian, HuiYiGuanActivity.class);
        // Chapters are filled from a server reply, so the test waits for at least one chapter row.
        ViewGroup chapters = (ViewGroup) hyg.findViewById(R.id.llCharpter);
        Harness.waitFor(() -> chapters.getChildCount() > 0);
        AbsListView grid = ((CharpterLinearLayout) chapters.getChildAt(0)).getMyGridView();
        // Position 0 picks the first knowledge point of the first chapter; the click records the
        // intent used to build ZhishidianActivity.
        grid.performItemClick(null, 0, 0);
        ZhishidianActivity test = Robolectric.buildActivity(ZhishidianActivity.class, shadowOf(hyg).getNextStartedActivity()).setup().get();
        ViewGroup rl = (ViewGroup) test.findViewById(R.id.rlzhishidian);
        View shown = null;
        for (int i = 0; i < 4; i++) {
            // before must be effectively final for the lambda. Comparing against it waits until
            // the next question has replaced the one just answered.
            final View before = shown;
            Harness.waitFor(() -> rl.getChildCount() > 0 && rl.getChildAt(0) != before);
            shown = rl.getChildAt(0);
            Thread.sleep(600);
            answer(shown);
        }
        // The test screen finishing marks the end of the run; the archive is opened only after
        // that.
        Harness.waitFor(test::isFinishing);

        DangAnGuanActivity dag = openArchive();
        String screen = Harness.screen(dag);
        // The finished run counts as one set, with one knowledge point left to improve.
        assertTrue(screen, screen.contains("1套") && screen.contains("尚有1个知识点待提升"));
        Harness.clickDialog(true); // nothing bought: the buy dialog
        dag.findViewById(R.id.btnWrongNote).performClick();
        TextView rate = (TextView) dag.findViewById(R.id.tv_cuotilv);
        // One wrong answer of four gives 错题率 1/4, and the three right ones give the 75% figure.
        Harness.waitFor(() -> rate.getText().toString().equals("错题率 1/4"));
        screen = Harness.screen(dag);
        assertTrue(screen, screen.contains("75%") && screen.contains("第一章 有理数") && screen.contains("错题 1/4"));

        Activity list = next(dag, R.id.btn_whole_list, CuotiWholeListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lvCuoti);
        Harness.waitFor(() -> lv.getAdapter() != null);
        // Only the wrong single choice is listed, so the whole list has exactly one row.
        assertEquals(1, lv.getAdapter().getCount());
        // getView builds the row outside the list, so the click on the row view itself must start
        // the explanation screen.
        lv.getAdapter().getView(0, null, lv).performClick();
        Activity jiexi = Robolectric.buildActivity(CuotiJiexiActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The explanation shows the pupil's answer A and loads question 1001 and its answer page.
        assertTrue(Harness.screen(jiexi).contains("你的答案：A"));
        assertTrue(loaded(jiexi, R.id.wvQuestion).endsWith("/q/1001.html"));
        assertTrue(loaded(jiexi, R.id.wvAnswer).endsWith("/q/1001_answer.html"));
    }

    @Test
    public void boughtCoursesListUpgradesAndOpenTheirScreens() throws Exception {
        // Both course ids count as bought for this test.
        Const.BUYED.add("01");
        Const.BUYED.add("02");
        DangAnGuanActivity dag = openArchive();
        // One diagnosis per course, each with its own kid, gives each upgrade list a row to show.
        diagnosis(dag, "01", "990101");
        diagnosis(dag, "02", "301");
        dag.findViewById(R.id.btnUpGrade).performClick();
        XListView xlv = (XListView) dag.findViewById(R.id.xlvUpGrade);
        // The upgrade tab opens on the list whose row leads to EnUpgradeActivity; rows counts data
        // rows only.
        Harness.waitFor(() -> rows(xlv) == 1);
        fillsBelowTabs(dag, R.id.llUpGrade);
        // Item 1 is the first data row, because position 0 of the wrapping adapter is the header.
        UpGradeDto en = (UpGradeDto) xlv.getAdapter().getItem(1);
        row(xlv).performClick();
        Intent it = shadowOf(dag).getNextStartedActivity();
        assertEquals(EnUpgradeActivity.class.getName(), it.getComponent().getClassName());
        Activity enUp = Robolectric.buildActivity(EnUpgradeActivity.class, it).setup().get();
        assertEquals(en.getUrl_zhshi(), loaded(enUp, R.id.wvEnUpgrade));
        assertFalse(enUp.findViewById(R.id.rbZhiLiao).isEnabled());

        dag.findViewById(R.id.btnUpGradeMath).performClick();
        // The maths tab reuses the same XListView, so the wait also checks the course id to be
        // sure the new reply has replaced the English one.
        Harness.waitFor(() -> rows(xlv) == 1 && "02".equals(((UpGradeDto) xlv.getAdapter().getItem(1)).getCourseid()));
        View row = row(xlv);
        assertTrue(Harness.texts(row).contains("知识点：正负数的意义"));
        row.performClick();
        Activity up = Robolectric.buildActivity(UpGradeTotalActivity.class, shadowOf(dag).getNextStartedActivity()).setup().get();
        Harness.waitFor(() -> loaded(up, R.id.wvReport) != null);
        assertTrue(loaded(up, R.id.wvReport).endsWith("/report/" + Const.HUIYIGUAN_DID + ".html"));
        // practice again: the knowledge point the row set up
        ZhishidianActivity again = (ZhishidianActivity) next(up, R.id.btnAgain, ZhishidianActivity.class);
        Harness.waitFor(() -> ((ViewGroup) again.findViewById(R.id.rlzhishidian)).getChildCount() > 0);
        assertEquals("301", Const.HUIYIGUAN_ORDER_ID);
    }

    @Test
    public void totalReportShowsTheFirstBoughtCourse() throws Exception {
        // English ("01") is bought but gets no diagnosis, while maths gets one. The archive must
        // still open on English, whose figure then reads 0.
        Const.BUYED.add("01");
        Const.BUYED.add("02");
        diagnosis(openArchive(), "02", "301");
        // Lets the diagnosis requests finish before a second archive screen opens.
        Harness.settle();
        DangAnGuanActivity dag = openArchive();
        assertTrue(((RadioButton) dag.findViewById(R.id.btnTotalReportEnglish)).isChecked());
        assertEquals("0", ((TextView) dag.findViewById(R.id.tvX11)).getText().toString());
    }

    @Test
    public void reportListsPageBySixAndHintOnlyAnEmptyFirstPage() throws Exception {
        DangAnGuanActivity dag = openArchive();
        // Nothing is bought here, so the buy dialog is answered first to reach the tabs.
        Harness.clickDialog(true);
        dag.findViewById(R.id.btnZhenDuanReport).performClick();
        View hint = dag.findViewById(R.id.tv_noReport);
        // With no diagnosis yet, the first page is empty and the no-report hint shows.
        Harness.waitFor(() -> hint.getVisibility() == View.VISIBLE);

        // Seven diagnoses are one more than a page of six, so a second page of one row exists.
        for (int i = 0; i < 7; i++) {
            diagnosis(dag, "02", "301");
        }
        for (int i = 0; i < 5; i++) { // the stand-in's pupil has finished task 502 already: 6 task reports
            taskReport(dag);
        }
        XListView xlv = (XListView) dag.findViewById(R.id.xlvZhenDuan);
        // Position 0 of the adapter is XListView's header TextView, and clicking it calls
        // onRefresh.
        header(xlv).performClick(); // refresh
        Harness.waitFor(() -> rows(xlv) == 6);
        fillsBelowTabs(dag, R.id.llZhenDuanReport);
        assertEquals(View.GONE, hint.getVisibility());
        // A full first page leaves the footer in place for loading more.
        assertEquals(1, xlv.getFooterViewsCount());
        footer(xlv).performClick(); // load more
        // Loading more appends the seventh row; with no further page the footer is gone.
        Harness.waitFor(() -> rows(xlv) == 7);
        assertEquals(0, xlv.getFooterViewsCount());
        // A refresh replaces the list with the first page again, back to six rows.
        header(xlv).performClick();
        Harness.waitFor(() -> rows(xlv) == 6);
        // Item 1 is the top data row, the newest report, whose url the share screen must receive
        // as the "html" extra.
        UpGradeDto newest = (UpGradeDto) xlv.getAdapter().getItem(1);
        row(xlv).performClick();
        Intent it = shadowOf(dag).getNextStartedActivity();
        assertEquals(ZhenduanReportShareActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(newest.getUrl(), it.getStringExtra("html"));
        // The share screen is built from the intent alone, and no text on it may read "null".
        String report = Harness.screen(Robolectric.buildActivity(ZhenduanReportShareActivity.class, it).setup().get());
        assertFalse(report, report.contains("null")); // the list hands on no level

        // task reports: a full first page, then an empty second page shows no hint
        dag.findViewById(R.id.btnTaskReport).performClick();
        // The task tab reuses the same list view; six task reports fill its first page exactly.
        Harness.waitFor(() -> rows(xlv) == 6);
        footer(xlv).performClick();
        // The second page comes back empty. That removes the footer, but it must not show the
        // hint, because six rows are still listed.
        Harness.waitFor(() -> xlv.getFooterViewsCount() == 0);
        // Lets any late reply arrive before the row count and hint are checked.
        Harness.settle();
        assertEquals(6, rows(xlv));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void nothingBoughtRefusesTheUpgradeTab() throws Exception {
        DangAnGuanActivity dag = openArchive();
        String buy = dag.getString(R.string.areyousurebuy);
        // Opening the archive with nothing bought brings up the buy message at once.
        assertEquals(buy, Harness.dialogMessage());
        Harness.clickDialog(true);
        dag.findViewById(R.id.btnUpGrade).performClick();
        // The upgrade tab is refused with the same dialog, and the selection stays on the total
        // report.
        assertEquals(buy, Harness.dialogMessage());
        assertFalse(((RadioButton) dag.findViewById(R.id.btnUpGrade)).isChecked());
        assertTrue(((RadioButton) dag.findViewById(R.id.btnTotalReport)).isChecked());
        assertEquals(View.GONE, dag.findViewById(R.id.llUpGrade).getVisibility());

        // a bought course but an unregistered user: the register dialog instead
        Harness.signIn(USER, "12");
        // usertype "12" was just stored by signIn. With "02" bought the buy check passes, so the
        // register dialog comes up instead.
        Const.BUYED.add("02");
        DangAnGuanActivity dag2 = openArchive();
        dag2.findViewById(R.id.btnUpGrade).performClick();
        assertEquals(dag.getString(R.string.areyousurebecomeregister), Harness.dialogMessage());
        assertEquals(View.GONE, dag2.findViewById(R.id.llUpGrade).getVisibility());
    }

    @Test
    public void refusedEnglishLeavesWholeListOnTheCourseShown() throws Exception {
        DangAnGuanActivity dag = openArchive();
        // Dismisses the buy dialog shown on opening.
        Harness.clickDialog(true);
        // a wrong answer recorded on the phone and sent as the answer screens send it (322)
        JSONObject record = new JSONObject().put("userID", USER).put("course_id", "02").put("exerciseId", "1001")
                .put("type", "3").put("answer", "A").put("result", Const.RESULT_WRONG).put("kids", "301");
        Utils.writeInfo(dag, "answer_map", params("list", new JSONArray().put(record)), true);
        // Sends the stored answer_map, so the wrong notes hold one entry for course "02".
        dag.sendResultToDangAnGuan();
        dag.findViewById(R.id.btnWrongNote).performClick();
        View whole = dag.findViewById(R.id.rl_btnWholeList);
        // Waits for the wrong-note reply to make the whole-list button visible.
        Harness.waitFor(() -> whole.getVisibility() == View.VISIBLE);

        // English is not bought, so this tab is refused and the maths tab stays checked.
        dag.findViewById(R.id.btnTotalReportEnglish).performClick();
        assertTrue(((RadioButton) dag.findViewById(R.id.btnTotalReportMath)).isChecked());
        Activity list = next(dag, R.id.btn_whole_list, CuotiWholeListActivity.class);
        // The whole list must open on the course still checked, "02", and not on the refused one.
        assertEquals("02", list.getIntent().getStringExtra("course"));
    }

    // ---- helpers ----

    /** Clicks a view of the screen and opens the screen it starts. */
    private static Activity next(Activity from, int id, Class<? extends Activity> c) {
        // The click only records an intent. getNextStartedActivity takes it from the queue, and
        // the class check fails the test if a different screen was started.
        from.findViewById(id).performClick();
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), it.getComponent().getClassName());
        // setup runs the new screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(c, it).setup().get();
    }

    private static DangAnGuanActivity openArchive() throws Exception {
        // A fresh MainActivity each time provides the archive button to click.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DangAnGuanActivity dag = (DangAnGuanActivity) next(main, R.id.btnDangAnGuan, DangAnGuanActivity.class);
        TextView total = (TextView) dag.findViewById(R.id.tvX2);
        // tvX2 filled means the total report reply has arrived; settle then lets the remaining
        // requests finish.
        Harness.waitFor(() -> total.getText().length() > 0);
        Harness.settle();
        return dag;
    }

    /** Answers as the pupil: single "A", multiple "A"+"C", judge yes, blank "-30". */
    private static void answer(View q) {
        // The question view's tag names its type. Any other tag is treated as a fill-in question:
        // "-30" goes into the first box of llBlanks and btnConfirmBlank is pressed.
        Object tag = q.getTag();
        if ("singlefill".equals(tag)) {
            q.findViewWithTag("A").performClick();
        } else if ("multfillsubmit".equals(tag)) {
            q.findViewWithTag("A").performClick();
            q.findViewWithTag("C").performClick();
            q.findViewById(R.id.btnConfirmAnswer).performClick();
        } else if ("judgeparent".equals(tag)) {
            q.findViewById(R.id.rbyes).performClick();
            q.findViewById(R.id.btnConfirmAnswer).performClick();
        } else {
            ((EditText) ((ViewGroup) q.findViewById(R.id.llBlanks)).getChildAt(0)).setText("-30");
            q.findViewById(R.id.btnConfirmBlank).performClick();
        }
    }

    /** A diagnosis as ZhishidianActivity sends it: started (10) and closed (12). */
    private static void diagnosis(BaseActivity screen, String course, String kid) {
        // Both requests go through the screen's own getData with the same kid for the start and
        // the close, and examCode is sent empty.
        screen.getData(params("userID", USER, "courseID", course, "df", "2", "examCode", "", "kid", kid), 10);
        screen.getData(params("userID", USER, "kidID", kid), 12);
    }

    /** A finished task test (326) as the task screen sends it. */
    private static void taskReport(BaseActivity screen) throws Exception {
        // getData_new receives the list as a JSONArray inside the map: one answer, exercise 1001
        // with answer "C" and result "1".
        screen.getData_new(params("userID", USER, "renwuType", "1", "renwuID", "501", "zhenduanType", "1", "did", "0",
                "time", "0", "list", new JSONArray().put(new JSONObject().put("exerciseId", "1001").put("answer", "C")
                        .put("result", "1"))), 326);
    }

    /** At both sizes the list tab takes the screen below the tabs, and each tab label shows on one line. */
    private static void fillsBelowTabs(DangAnGuanActivity dag, int tab) {
        // The tab buttons share one parent, whose bottom edge is where a list tab must begin.
        ViewGroup tabs = (ViewGroup) dag.findViewById(R.id.btnTotalReport).getParent();
        View shown = dag.findViewById(tab);
        for (int[] size : Harness.SIZES) {
            Harness.layOut(dag.getWindow().getDecorView(), size);
            // shown must start right below the tabs and end at its parent's bottom, so nothing
            // sits between or beneath.
            assertEquals(tabs.getBottom(), shown.getTop());
            assertEquals(((View) shown.getParent()).getHeight(), shown.getBottom());
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // getLayout is set by the layout pass just run; a wrapped label would count two
                // lines.
                assertEquals(1, ((TextView) tabs.getChildAt(i)).getLayout().getLineCount());
            }
        }
    }

    private static HashMap<String, Object> params(Object... kv) {
        HashMap<String, Object> m = new HashMap<String, Object>();
        // Arguments come as key, value pairs, and each key is cast to String.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static int rows(XListView xlv) {
        // The wrapped adapter counts data rows only: with the header and footer added, an adapter
        // count of 8 means 6 rows.
        return ((HeaderViewListAdapter) xlv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(XListView xlv) {
        // A fresh view for the first data row, built without attaching it to the list.
        return ((HeaderViewListAdapter) xlv.getAdapter()).getWrappedAdapter().getView(0, null, xlv);
    }

    private static View header(XListView xlv) {
        // Position 0 of the wrapping adapter returns the header view itself.
        return xlv.getAdapter().getView(0, null, xlv);
    }

    private static View footer(XListView xlv) {
        // The last adapter position is the footer only while one is attached.
        return xlv.getAdapter().getView(xlv.getAdapter().getCount() - 1, null, xlv);
    }

    private static String loaded(Activity a, int webView) {
        // The URL of the last loadUrl call on that WebView, as the Robolectric shadow recorded it,
        // or null if nothing was loaded.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }
}
