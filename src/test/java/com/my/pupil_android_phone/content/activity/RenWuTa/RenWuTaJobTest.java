/*
 * Drives the 任务塔 screens end to end against the Harness backend: the rows of the task list, the
 * English, math and Chinese task tests up to their report pages, the preview's examples and the
 * SOS course package. Each test starts in setUp, which signs in "rwt1", opens RenWuTaActivity and
 * waits until its list has an adapter. follow() chains screens by clicking a view, taking the
 * intent the shadow recorded and building that activity from it. Every screen built through
 * start() is kept in open so tearDown can destroy the ones still alive. Answers go in through
 * submit(), which waits after each click before the next question is read.
 */
package com.my.pupil_android_phone.content.activity.RenWuTa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.GuoZiJian.GuoZiJianVideoActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.ZhenduanReportEnglishActivity;
import com.my.pupil_android_phone.content.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** 任务塔: the task list, a task's test and report, the preview and the SOS course package. */
@RunWith(RobolectricTestRunner.class)
public class RenWuTaJobTest {
    /**
     * Controllers in start order; index 0 is always the list from setUp, which the first test
     * resumes, and the last entry is the most recently started screen.
     */
    private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();
    /**
     * The task list built in setUp; row() and click() both read from it.
     */
    private RenWuTaActivity list;

    @Before
    public void setUp() throws Exception {
        Harness.startBackend();
        Harness.signIn("rwt1", "2");
        list = start(RenWuTaActivity.class, null);
        // adapter() returns null until the XListView has an adapter, so this waits for the task
        // list reply; row() would otherwise fail on a null adapter.
        Harness.waitFor(() -> adapter(list) != null);
    }

