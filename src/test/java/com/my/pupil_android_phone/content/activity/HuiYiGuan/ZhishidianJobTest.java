/*
 * Robolectric tests for the 慧益馆 knowledge-point and exam-point tests, run against the backend that
 * Harness starts and with user "u8" signed in. Each test goes from MainActivity through
 * HuiYiGuanActivity to ZhishidianActivity and answers every question according to the view class
 * shown. It then checks the report intent, the archive counts, the saved trial count or the report
 * retry. openTest builds the screens in the order a pupil meets them, and answer waits until the
 * current question view is replaced or an activity is started. Const.BUYED and the "user_info"
 * preferences are static state that the tests share.
 */
package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.activity.MainActivity;
import com.my.pupil_android_phone.content.activity.DangAnGuan.DangAnGuanActivity;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.BlankFillSubmit;
import com.my.pupil_android_phone.content.view.CharpterLinearLayout;
import com.my.pupil_android_phone.content.view.JudgeParent;
import com.my.pupil_android_phone.content.view.MultFillSubmit;
import com.my.pupil_android_phone.content.view.SingleFill;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 慧益馆知识点/考点测试：从首页选章节，答题，到诊断报告；答案进档案馆；试用次数不小于 0。
 * 题库（stubs/backend/bank.json）：知识点 301 有 1001 单选 C(难度2)、1002 填空 -30(2)、1003 判断 1(1)、1004 多选 AC(3)、
 * 1005 单选 B(3)；考点 401 含知识点 301、302。答对升一级难度，答错降一级，答满 4 题结束。
 */
@RunWith(RobolectricTestRunner.class)
public class ZhishidianJobTest {

    @Before
    public void setUp() {
        Harness.startBackend();
        Harness.signIn("u8", "2");
    }

    @After
    public void tearDown() {
        // Const.BUYED is static, and the first test adds "02" to it, so clearing it keeps that
        // entry from reaching later tests.
        Const.BUYED.clear();
        Harness.stopBackend();
    }

    @Test
    public void knowledgePointTestFromHomeToReportReachesArchive() throws Exception {
        // Position 0 picks the first section of the first chapter.
        ZhishidianActivity z = openTest(R.id.btnZhishidian, 0);
        assertQuestion(z, SingleFill.class);
        // Trace through the bank: 1001 (difficulty 2) is answered C, which is right, so the next
        // question comes from difficulty 3. That is the multiple choice 1004, and AB is wrong
        // there, so difficulty drops back to 2. The blank 1002 then gets 5, also wrong, which
        // leaves difficulty 1. The judge question 1003 gets 1, which is right.
        answer(z, "C");
        assertQuestion(z, MultFillSubmit.class);
        answer(z, "AB");
        assertQuestion(z, BlankFillSubmit.class);
        answer(z, "5");
        assertQuestion(z, JudgeParent.class);
        answer(z, "1");
        // After the fourth answer the page starts the report screen instead of showing a fifth
        // question.
        Intent report = shadowOf(z).getNextStartedActivity();
        assertEquals(ZhenduanReportShareActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("html"), report.getStringExtra("html").endsWith("JS.html"));
        // The share screen is built from the same intent, so its WebView must load exactly the
        // html extra.
        ZhenduanReportShareActivity share = Robolectric.buildActivity(ZhenduanReportShareActivity.class, report).setup().get();
        assertEquals(report.getStringExtra("html"),
                shadowOf((WebView) share.findViewById(R.id.wvReport)).getLastLoadedUrl());
        assertTrue(z.isFinishing());
        assertEquals(0, laveCount());

        // 档案馆：4 道题的答案都到了后台，错 2 道，诊断 1 次
        Harness.settle();
        Const.BUYED.add("02");
        DangAnGuanActivity archive = Robolectric.buildActivity(DangAnGuanActivity.class).setup().get();
        // The archive fills its fields asynchronously, so an empty tvX17 means it has not loaded
        // yet.
        Harness.waitFor(() -> text(archive, R.id.tvX17).length() > 0);
        assertEquals("4", text(archive, R.id.tvX17));
        // Two wrong answers, AB and 5, from the trace above.
        assertEquals("2个", text(archive, R.id.tvX3));
        assertEquals("1个", text(archive, R.id.tvX2));
    }

