/*
 * Plays 演武场 PK rounds against the Harness backend. room() picks a section in the chapter tree and
 * presses create or join; enter() builds PKActivity from the resulting intent. The single, blank,
 * judge and multi helpers answer the current question inside rlPKContent, and result() opens the
 * wait screen from the intent started after submission. The records and room state the backend
 * holds are read back by reflection from its "users" and "rooms" fields. Every controller goes
 * through start() into screens so tearDown can destroy the live ones; tearDown also restores the
 * default time zone, which one test changes.
 */
package com.my.pupil_android_phone.content.activity.YanWuChang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.ParamsUtil;
import com.my.pupil_android_phone.content.view.CharpterLinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** 演武场 PK: chapter tree, room, timed questions, heartbeats, finishing, leaving, result. */
@RunWith(RobolectricTestRunner.class)
public class PKJobTest {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Captured when the test object is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Harness.startBackend();
        Harness.signIn("u1", "2");
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) {
            Activity a = c.get();
            if (!a.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        Harness.stopBackend();
        // Restores the zone that compoundAnswersAndPaddingAreRecordedPerQuestion replaces with a
        // synthetic GMT offset.
        TimeZone.setDefault(zone);
    }

    @Test
    public void pkRunsFromChapterTreeToResult() throws Exception {
        PKActivity pk = enter(0, 0, R.id.btnCreateRoom); // 1.1 正数和负数: 1001-1005
        single(pk, "C");
        blank(pk, "-30");
        judge(pk, R.id.rbyes);
        // Four of the five questions are answered here; the fifth single, answered after 11 s, is
        // the last one, so it triggers the confirm-to-submit dialog.
        multi(pk, "A", "C");
        // 开始 10 秒内答完只提示，不交卷
        elapse(pk, 11);
        single(pk, "B");
        assertEquals(pk.getString(R.string.areyousureconfirmpk1), Harness.dialogMessage());
        Harness.clickDialog(true);
        YanWuChangWaitActivity wait = result(pk);
        final TextView duishou = (TextView) wait.findViewById(R.id.tvDuishouResult);
        Harness.waitFor(() -> duishou.getText().toString().equals("本场没有对手"));
        String mine = ((TextView) wait.findViewById(R.id.tvMyResult)).getText().toString();
        // Five right answers give a score of 50; the compound test gets 10 for a single right
        // answer.
        assertTrue(mine, mine.startsWith("得分：50\n答对：5 题"));
        List<JSONObject> sent = records("u1");
        assertEquals(5, sent.size());
        // The records follow question order, since index 1 holds the blank answer.
        assertEquals("-30", sent.get(1).getString("answer"));
    }

    @Test
    public void opponentProgressShowsAndLeavingForcesTheSubmit() throws Exception {
        PKActivity pk1 = enter(0, 0, R.id.btnCreateRoom);
        final TextView count1 = (TextView) pk1.findViewById(R.id.tv_count);
        Harness.waitFor(() -> count1.getText().toString().equals("0/5"));

        // From here on the signed-in user is u2, so this second room() joins as u2 while pk1 keeps
        // running as u1.
        Harness.signIn("u2", "2");
        PKActivity pk2 = enter(0, 0, R.id.btnRandomJoin);
        single(pk2, "A");
        // u1's counter moves to 1/5 only through u2's progress reaching u1 from the backend.
        Harness.waitFor(() -> count1.getText().toString().equals("1/5"));

        // u2 退出：确认后下一次心跳发出 146
        pk2.onBackPressed();
        assertEquals(pk2.getString(R.string.areyousurestoppk), Harness.dialogMessage());
        Harness.clickDialog(true);
        Harness.waitFor(() -> pk2.isFinishing());
        // 退出后倒计时停止
        String left = ((TextView) pk2.findViewById(R.id.tvTime)).getText().toString();
        Thread.sleep(1200);
        Harness.settle();
        assertEquals(left, ((TextView) pk2.findViewById(R.id.tvTime)).getText().toString());
        // After leaving, the PK screen returns to YanWuChangActivity.
        assertEquals(YanWuChangActivity.class.getName(),
                shadowOf(pk2).getNextStartedActivity().getComponent().getClassName());

        // u1 的下一次 128 得知对手已退出，强制交卷
        Harness.waitFor(() -> pk1.getString(R.string.areyousureforceover).equals(Harness.dialogMessage()));
        Harness.clickDialog(true);
        YanWuChangWaitActivity wait = result(pk1);
        final TextView duishou = (TextView) wait.findViewById(R.id.tvDuishouResult);
        Harness.waitFor(() -> duishou.getText().toString().startsWith("得分：0"));
        List<JSONObject> sent = records("u1");
        assertEquals(5, sent.size());
        for (JSONObject r : sent) {
            // u1 answered nothing, so all five forced records carry result "2", the value padded,
            // unanswered questions get in the compound test.
            assertEquals("2", r.getString("result"));
        }
    }

    @Test
    public void finishingTooEarlyIsRefusedAndTimeOutSubmits() throws Exception {
        PKActivity pk = enter(0, 0, R.id.btnCreateRoom);
        single(pk, "C");
        pk.findViewById(R.id.btnCompletePK).performClick();
        // With one answer given and little time gone, finishing is refused; confirming this dialog
        // submits nothing, so no records exist.
        assertEquals(pk.getString(R.string.notonemintue), Harness.dialogMessage());
        Harness.clickDialog(true);
        Harness.settle();
        assertTrue(records("u1").isEmpty());

        // 不等满 3 分钟：倒计时只剩 2 秒
        Field f = PKActivity.class.getDeclaredField("currentTime");
        // The reflection depends on PKActivity keeping a declared int field named currentTime;
        // setting it to 2 leaves two seconds on the countdown.
        f.setAccessible(true);
        f.setInt(pk, 2);
        Harness.waitFor(() -> pk.getString(R.string.time_over).equals(Harness.dialogMessage()));
        assertEquals("00:00", ((TextView) pk.findViewById(R.id.tvTime)).getText().toString());
        Harness.clickDialog(true);
        result(pk);
        List<JSONObject> sent = records("u1");
        assertEquals(5, sent.size());
        // The time-out submits all five records, and the first one, answered "C", has result "1".
        assertEquals("1", sent.get(0).getString("result"));
    }

    @Test
    public void compoundAnswersAndPaddingAreRecordedPerQuestion() throws Exception {
        // a zone where it is now afternoon: the times sent keep the 24-hour clock
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset 13 − utc makes the local hour 13 now; for example, UTC 20 gives "GMT-07:00".
        // "%+03d" always writes a sign and two digits, as in "+09".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 13 - utc)));
        PKActivity pk = enter(1, 0, R.id.btnCreateRoom); // 2.1 整式: 1021(13), 1022(14), 1011-1015
        // 阅读题的两道单选子题都答对：得这道题的分
        ViewGroup subs = (ViewGroup) content(pk).findViewById(R.id.llRight);
        subs.getChildAt(0).findViewWithTag("A").performClick();
        subs.getChildAt(1).findViewWithTag("B").performClick();
        // Harness.fits is called on the sub-question block before btnSubmit is clicked, as the
        // other helpers do before their clicks.
        Harness.fits(subs);
        content(pk).findViewById(R.id.btnSubmit).performClick();
        // 停在完形题上交卷：其余题目补为未答
        elapse(pk, 11);
        pk.findViewById(R.id.btnCompletePK).performClick();
        assertEquals(pk.getString(R.string.areyousureconfirmpk1), Harness.dialogMessage());
        Harness.clickDialog(true);
        YanWuChangWaitActivity wait = result(pk);
        String mine = ((TextView) wait.findViewById(R.id.tvMyResult)).getText().toString();
        // Only the reading question 1021 was answered, and both its sub-answers are right, so the
        // result is one right answer at 10 points.
        assertTrue(mine, mine.startsWith("得分：10\n答对：1 题"));
        // This test opens a single room, so the first value of the rooms map is that room.
        Object room = ((Map<?, ?>) field(Harness.backend, "rooms", Map.class)).values().iterator().next();
        JSONObject ended = (JSONObject) field(room, "players", Map.class).get("u1");
        assertEquals("10", ended.getString("score"));
        assertEquals("1", ended.getString("right_count"));
        // " 1[34]:" allows for the hour rolling from 13 to 14 while the test runs.
        assertTrue(ended.getString("end_time"), ended.getString("end_time").matches(".* 1[34]:.*"));
        List<JSONObject> sent = records("u1");
        // Seven records: the answered 1021 plus the six padded questions listed in ids, in that
        // order after it.
        assertEquals(7, sent.size());
        assertEquals("1", sent.get(0).getString("result"));
        JSONArray answers = sent.get(0).getJSONArray("sub_list");
        assertEquals("A", answers.getJSONObject(0).getString("answer"));
        assertEquals("B", answers.getJSONObject(1).getString("answer"));
        String[] ids = {"1022", "1011", "1012", "1013", "1014", "1015"};
        for (int i = 0; i < ids.length; i++) {
            JSONObject padded = sent.get(i + 1);
            assertEquals(ids[i], padded.getString("exerciseId"));
            // The padded 1022 carries kids "20121", and 1011 to 1015 carry "303".
            assertEquals(i == 0 ? "20121" : "303", padded.getString("kids"));
            assertEquals("", padded.getString("answer"));
            assertEquals("2", padded.getString("result"));
        }
    }

    @Test
    public void pkWithoutDurationShowsNoQuestionAndLeavingStillLeavesTheRoom() throws Exception {
        Intent next = room(0, 0, R.id.btnCreateRoom);
        // The duration is cleared after room() has produced the intent but before PKActivity is
        // built.
        Const.YANWUCHANG_PK.setTime("");
        ActivityController<PKActivity> c = Robolectric.buildActivity(PKActivity.class, next);
        PKActivity pk = start(c);
        assertEquals(0, ((ViewGroup) content(pk)).getChildCount());
        // Destroyed directly here, so tearDown skips this controller.
        c.pause().stop().destroy();
        Harness.settle();
        Object room = ((Map<?, ?>) field(Harness.backend, "rooms", Map.class)).values().iterator().next();
        assertTrue(((JSONObject) field(room, "players", Map.class).get("u1")).optBoolean("left"));
    }

    // ---- 操作 ----

    private <T extends Activity> T start(ActivityController<T> c) {
        screens.add(c);
        return c.setup().get();
    }

    /** 从章节树选一节，创建或随机加入房间，进入 PK */
    private PKActivity enter(int chapter, int section, int button) throws Exception {
        return start(Robolectric.buildActivity(PKActivity.class, room(chapter, section, button)));
    }

    /** 进入 PK 的 Intent */
    private Intent room(int chapter, int section, int button) throws Exception {
        final YanWuChangActivity tree = start(Robolectric.buildActivity(YanWuChangActivity.class));
        final LinearLayout rows = (LinearLayout) tree.findViewById(R.id.llCharpter);
        // The chapter rows are added after a reply, so this waits until at least one is present.
        Harness.waitFor(() -> rows.getChildCount() > 0);
        ((CharpterLinearLayout) rows.getChildAt(chapter)).getMyGridView().performItemClick(null, section, 0);
        tree.findViewById(button).performClick();
        // peekNextStartedActivity leaves the intent queued, and the following
        // getNextStartedActivity then takes it.
        Harness.waitFor(() -> shadowOf(tree).peekNextStartedActivity() != null);
        Intent next = shadowOf(tree).getNextStartedActivity();
        assertEquals(PKActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** 交卷后 125 的回复打开结果页 */
    private YanWuChangWaitActivity result(final PKActivity pk) throws Exception {
        Harness.waitFor(() -> shadowOf(pk).peekNextStartedActivity() != null);
        Intent next = shadowOf(pk).getNextStartedActivity();
        assertEquals(YanWuChangWaitActivity.class.getName(), next.getComponent().getClassName());
        return start(Robolectric.buildActivity(YanWuChangWaitActivity.class, next));
    }

    /** 等倒计时走过 seconds 秒（3 分钟的 PK） */
    private static void elapse(PKActivity pk, int seconds) throws Exception {
        final TextView time = (TextView) pk.findViewById(R.id.tvTime);
        // For 11 seconds this is 169000 ms. The comparison is on strings, so it needs tvTime and
        // millsecondsToStr to share one fixed-width format; "00:00" is the one the time-out test
        // sees.
        final String until = ParamsUtil.millsecondsToStr((180 - seconds) * 1000);
        Harness.waitFor(() -> time.getText().toString().compareTo(until) <= 0);
    }

    private static View content(PKActivity pk) {
        return pk.findViewById(R.id.rlPKContent);
    }

    private static void single(PKActivity pk, String option) {
        // Options are found by their tag, which is the option letter.
        View o = content(pk).findViewWithTag(option);
        Harness.fits(o);
        o.performClick();
    }

    private static void blank(PKActivity pk, String answer) {
        ((EditText) ((ViewGroup) content(pk).findViewById(R.id.llBlanks)).getChildAt(0)).setText(answer);
        View submit = content(pk).findViewById(R.id.btnConfirmBlank);
        Harness.fits(submit);
        submit.performClick();
    }

    private static void judge(PKActivity pk, int choice) {
        content(pk).findViewById(choice).performClick();
        View submit = content(pk).findViewById(R.id.btnConfirmAnswer);
        Harness.fits(submit);
        submit.performClick();
    }

    /**
     * Every listed option is clicked before a single confirm, so the multiple-choice answer
     * combines them.
     */
    private static void multi(PKActivity pk, String... options) {
        for (String o : options) {
            content(pk).findViewWithTag(o).performClick();
        }
        View submit = content(pk).findViewById(R.id.btnConfirmAnswer);
        Harness.fits(submit);
        submit.performClick();
    }

    /** 后台记下的答题记录 */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> records(String userID) throws Exception {
        Object user = ((Map<String, Object>) field(Harness.backend, "users", Map.class)).get(userID);
        return user == null ? new ArrayList<JSONObject>() : field(user, "records", List.class);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses; the value is
     * cast to the requested type.
     */
    private static <T> T field(Object o, String name, Class<T> type) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return type.cast(f.get(o));
    }
}