    @After
    public void tearDown() {
        // RenWuTaZhishidianENActivity's timers stop on the report reply and on destroy (httpTimer)
        for (ActivityController<?> c : open) {
            // Controllers a test already destroyed itself (as the clock test does) are skipped
            // rather than destroyed a second time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        Harness.stopBackend();
    }

    @Test
    public void listAndEnglishTaskRunToItsReport() throws Exception {
        // pending, finished and expired rows, each with its text and icon
        View pending = row("预习：阅读与完形");
        assertEquals("李老师", text(pending, R.id.tvItemName));
        assertEquals("2024-09-01-2099-12-31", text(pending, R.id.tvItemTime));
        // The arguments are the button text, its left compound icon, the picture background, the
        // row background and the completion label; null requires the label to be GONE, while ""
        // (the expired row) requires it to be visible but empty.
        checkRow(pending, "去预习", R.drawable.img_qufuxi, R.drawable.yuxi, R.drawable.btnrenwuunfinish, null);
        checkRow(row("预习：词汇"), "看报告", R.drawable.img_report, R.drawable.yuxi, R.drawable.btnrenwufinish, "已完成");
        checkRow(row("复习：语法"), "已过期", R.drawable.img_guoqi, R.drawable.fuxi_out, R.drawable.bg_outdate, "");
        View sos = row("SOS：单项式");
        assertEquals("去测试", text(sos, R.id.btnRight));
        assertEquals("课程包", text(sos, R.id.btnPackage));

        // the pending type-4 English task: its five questions, then its report
        Activity test = follow(list, row("预习：阅读与完形").findViewById(R.id.btnRight));
        assertTrue(test instanceof RenWuTaZhishidianENActivity);
        // the task's instructions come first (the request's progress dialog is shown after them)
        Dialog notes = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals("本任务含阅读和完形，请认真作答。", ((TextView) notes.findViewById(R.id.tvDialogMessage)).getText().toString());
        notes.findViewById(R.id.btnDialogPositive).performClick();
        // "1/5" in tvJindu means the five questions have loaded and the first one is displayed in
        // rlMiddle.
        Harness.waitFor(() -> "1/5".equals(text(test, R.id.tvJindu)));
        ViewGroup q = (ViewGroup) test.findViewById(R.id.rlMiddle);
        q.findViewWithTag("B").performClick();                       // 2001 single: right
        // Each submit() waits after its click, so the next tag lookup in q finds the following
        // question's options rather than the old ones.
        submit(q, R.id.btnConfirmAnswer);
        q.findViewWithTag("A").performClick();                       // 2003 multiple: AC, right
        q.findViewWithTag("C").performClick();
        submit(q, R.id.btnConfirmAnswer);
        blank(q, 0).setText("boxs");                                 // 2002 blank: wrong
        submit(q, R.id.btnConfirmBlank);
        ViewGroup subs = (ViewGroup) q.findViewById(R.id.llRight);   // 2010 reading: B, C (one wrong)
        subs.getChildAt(0).findViewWithTag("B").performClick();
        subs.getChildAt(1).findViewWithTag("C").performClick();
        submit(q, R.id.btnSubmit);
        // llRight is looked up again because submitting the reading question replaced its views
        // with the cloze's; the old subs would still point at the reading sub-questions.
        subs = (ViewGroup) q.findViewById(R.id.llRight);             // 2011 cloze: all right
        String[] words = {"went", "saw", "happy"};
        for (int i = 0; i < 3; i++) {
            blank((ViewGroup) subs.getChildAt(i), 0).setText(words[i]);
        }
        submit(q, R.id.btnSubmit);
        Intent next = waitStarted(test);
        assertEquals(ZhenduanReportEnglishActivity.class.getName(), next.getComponent().getClassName());
        String html = next.getStringExtra("html");
        Activity report = start(ZhenduanReportEnglishActivity.class, next);
        // The report screen must load exactly the URL passed to it as the "html" extra.
        assertEquals(html, shadowOf((WebView) report.findViewById(R.id.wvReport)).getLastLoadedUrl());
        // 3/5 follows from the answers above: 2001, 2003 and 2011 are right; 2002 is wrong, and
        // 2010 counts as wrong because one of its two sub-answers is wrong.
        assertTrue(get(html), get(html).contains("答对：3/5"));

        // the answers were stored on the phone and sent (322) as five records, then cleared
        Harness.settle();
        assertNull(test.getSharedPreferences("answer_map", 0).getString("list", null));
        JSONArray subjects = new JSONObject(get(System.getProperty("pupil.server") + "/dangan/getTotalReport.php?userID=rwt1"))
                .getJSONArray("subjectReportDataList");
        String counts = "";
        for (int i = 0; i < subjects.length(); i++) {
            counts += subjects.getJSONObject(i).getString("name") + "=" + subjects.getJSONObject(i).getString("totalAnswerCount") + " ";
        }
        // Each subject adds "name=count " with a trailing space, so "01=5 " cannot match a count
        // such as 50.
        assertTrue(counts, counts.contains("01=5 "));
        // back on the list the task is finished
        open.get(0).pause().resume();
        Harness.waitFor(() -> "看报告".equals(text(row("预习：阅读与完形"), R.id.btnRight)));
    }

    @Test
    public void leavingATaskTestAsksFirstAndStopsItsClock() throws Exception {
        Activity test = follow(list, row("预习：阅读与完形").findViewById(R.id.btnRight));
        Harness.waitFor(() -> "1/5".equals(text(test, R.id.tvJindu)));
        // Back only asks for confirmation; the screen does not finish until the positive button is
        // clicked.
        Harness.pressBack(test);
        assertEquals(test.getString(R.string.areyousurestop), Harness.dialogMessage());
        assertFalse(test.isFinishing());
        Harness.clickDialog(true);
        assertTrue(test.isFinishing());
        // The test screen is the last controller opened, and it is destroyed here, so tearDown
        // skips it.
        open.get(open.size() - 1).pause().stop().destroy();
        String shown = text(test, R.id.renwuta_time);
        // If the clock still ticked after destroy, tvTime would change within 1.2 s; the text must
        // stay the same.
        Thread.sleep(1200);
        Harness.settle();
        assertEquals(shown, text(test, R.id.renwuta_time));
    }

    @Test
    public void finishedTaskOpensItsReportAndExpiredTaskOnlySaysSo() throws Exception {
        // click() returns the intent the list started, so the math row's report intent is read
        // without starting that screen.
        Intent math = click(row("复习：数轴"), R.id.btnRight);
        assertEquals(ZhenduanReportEnglishActivity.class.getName(), math.getComponent().getClassName());
        String url = math.getStringExtra("html");
        assertTrue(url, url.endsWith("JS.html"));
        Intent english = click(row("预习：词汇"), R.id.btnRight);
        // A finished English task's report URL ends in /report/<digits>.html, while the math one
        // ends in JS.html.
        assertTrue(english.getStringExtra("html"), english.getStringExtra("html").matches(".*/report/\\d+\\.html"));

        click(row("复习：语法"), R.id.btnRight);
        assertEquals("任务已过期", ShadowToast.getTextOfLatestToast());
        // Earlier clicks have already taken their intents off the queue, so null here means the
        // expired row started nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void previewAnswersExamplesThenMathTestReachesItsReport() throws Exception {
        Activity yuxi = follow(list, row("预习：正数和负数").findViewById(R.id.btnRight));
        assertTrue(yuxi instanceof RenWuTaYuXiActivity);
        ViewGroup videos = (ViewGroup) yuxi.findViewById(R.id.llVideos);
        assertEquals("生活中的负数", ((TextView) videos.getChildAt(1)).getText().toString());
        ListView examples = (ListView) yuxi.findViewById(R.id.lvExample);
        // The examples arrive in a later reply, so the ListView has no adapter at first.
        Harness.waitFor(() -> examples.getAdapter() != null);
        ViewGroup single = (ViewGroup) examples.getAdapter().getView(0, null, examples);
        single.findViewById(R.id.btnConfirmAnswer).performClick();
        // Submitting with no option chosen gives a warning toast, and the same row can still take
        // an answer afterwards.
        assertEquals("您还没有作答，请选择答案后再提交", ShadowToast.getTextOfLatestToast());
        single.findViewWithTag("C").performClick();
        single.findViewById(R.id.btnConfirmAnswer).performClick();
        assertEquals("回答正确", ShadowToast.getTextOfLatestToast());
        // the single's row, recycled for the second example, shows that example
        ViewGroup blank = (ViewGroup) examples.getAdapter().getView(1, single, examples);
        // The blank example counts "30" as wrong; the test later answers "-30" in a blank of the
        // math test.
        blank(blank, 0).setText("30");
        blank.findViewById(R.id.btnConfirmBlank).performClick();
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast());

        // the test of this math task: RenWuTaZhishidianActivity, then the task report
        Activity test = follow(yuxi, yuxi.findViewById(R.id.btnGoTest));
        assertTrue(test instanceof RenWuTaZhishidianActivity);
        Harness.waitFor(() -> "1/4".equals(text(test, R.id.tvJindu)));
        ViewGroup q = (ViewGroup) test.findViewById(R.id.rlMiddle);
        q.findViewWithTag("C").performClick();
        submit(q, R.id.btnConfirmAnswer);
        blank(q, 0).setText("-30");
        submit(q, R.id.btnConfirmBlank);
        q.findViewById(R.id.rbyes).performClick();
        submit(q, R.id.btnConfirmAnswer);
        q.findViewWithTag("A").performClick();
        submit(q, R.id.btnConfirmAnswer);
        Intent next = waitStarted(test);
        assertEquals(ZhenduanReportEnglishActivity.class.getName(), next.getComponent().getClassName());
        // Three of the four answers given above must be counted right in the report.
        assertTrue(get(next.getStringExtra("html")).contains("答对：3/4"));
    }