    /**
     * 考点走 16/22。之前开过又退出的知识点测试不能顶替它被结束（否则报告一直等不到）；
     * 试用次数为 0 的试用用户做完仍是 0，不会变成 -1。
     */
    @Test
    public void examPointTestReachesReportAndTrialCountStaysAtZero() throws Exception {
        // The first Back shows a dialog. Cancelling it must leave the page running, and the
        // in-page back button must then ask again.
        ZhishidianActivity left = openTest(R.id.btnZhishidian, 0);
        Harness.pressBack(left);
        assertFalse(left.isFinishing());
        Harness.clickDialog(false);
        left.getMbtnBack().performClick();
        assertEquals(left.getString(R.string.areyousurestop), Harness.dialogMessage());
        Harness.clickDialog(true);
        assertTrue(left.isFinishing());

        ZhishidianActivity z = openTest(R.id.btnKaodian, 0);
        // Exam point 401 draws from sections 301 and 302. C, AC and B are the right answers to
        // 1001, 1004 and 1005.
        assertQuestion(z, SingleFill.class);
        answer(z, "C");
        assertQuestion(z, MultFillSubmit.class);
        answer(z, "AC");
        assertQuestion(z, SingleFill.class);
        answer(z, "B");
        assertQuestion(z, MultFillSubmit.class);
        answer(z, "BC");
        Intent report = shadowOf(z).getNextStartedActivity();
        assertNotNull("no report screen", report);
        assertTrue(report.getStringExtra("html"), report.getStringExtra("html").endsWith("JS.html"));
        assertEquals(0, laveCount());
    }

    /** 空的多选提交：提示未作答，留在本题；答对下一题更难；该难度没有题（exerciseId "0"）时不带难度再要一题 */
    @Test
    public void emptyMultipleChoiceStaysAndNextQuestionsFollowTheAnswers() throws Exception {
        ZhishidianActivity z = openTest(R.id.btnZhishidian, 0);
        answer(z, "C");
        View multi = question(z);
        assertEquals(MultFillSubmit.class, multi.getClass());
        // The same pause that answer() takes before it submits.
        Thread.sleep(600);
        multi.findViewById(R.id.btnConfirmAnswer).performClick();
        assertEquals(z.getString(R.string.areyousuresubmitnoanswer), Harness.dialogMessage());
        Harness.clickDialog(true);
        Harness.settle();
        // The very same view instance shows that no new question was loaded after the empty submit
        // was confirmed.
        assertSame(multi, question(z));
        assertFalse(z.isFinishing());

        answer(z, "AC");
        assertQuestion(z, SingleFill.class);
        // 难度 3 的题已答完：后台回 exerciseId "0"，页面再要一题，得到难度 2 的填空题
        answer(z, "B");
        assertQuestion(z, BlankFillSubmit.class);
        // Three answers are not enough to end the test, so no report may have started.
        assertNull(shadowOf(z).peekNextStartedActivity());
    }

