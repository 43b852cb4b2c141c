/*
 * Builds each kind of question view on a running MainActivity from hand-made KnowledgeDto or
 * KnowledgeDtos objects. Each test drives a view the way a pupil would, by clicking tagged
 * options, checking buttons or typing into blank fields. It then checks the answer string, whether
 * the answer is complete and the RESULT_RIGHT or RESULT_WRONG verdict. For listening and compound
 * views it also checks the joined strings of sub ids with verdicts and of sub ids with answers.
 * The three helpers at the end fill in only the fields these views need.
 */
package com.my.pupil_android_phone.content.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.MainActivity;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.KnowledgeDtos;
import com.my.pupil_android_phone.content.dto.LianGongFangInfo;
import com.my.pupil_android_phone.content.util.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each kind of question view judges right, wrong and unanswered answers against the question's key. */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {
    /**
     * Created again before every test; each view takes it as its context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views can be added to
        // it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void choiceViews() {
        // Type 1 with key C and answer_num 4: clicking C is right and clicking A is wrong.
        SingleFill single = new SingleFill(activity, question("1", "C", "4"));
        assertEquals(Const.RESULT_RIGHT, single.onClick(single.findViewWithTag("C")).getResult());
        assertEquals(Const.RESULT_WRONG, single.onClick(single.findViewWithTag("A")).getResult());
        // With four options only A to D are in use, so the view tagged E must be hidden.
        assertEquals(View.GONE, single.findViewWithTag("E").getVisibility());

        // Before any option is checked the answer is not complete. Checking B directly, with no
        // submit click, is enough for the answer to read as right.
        SingleFillJudgeSubmit submit = new SingleFillJudgeSubmit(activity, question("1", "B", "3"));
        assertFalse(submit.getEnglishAnswer().getComplete());
        ((CompoundButton) submit.findViewWithTag("B")).setChecked(true);
        assertEquals(Const.RESULT_RIGHT, submit.getEnglishAnswer().getResult());

        MultFillSubmit mult = new MultFillSubmit(activity, question("2", "AC", "4"));
        // Key AC: with nothing chosen, the submit gives null instead of an answer.
        assertNull(mult.onMultSubmitClick());
        // C is clicked before A, yet the answer must read AC, so the chosen letters are put in
        // option order.
        mult.findViewWithTag("C").performClick();
        mult.findViewWithTag("A").performClick();
        EnglishAnswer both = mult.onMultSubmitClick();
        assertEquals("AC", both.getAnswer());
        assertEquals(Const.RESULT_RIGHT, both.getResult());
        // A second click on C clears it and leaves only A, which does not match AC.
        mult.findViewWithTag("C").performClick();
        assertEquals(Const.RESULT_WRONG, mult.onMultSubmitClick().getResult());
    }

    @Test
    public void blankAndWritingViews() {
        // Type 4 with key 3|5 and answer_num 2 gives two blank fields.
        BlankFillSubmit blank = new BlankFillSubmit(activity, question("4", "3|5", "2"));
        LinearLayout blanks = (LinearLayout) blank.findViewById(R.id.llBlanks);
        ((EditText) blanks.getChildAt(0)).setText("3");
        // Only the first blank is filled, so the answer is not complete yet.
        assertFalse(blank.getEnglishAnswer().getComplete());
        ((EditText) blanks.getChildAt(1)).setText(" 5 ");
        // " 5 " in the second blank is trimmed, and the blanks are joined with | to give 3|5,
        // which matches the key.
        EnglishAnswer right = blank.getEnglishAnswer();
        assertTrue(right.getComplete());
        assertEquals("3|5", right.getAnswer());
        assertEquals(Const.RESULT_RIGHT, right.getResult());
        ((EditText) blanks.getChildAt(1)).setText("6");
        // The second blank now holds 6, giving 3|6, which is wrong.
        assertEquals(Const.RESULT_WRONG, blank.getEnglishAnswer().getResult());

        // Type 15 with an empty key: it counts as complete once the text field holds anything.
        XieZuoSubmit writing = new XieZuoSubmit(activity, question("15", "", "1"));
        assertFalse(writing.getEnglishAnswer().getComplete());
        ((EditText) writing.findViewById(R.id.etXieZuo)).setText("My weekend.");
        assertTrue(writing.getEnglishAnswer().getComplete());
    }

    @Test
    public void listeningJudgesEverySubQuestion() {
        // A listening question with a choice sub (id 11, key B, three options) and a blank sub (id
        // 12, key library).
        KnowledgeDto kdto = question("21", "", "0");
        kdto.getEnglishSubList().add(sub("11", "1", "B", "3"));
        kdto.getEnglishSubList().add(sub("12", "4", "library", "1"));
        Audio audio = new Audio(activity, kdto);
        // The view's timer is cancelled before any check is made.
        audio.mTimer.cancel();
        assertFalse(audio.getComplete());
        LinearLayout subs = (LinearLayout) audio.findViewById(R.id.llSubs);
        ((CompoundButton) subs.getChildAt(0).findViewWithTag("B")).setChecked(true);
        // The blank sub's field is found inside its own llBlanks, the second child of llSubs.
        EditText blank = (EditText) ((LinearLayout) subs.getChildAt(1).findViewById(R.id.llBlanks)).getChildAt(0);
        blank.setText("library");
        assertTrue(audio.getComplete());
        assertEquals(Const.RESULT_RIGHT, audio.getResult());
        // Each sub id is paired with its verdict, 2 for right. Once the blank holds park, sub 12
        // becomes 1 and the whole question is wrong.
        assertEquals("11:2,12:2", audio.getQids());
        assertEquals("11:B,12:library", audio.getAnswers());
        blank.setText("park");
        assertEquals(Const.RESULT_WRONG, audio.getResult());
        assertEquals("11:2,12:1", audio.getQids());
    }

    @Test
    public void compoundViewKeepsEachSubAnswerInItsOwnSlot() {
        // A compound question with a blank sub (id 21, key went) and a choice sub (id 22, key B).
        KnowledgeDto kdto = question("14", "", "0");
        kdto.getEnglishSubList().add(sub("21", "4", "went", "1"));
        kdto.getEnglishSubList().add(sub("22", "1", "B", "3"));
        All_Blank view = new All_Blank(activity, kdto);
        KnowledgeDto other = question("13", "", "0");
        other.getEnglishSubList().add(sub("31", "1", "A", "3"));
        All_Blank next = new All_Blank(activity, other);              // the next page, alive at once
        LinearLayout subs = (LinearLayout) view.findViewById(R.id.llRight);
        ((EditText) ((LinearLayout) subs.getChildAt(0).findViewById(R.id.llBlanks)).getChildAt(0)).setText("went");
        ((CompoundButton) subs.getChildAt(1).findViewWithTag("B")).setChecked(true);
        // This list is kept from before the other view builds its own list. Its first entry must
        // still read went afterwards, so one view's list must not overwrite another's.
        List<EnglishAnswer> answers = view.getEnglishAnswerList();
        assertEquals("21:2,22:2", view.getQids());
        assertEquals("21:went,22:B", view.getAnswers());
        assertEquals(Const.RESULT_RIGHT, view.getResult());
        next.getEnglishAnswerList();
        assertEquals("went", answers.get(0).getAnswer());
        // Called once before the checks; the later calls must still give exactly two entries, with
        // sub 22's answer B second.
        view.getNewEnAnswerList();
        assertEquals(2, view.getNewEnAnswerList().size());           // a resubmit sends each sub once
        assertEquals("B", view.getNewEnAnswerList().get(1).getAnswer());

        // The same subs placed on a practice-room KnowledgeDtos must also give one entry per sub.
        KnowledgeDtos practice = practice("1");
        practice.setEnglishSubList(kdto.getEnglishSubList());
        assertEquals(2, new All_Blank(activity, practice).getNewEnAnswerList().size());
    }

    @Test
    public void practiceRoomJudgeAndMultipleViewsTakeAnAnswer() {
        // Judge key 1: clicking the yes button must count as right.
        JudgeParent judge = new JudgeParent(activity, practice("1"));
        judge.findViewById(R.id.rbyes).performClick();
        assertEquals(Const.RESULT_RIGHT, judge.getEnglishAnswer().getResult());
        // Key AC, clicked in order A then C, must give the answer AC and be right.
        MultFillSubmit2 mult = new MultFillSubmit2(activity, practice("AC"));
        mult.findViewWithTag("A").performClick();
        mult.findViewWithTag("C").performClick();
        assertEquals("AC", mult.getEnglishAnswer().getAnswer());
        assertEquals(Const.RESULT_RIGHT, mult.getEnglishAnswer().getResult());
    }

    private static KnowledgeDtos practice(String answer) {
        // One LianGongFangInfo that carries the key, four options and a topic page.
        LianGongFangInfo info = new LianGongFangInfo();
        info.setAnswer(answer);
        info.setAnswer_num("4");
        info.setTopic_html("http://127.0.0.1:1/q.html");
        KnowledgeDtos k = new KnowledgeDtos();
        k.setLianGongFangInfos(Collections.singletonList(info));
        return k;
    }

    private static KnowledgeDto question(String type, String answer, String answerNum) {
        // The exercise id is 9 followed by the type code; type 15, for example, gives 915. The sub
        // list starts empty so that tests can add subs.
        KnowledgeDto k = new KnowledgeDto();
        k.setExerciseId("9" + type);
        k.setQuestion_type(type);
        k.setAnswer(answer);
        k.setAnswer_num(answerNum);
        k.setTopic_html("http://127.0.0.1:1/q.html");
        k.setEnglishSubList(new ArrayList<EnglishSub>());
        return k;
    }

    private static EnglishSub sub(String id, String type, String answer, String answerNum) {
        // A sub-question with its own id, type, key, option count and page URL.
        EnglishSub s = new EnglishSub();
        s.setId(id);
        s.setQuestion_type(type);
        s.setAnswer(answer);
        s.setAnswer_num(answerNum);
        s.setHtml("http://127.0.0.1:1/s.html");
        return s;
    }
}
