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
import com.my.pupil_android_phone.content.util.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Each kind of question view judges right, wrong and unanswered answers against the question's key. */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void choiceViews() {
        SingleFill single = new SingleFill(activity, question("1", "C", "4"));
        assertEquals(Const.RESULT_RIGHT, single.onClick(single.findViewWithTag("C")).getResult());
        assertEquals(Const.RESULT_WRONG, single.onClick(single.findViewWithTag("A")).getResult());
        assertEquals(View.GONE, single.findViewWithTag("E").getVisibility());

        SingleFillJudgeSubmit submit = new SingleFillJudgeSubmit(activity, question("1", "B", "3"));
        assertFalse(submit.getEnglishAnswer().getComplete());
        ((CompoundButton) submit.findViewWithTag("B")).setChecked(true);
        assertEquals(Const.RESULT_RIGHT, submit.getEnglishAnswer().getResult());

        MultFillSubmit mult = new MultFillSubmit(activity, question("2", "AC", "4"));
        assertNull(mult.onMultSubmitClick());
        mult.findViewWithTag("C").performClick();
        mult.findViewWithTag("A").performClick();
        EnglishAnswer both = mult.onMultSubmitClick();
        assertEquals("AC", both.getAnswer());
        assertEquals(Const.RESULT_RIGHT, both.getResult());
        mult.findViewWithTag("C").performClick();
        assertEquals(Const.RESULT_WRONG, mult.onMultSubmitClick().getResult());
    }

    @Test
    public void blankAndWritingViews() {
        BlankFillSubmit blank = new BlankFillSubmit(activity, question("4", "3|5", "2"));
        LinearLayout blanks = (LinearLayout) blank.findViewById(R.id.llBlanks);
        ((EditText) blanks.getChildAt(0)).setText("3");
        assertFalse(blank.getEnglishAnswer().getComplete());
        ((EditText) blanks.getChildAt(1)).setText(" 5 ");
        EnglishAnswer right = blank.getEnglishAnswer();
        assertTrue(right.getComplete());
        assertEquals("3|5", right.getAnswer());
        assertEquals(Const.RESULT_RIGHT, right.getResult());
        ((EditText) blanks.getChildAt(1)).setText("6");
        assertEquals(Const.RESULT_WRONG, blank.getEnglishAnswer().getResult());

        XieZuoSubmit writing = new XieZuoSubmit(activity, question("15", "", "1"));
        assertFalse(writing.getEnglishAnswer().getComplete());
        ((EditText) writing.findViewById(R.id.etXieZuo)).setText("My weekend.");
        assertTrue(writing.getEnglishAnswer().getComplete());
    }

    @Test
    public void listeningJudgesEverySubQuestion() {
        KnowledgeDto kdto = question("21", "", "0");
        kdto.getEnglishSubList().add(sub("11", "1", "B", "3"));
        kdto.getEnglishSubList().add(sub("12", "4", "library", "1"));
        Audio audio = new Audio(activity, kdto);
        audio.mTimer.cancel();
        assertFalse(audio.getComplete());
        LinearLayout subs = (LinearLayout) audio.findViewById(R.id.llSubs);
        ((CompoundButton) subs.getChildAt(0).findViewWithTag("B")).setChecked(true);
        EditText blank = (EditText) ((LinearLayout) subs.getChildAt(1).findViewById(R.id.llBlanks)).getChildAt(0);
        blank.setText("library");
        assertTrue(audio.getComplete());
        assertEquals(Const.RESULT_RIGHT, audio.getResult());
        assertEquals("11:2,12:2", audio.getQids());
        assertEquals("11:B,12:library", audio.getAnswers());
        blank.setText("park");
        assertEquals(Const.RESULT_WRONG, audio.getResult());
        assertEquals("11:2,12:1", audio.getQids());
    }

    private static KnowledgeDto question(String type, String answer, String answerNum) {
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
        EnglishSub s = new EnglishSub();
        s.setId(id);
        s.setQuestion_type(type);
        s.setAnswer(answer);
        s.setAnswer_num(answerNum);
        s.setHtml("http://127.0.0.1:1/s.html");
        return s;
    }
}