    /** 报告未生成（success 不是 "1"）时一秒后再要；等过 55 秒提示网络异常，点确定再要，报告好了就打开 */
    @Test
    public void reportIsAskedAgainUntilReady() throws Exception {
        ZhishidianActivity z = openTest(R.id.btnZhishidian, 0);
        // 章节已保存的回复，而后台这次测试还没结束，报告未生成
        KnowledgeDto saved = new KnowledgeDto();
        saved.setSuccess("1");
        z.refresh(12, saved);
        Harness.settle();
        // A saved-chapter reply alone must not open the report or show a dialog while the backend
        // has none ready.
        assertNull(shadowOf(z).peekNextStartedActivity());
        assertNull(Harness.dialogMessage());

        // request_time is private in BaseActivity. Setting it to 56 puts it past the 55-second
        // limit, so the next one-second retry shows msg_no_net without a real wait.
        Field requestTime = BaseActivity.class.getDeclaredField("request_time");
        requestTime.setAccessible(true);
        requestTime.setInt(z, 56);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Harness.waitFor(() -> z.getString(R.string.msg_no_net).equals(Harness.dialogMessage()));
        assertFalse(z.isFinishing());

        // The test is ended on the backend first, so the retry that follows the dialog's OK finds
        // the report ready.
        backendPost("yiguan/setStuChapters.php", "userID=u8&bookID=201&kidID=301");
        Harness.clickDialog(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Harness.waitFor(() -> shadowOf(z).peekNextStartedActivity() != null);
        assertTrue(shadowOf(z).getNextStartedActivity().getStringExtra("html").endsWith("JS.html"));
        // Opening the report also finishes the question page.
        assertTrue(z.isFinishing());
    }

    // ---- helpers ----

    /** 首页 → 慧益馆章节（第一章展开）→ 点第 position 个节 → 答题页，等第一题出来 */
    private ZhishidianActivity openTest(int button, int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // The chapter screen is built from the intent that MainActivity started, not launched on
        // its own.
        HuiYiGuanActivity chapters = Robolectric.buildActivity(HuiYiGuanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        LinearLayout ll = (LinearLayout) chapters.findViewById(R.id.llCharpter);
        // Chapters load asynchronously, so rows appear only after the backend replies.
        Harness.waitFor(() -> ll.getChildCount() > 0);
        GridView grid = ((CharpterLinearLayout) ll.getChildAt(0)).getMyGridView();
        // The adapter's own view for the position is passed along, and the position is also used
        // as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ZhishidianActivity z = Robolectric.buildActivity(ZhishidianActivity.class,
                shadowOf(chapters).getNextStartedActivity()).setup().get();
        // The first question arrives asynchronously, so the test waits for it before returning.
        Harness.waitFor(() -> question(z) != null);
        return z;
    }

    private static View question(ZhishidianActivity z) {
        RelativeLayout rl = (RelativeLayout) z.findViewById(R.id.rlzhishidian);
        // The current question is the first child of rlzhishidian. The method returns null while
        // none is shown.
        return rl.getChildCount() == 0 ? null : rl.getChildAt(0);
    }

    private static void assertQuestion(ZhishidianActivity z, Class<?> type) {
        assertEquals(type, question(z).getClass());
    }

    /** 按题型作答并提交，等下一题或报告页 */
    private static void answer(ZhishidianActivity z, String ans) throws Exception {
        Thread.sleep(600);
        View q = question(z);
        submit(q, ans);
        // Either the question view is replaced or, after the last answer, an activity is started.
        // Checking for both covers every step, including the final one.
        Harness.waitFor(() -> question(z) != q || shadowOf(z).peekNextStartedActivity() != null);
    }

    private static void submit(View q, String ans) {
        Harness.fits(q);
        if (q instanceof SingleFill) {
            // Option views are found by a tag equal to the answer letter.
            q.findViewWithTag(ans).performClick();
        } else if (q instanceof MultFillSubmit) {
            // Each letter is clicked in turn, so "AC" clicks tag "A" and then tag "C" before
            // confirming.
            for (char c : ans.toCharArray()) {
                q.findViewWithTag(String.valueOf(c)).performClick();
            }
            q.findViewById(R.id.btnConfirmAnswer).performClick();
        } else if (q instanceof BlankFillSubmit) {
            LinearLayout blanks = (LinearLayout) q.findViewById(R.id.llBlanks);
            // Blanks are separated by "|". The limit -1 keeps trailing empty parts, so "a|" fills
            // two boxes and leaves the second one empty.
            String[] parts = ans.split("\\|", -1);
            for (int i = 0; i < parts.length; i++) {
                ((EditText) blanks.getChildAt(i)).setText(parts[i]);
            }
            q.findViewById(R.id.btnConfirmBlank).performClick();
        } else {
            // For judge questions, "1" selects yes and any other answer selects no.
            q.findViewById("1".equals(ans) ? R.id.rbyes : R.id.rbno).performClick();
            q.findViewById(R.id.btnConfirmAnswer).performClick();
        }
        // Runs the main-thread work that the clicks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 后台把这次测试结束（如同别处保存了章节） */
    private static void backendPost(String path, String body) throws Exception {
        // The base URL comes from the pupil.server system property, and the path is appended after
        // a "/".
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pupil.server") + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // Opening the input stream sends the form body and waits for the response, then the stream
        // is closed unread.
        c.getInputStream().close();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int laveCount() {
        // A missing key also reads as 0, so a 0 here does not by itself prove the value was
        // written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getInt("laveCount3", 0);
    }
}
