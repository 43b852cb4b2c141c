package com.my.pupil_android_phone.content.activity.LianGongFang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.All_Blank;
import com.my.pupil_android_phone.content.view.CharpterLinearLayout;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 练功房 English practice: chapter screen -> ChallengeENActivity -> report, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeENJobTest {
    private HttpServer proxy;
    /** Requests the backend got: "path?body". */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        Harness.startBackend();
        // Pass every request through to the stand-in, keeping a copy of what was sent.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            sent.add(ex.getRequestURI().getPath() + "?" + buf.toString("UTF-8"));
            ex.setStreams(new ByteArrayInputStream(buf.toByteArray()), null);
            Harness.backend.handle(ex);
        });
        proxy.start();
        System.setProperty("pupil.server", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/ifdood_dev01/v2");
        Harness.signIn("lgf_new", "2");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        proxy.stop(0);
        Harness.stopBackend();
    }

    /** A new trial user does three practice sets (six question types, a cloze and a listening one among them) to their reports. */
    @Test
    public void practiceSetsRunFromChapterScreenToReport() throws Exception {
        // 词汇基础: single choice, blank, multiple choice (the last page submits at once)
        ChallengeENActivity a = open("990101");
        tap(page(a), "B");
        tap(page(a), R.id.btnConfirmAnswer);
        // switching apps, and Back that is then cancelled, keep the practice and its answers
        opened.get(opened.size() - 1).pause().resume();
        Harness.pressBack(a);
        assertEquals(a.getString(R.string.areyousurestop), Harness.dialogMessage());
        assertFalse(a.isFinishing());
        Harness.clickDialog(false);
        fill(page(a), "boxes");
        tap(page(a), R.id.btnConfirmBlank);
        tap(page(a), "A");
        tap(page(a), R.id.btnConfirmAnswer);
        String r = report(a);
        assertTrue(r, r.contains("第1题 ✓✓✗\n答对 2 题"));
        JSONArray list = new JSONArray(last("sendExerciseResultlist.php", "list"));
        assertEquals(3, list.length());
        assertEquals("2002", list.getJSONObject(1).getString("exerciseId"));
        assertEquals("boxes", list.getJSONObject(1).getString("answer"));

        // 听力训练: listening, then video
        a = open("990301");
        tap(sub(a, 0), "C");
        tap(sub(a, 1), "B");
        tap(page(a), R.id.btnConfirmAnswer);
        tap(sub(a, 0), "A");
        fill(sub(a, 1), "library");
        tap(page(a), R.id.btnConfirmAnswer);
        Harness.clickDialog(true);
        r = report(a);
        assertTrue(r, r.contains("第1题 ✓✓\n第2题 ✓✓\n答对 4 题"));

        // 完形训练: a cloze of three blanks
        a = open("990501");
        fill(page(a), "went", "saw", "happy");
        tap(page(a), R.id.btnSubmit);
        Harness.clickDialog(true);
        r = report(a);
        assertTrue(r, r.contains("第1题 ✓✓✓\n答对 3 题") && r.contains("第1题 解析"));
        assertEquals(3, count("setScore.php"));
        assertEquals(3, count("setTime.php"));
        assertEquals(3, count("sendExerciseResultlist.php"));
    }

    /** Writing: self-assessment on each rated page, then the trial check decides whether the report opens. */
    @Test
    public void writingSetSelfAssessmentThenTrialCheck() throws Exception {
        ChallengeENActivity a = writeAndSubmit();
        assertEquals("体验次数已用光，请及时购买正式版本", Harness.dialogMessage());
        // each rated page is sent with its own rating, the written page in between with its answer
        assertTrue(sent(), sent().matches("2012=1 2013=\\d 2014=2 "));
        Harness.settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // 提交 → 确定 again ends as the first time: the same pages sent, the trial message, no report
        Harness.clickDialog(true);
        tap(page(a), R.id.btn_Submit_Self22);
        Harness.clickDialog(true);
        assertEquals("体验次数已用光，请及时购买正式版本", Harness.dialogMessage());
        Harness.waitFor(() -> count("sendExerciseResultlist.php") == 2);
        assertTrue(sent(), sent().matches("2012=1 2013=\\d 2014=2 "));
        Harness.settle();
        assertNull(shadowOf(a).getNextStartedActivity());

        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().putInt("laveCount4", 1).commit();
        a = writeAndSubmit();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LianGongFangReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getInt("laveCount4", -1));
        Harness.settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        String r = Harness.screen(Robolectric.buildActivity(LianGongFangReportActivity.class, next).setup().get());
        assertTrue(r, r.contains("第1题 13分 8分 \n答对 0 题"));
    }

    /** total_right of 221 for the three shapes of the page results; a cloze with a wrong blank is wrong. */
    @Test
    public void rightCountRules() throws Exception {
        // one entry of several results: each right one counts
        ChallengeENActivity a = open("990501");
        fill(page(a), "went", "see", "happy");
        tap(page(a), R.id.btnSubmit);
        assertEquals(Const.RESULT_WRONG, ((All_Blank) page(a)).getResult());
        Harness.clickDialog(true);
        assertTrue(report(a).contains("第1题 ✓✗✓"));
        assertEquals("2", last("setTime.php", "total_right"));

        // several entries of several results: an entry counts once, when none is wrong
        a = open("990301");
        tap(sub(a, 0), "C");
        tap(sub(a, 1), "B");
        tap(page(a), R.id.btnConfirmAnswer);
        tap(sub(a, 0), "A");
        fill(sub(a, 1), "park");
        tap(page(a), R.id.btnConfirmAnswer);
        Harness.clickDialog(true);
        report(a);
        assertEquals("1", last("setTime.php", "total_right"));

        // an entry of one result counts when it is right; each page adds only its own result, so
        // the wrong first page leaves the two right ones counted: [[wrong], [right], [right]]
        a = open("990102");
        tap(page(a), "A");
        tap(page(a), R.id.btnConfirmAnswer);
        tap(page(a), "A");
        tap(page(a), "C");
        tap(page(a), R.id.btnConfirmAnswer);
        tap(page(a), "A");
        tap(page(a), R.id.btnConfirmAnswer);
        Harness.clickDialog(true);
        assertTrue(report(a).contains("第1题 ✗\n第2题 ✓\n第3题 ✓"));
        assertEquals("2", last("setTime.php", "total_right"));
    }

    /** An unanswered page keeps its place; an empty fetch is asked again 5 times, then the no-data dialog. */
    @Test
    public void unansweredPagesAndEmptyFetch() throws Exception {
        ChallengeENActivity a = open("990101");
        View first = page(a);
        tap(first, R.id.btnConfirmAnswer);
        assertEquals(a.getString(R.string.areyousuregonull), Harness.dialogMessage());
        Harness.clickDialog(true);
        assertTrue(page(a) == first);

        a = open("990501");
        tap(page(a), R.id.btnSubmit);
        assertEquals(a.getString(R.string.lastquestionnocomplete), Harness.dialogMessage());
        Harness.clickDialog(true);
        assertTrue(page(a) instanceof All_Blank);
        assertEquals(0, count("setTime.php"));

        // a part with no questions (the chapter screen lists only parts that have some)
        int fetches = count("liangongfang/startExam.php");
        Const.LIANGONGFANG_SECTION_ID = "990199";
        ActivityController<ChallengeENActivity> c = Robolectric.buildActivity(ChallengeENActivity.class).setup();
        opened.add(c);
        Harness.waitFor(() -> c.get().getString(R.string.areyousurenodatalgf).equals(Harness.dialogMessage()));
        assertEquals(fetches + 6, count("liangongfang/startExam.php"));
        Harness.clickDialog(true);
        assertTrue(c.get().isFinishing());
    }

    /** 写作提高: a written page, then rated pages (a cloze-type one among them); each page is sent with its own result. */
    @Test
    public void writingPagesOfEachKindAreSentWithTheirOwnResults() throws Exception {
        ChallengeENActivity a = open("990702");
        fill(page(a), "My school is big.");
        tap(page(a), R.id.btn_Next_Self);
        rate(a, R.id.ziwo_score_10);
        tap(page(a), R.id.btn_Next_Self);
        rate(a, R.id.ziwo_score_5);
        tap(page(a), R.id.btn_Next_Self);
        rate(a, R.id.ziwo_score_10);
        tap(page(a), R.id.btn_Submit_Self22);
        Harness.clickDialog(true);
        assertTrue(sent(), sent().endsWith("2016=1 2017=2 2018=1 "));
    }

    /** exerciseId=result of each page that the latest answer list sent. */
    private String sent() throws Exception {
        Harness.waitFor(() -> count("sendExerciseResultlist.php") > 0);
        JSONArray list = new JSONArray(last("sendExerciseResultlist.php", "list"));
        String sent = "";
        for (int i = 0; i < list.length(); i++) {
            sent += list.getJSONObject(i).getString("exerciseId") + "=" + list.getJSONObject(i).optString("result") + " ";
        }
        return sent;
    }

    /** The 写作 set: rate page 1 (10), write page 2, rate page 3 (5) and submit. */
    private ChallengeENActivity writeAndSubmit() throws Exception {
        ChallengeENActivity a = open("990701");
        rate(a, R.id.ziwo_score_10);
        tap(page(a), R.id.btn_Next_Self);
        fill(page(a), "There are three people in my family.");
        tap(page(a), R.id.btn_Next_Self);
        tap(page(a), R.id.btn_Submit_Self22);
        assertEquals(a.getString(R.string.no_pingjia), Harness.dialogMessage());
        Harness.clickDialog(true);
        rate(a, R.id.ziwo_score_5);
        tap(page(a), R.id.btn_Submit_Self22);
        Harness.clickDialog(true);
        return a;
    }

    private void rate(ChallengeENActivity a, int score) {
        tap(page(a), R.id.btn_PingFen_Self);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(score).performClick();
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.has_pingjia), Harness.dialogMessage());
        Harness.clickDialog(true);
    }

    /** Chooses the practice from the chapter screen as a pupil would, and waits for its first page. */
    private ChallengeENActivity open(String catalog) throws Exception {
        ActivityController<LianGongFangActivity> lc = Robolectric.buildActivity(LianGongFangActivity.class).setup();
        opened.add(lc);
        LinearLayout rows = lc.get().findViewById(R.id.llCharpter);
        Harness.waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CharpterLinearLayout row = (CharpterLinearLayout) rows.getChildAt(i);
            List<SectionData> sections = row.getSectionDataArrayList();
            for (int j = 0; j < sections.size(); j++) {
                if (sections.get(j).getValue().equals(catalog)) {
                    row.getCharacterView().performClick();
                    GridView grid = row.getMyGridView();
                    grid.performItemClick(grid.getAdapter().getView(j, null, grid), j, j);
                }
            }
        }
        ActivityController<ChallengeENActivity> c =
                Robolectric.buildActivity(ChallengeENActivity.class, shadowOf(lc.get()).getNextStartedActivity()).setup();
        opened.add(c);
        Harness.waitFor(() -> page(c.get()) != null);
        return c.get();
    }

    private static View page(Activity a) {
        ViewGroup mid = a.findViewById(R.id.rlMiddle);
        return mid.getChildCount() == 0 ? null : mid.getChildAt(0);
    }

    /** Sub-question i of a listening or video page. */
    private static View sub(Activity a, int i) {
        return ((ViewGroup) page(a).findViewById(R.id.llSubs)).getChildAt(i);
    }

    private static void tap(View in, Object tagOrId) {
        View v = tagOrId instanceof String ? in.findViewWithTag(tagOrId) : in.findViewById((Integer) tagOrId);
        Harness.fits(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(View in, String... texts) {
        Harness.fits(in);
        List<EditText> boxes = new ArrayList<EditText>();
        edits(in, boxes);
        for (int i = 0; i < texts.length; i++) boxes.get(i).setText(texts[i]);
    }

    private static void edits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Waits for the report that the practice opens, and returns what it shows. */
    private String report(Activity a) throws Exception {
        Harness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LianGongFangReportActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LianGongFangReportActivity> c = Robolectric.buildActivity(LianGongFangReportActivity.class, next).setup();
        opened.add(c);
        return Harness.screen(c.get());
    }


    private int count(String path) {
        int n = 0;
        for (String s : new ArrayList<String>(sent)) if (s.contains(path + "?")) n++;
        return n;
    }

    /** A form field of the latest request to path. */
    private String last(String path, String field) {
        String value = null;
        for (String s : new ArrayList<String>(sent)) {
            if (!s.contains(path + "?")) continue;
            for (String kv : s.substring(s.indexOf('?') + 1).split("&")) {
                if (kv.startsWith(field + "=")) value = URLDecoder.decode(kv.substring(field.length() + 1));
            }
        }
        return value;
    }
}