    @Test
    public void chineseTaskPreviewsItsReadingThenItsTestReachesItsReport() throws Exception {
        Activity yuxi = follow(list, row("预习：春（阅读）").findViewById(R.id.btnRight));
        ListView examples = (ListView) yuxi.findViewById(R.id.lvExample);
        Harness.waitFor(() -> examples.getAdapter() != null);
        // the preview's example keeps all three kinds of sub-question
        View example = examples.getAdapter().getView(0, null, examples);
        // All three kinds of sub-question of the reading example must be present as children of
        // llRight.
        assertEquals(3, ((ViewGroup) example.findViewById(R.id.llRight)).getChildCount());

        Activity test = follow(yuxi, yuxi.findViewById(R.id.btnGoTest));
        Harness.waitFor(() -> "1/1".equals(text(test, R.id.tvJindu)));
        ViewGroup q = (ViewGroup) test.findViewById(R.id.rlMiddle);
        ViewGroup subs = (ViewGroup) q.findViewById(R.id.llRight);  // 7002: A right, C wrong
        subs.getChildAt(0).findViewWithTag("A").performClick();
        subs.getChildAt(1).findViewWithTag("C").performClick();
        submit(q, R.id.btnSubmit);
        String report = get(waitStarted(test).getStringExtra("html"));
        // One wrong sub-answer makes the single question wrong, giving 0/1, and the report line
        // for 7002 lists both sub-answers with the wrong mark.
        assertTrue(report, report.contains("答对：0/1") && report.contains("7002：A；C 错"));
    }

    @Test
    public void sosPackageShowsAnswerExplanationAndVideos() throws Exception {
        Activity pkg = follow(list, row("SOS：单项式").findViewById(R.id.btnPackage));
        ListView rows = (ListView) pkg.findViewById(R.id.lvPackage);
        // The package rows also arrive in a later reply; the waitFor holds until all four have
        // been added.
        Harness.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        View first = rows.getAdapter().getView(0, null, rows);
        // the explanation button shows only for a row that has one (the second has none)
        assertEquals(View.VISIBLE, first.findViewById(R.id.package_rb_jiexi).getVisibility());
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.package_rb_jiexi).getVisibility());

        WebView panel = (WebView) first.findViewById(R.id.package_webview_jiexi);
        // Answer and explanation load into the same WebView, each loading the file for question
        // 1011 with the matching suffix.
        first.findViewById(R.id.package_rb_answer).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(shadowOf(panel).getLastLoadedUrl().endsWith("/q/1011_answer.html"));
        first.findViewById(R.id.package_rb_jiexi).performClick();
        assertTrue(shadowOf(panel).getLastLoadedUrl().endsWith("/q/1011_jiexi.html"));

        // Choosing the videos hides the WebView panel and shows the row's video list instead.
        first.findViewById(R.id.package_rb_shipin).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        ListView videos = (ListView) first.findViewById(R.id.package_listview_video);
        assertEquals(View.VISIBLE, videos.getVisibility());
        View video = videos.getAdapter().getView(0, null, videos);
        assertEquals("单项式的系数", ((TextView) video.findViewById(android.R.id.text1)).getText().toString());
        // Clicking the first video must start a player intent that carries the video's cc_id.
        videos.performItemClick(video, 0, 0);
        Intent play = shadowOf(pkg).getNextStartedActivity();
        assertEquals("cc_v601", play.getStringExtra("cc_id"));
        // The player built from that intent shows the video's name and hides btnPlay.
        Activity player = start(GuoZiJianVideoActivity.class, play);
        assertEquals("单项式的系数", text(player, R.id.tvVideoName));
        assertEquals(View.GONE, player.findViewById(R.id.btnPlay).getVisibility());
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c.get();
    }

    /**
     * XListView wraps its adapter in a HeaderViewListAdapter, and this unwraps it; it returns null
     * while no adapter has been set.
     */
    private static ListAdapter adapter(RenWuTaActivity a) {
        HeaderViewListAdapter h = (HeaderViewListAdapter) ((XListView) a.findViewById(R.id.xlvRenWuTa)).getAdapter();
        return h == null ? null : h.getWrappedAdapter();
    }

    /**
     * Each row is rendered anew with no convertView, so it reflects the adapter's current data.
     * With duplicate titles the first row wins, and a missing title throws AssertionError.
     */
    private View row(String title) {
        XListView lv = (XListView) list.findViewById(R.id.xlvRenWuTa);
        ListAdapter a = adapter(list);
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            if (title.equals(text(v, R.id.tvItemTitle))) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void checkRow(View row, String button, int icon, int pic, int bg, String label) {
        TextView right = (TextView) row.findViewById(R.id.btnRight);
        assertEquals(button, right.getText().toString());
        // Index 0 of getCompoundDrawables() is the left drawable.
        assertEquals(icon, res(right.getCompoundDrawables()[0]));
        assertEquals(pic, res(row.findViewById(R.id.iv_yuxi_pic).getBackground()));
        assertEquals(bg, res(row.findViewById(R.id.rlRenwuItem).getBackground()));
        View tv = row.findViewById(R.id.tv_yuxi_complite);
        assertEquals(label == null ? View.GONE : View.VISIBLE, tv.getVisibility());
        if (label != null) {
            assertEquals(label, ((TextView) tv).getText().toString());
        }
    }

    private static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * root may be an Activity or a View, and the found view must be a TextView.
     */
    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns the i-th EditText inside the question's llBlanks.
     */
    private static EditText blank(ViewGroup q, int i) {
        return (EditText) ((ViewGroup) q.findViewById(R.id.llBlanks)).getChildAt(i);
    }

    /**
     * Clicks, runs Harness.settle, then pauses 600 ms so the later lookups see the next question.
     */
    private static void submit(View q, int button) throws Exception {
        View b = q.findViewById(button);
        Harness.fits(b);
        b.performClick();
        Harness.settle();
        Thread.sleep(600);
    }

    /**
     * Returns the intent the click started on the list, or null if it started none.
     */
    private Intent click(View row, int button) {
        row.findViewById(button).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Clicks a view of a screen and starts the screen it opens. */
    private Activity follow(Activity from, View button) throws Exception {
        button.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * A one-element array carries the intent out of the lambda. The intent has to be kept because
     * getNextStartedActivity removes it from the queue.
     */
    private static Intent waitStarted(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        Harness.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The "\\A" delimiter makes the whole body one token; an empty body makes next() throw
     * NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
