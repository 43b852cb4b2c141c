/*
 * Checks base behaviour that the screens share, against a BackendServer started for each test on a
 * free port. The tests cover how Utils.isTrueAnswer normalises an answer for each question type.
 * They check that answer records written to "answer_map" reach the server once, even when sending
 * is triggered twice. They also check that a request to an unreachable server ends in the
 * network-failure toast.
 */
package com.my.pupil_android_phone.content.activity;

import static org.junit.Assert.assertEquals;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.activity.DangAnGuan.DangAnGuanActivity;
import com.my.pupil_android_phone.content.dto.SubjectReportData;
import com.my.pupil_android_phone.content.service.DataService;
import com.my.pupil_android_phone.content.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/** The rules every screen rests on: answers in the server's form, the answer record, failed requests. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        // startBackend also points pupil.server at the new port, which undoes any address a
        // previous test set.
        Harness.startBackend();
        Harness.signIn("u9", "2");
    }

    @After
    public void tearDown() {
        Harness.stopBackend();
    }

    @Test
    public void answersAreTakenOnlyInTheFormOfTheirQuestionType() {
        // Type "1" keeps a single letter, trimmed and uppercased; two letters give "".
        assertEquals("C", Utils.isTrueAnswer("1", " c "));
        assertEquals("", Utils.isTrueAnswer("1", "AB"));
        // Type "2" sorts the letters, so "CA" gives "AC", and a digit among them rejects the whole
        // answer.
        assertEquals("AC", Utils.isTrueAnswer("2", "CA"));
        assertEquals("", Utils.isTrueAnswer("2", "A1"));
        assertEquals("2", Utils.isTrueAnswer("3", "2"));
        assertEquals("", Utils.isTrueAnswer("3", "A"));
        // Type "4" trims each blank; an empty blank, as in "3|", rejects the answer.
        assertEquals("3|5", Utils.isTrueAnswer("4", " 3 | 5"));
        assertEquals("", Utils.isTrueAnswer("4", "3|"));
        assertEquals("went", Utils.isTrueAnswer("14", "went"));
        // Blank and null answers both come back as "", not null.
        assertEquals("", Utils.isTrueAnswer("21", " "));
        assertEquals("", Utils.isTrueAnswer("1", null));
    }

    @Test
    public void theAnswerRecordIsKeptThenSentOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Utils.writeInfo(main, "answer_map", record("1001", "C", "1"), true);
        Utils.writeInfo(main, "answer_map", record("1003", "2", "2"), true);
        // The second call must not resend the records: after the wait and settle, the total is
        // still 2.
        main.sendResultToDangAnGuan();
        main.sendResultToDangAnGuan();
        Harness.waitFor(() -> "2".equals(maths().getTotalAnswerCount()));
        Harness.settle();
        assertEquals("2", maths().getTotalAnswerCount());
        // Results "1" and "2" on the two records make one right of two answers, hence 50%.
        assertEquals("50%", maths().getRightRate());
    }

    @Test
    public void aFailedRequestReachesTheScreenAsNull() throws Exception {
        // Nothing listens on port 1 of localhost, so the connection is refused and the screen's
        // request fails.
        System.setProperty("pupil.server", "http://127.0.0.1:1/ifdood_dev01/v2");
        Robolectric.buildActivity(DangAnGuanActivity.class).setup();
        Harness.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * One answer_map entry: the user id plus a list holding one answer for course "02" and kids
     * "301".
     */
    private static HashMap<String, Object> record(String exerciseId, String answer, String result) throws Exception {
        JSONObject r = new JSONObject().put("userID", "u9").put("course_id", "02").put("exerciseId", exerciseId)
                .put("answer", answer).put("result", result).put("type", "3").put("kids", "301");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userID", "u9");
        map.put("list", new JSONArray().put(r));
        return map;
    }

    private static SubjectReportData maths() throws Exception {
        String reply = post("dangan/getTotalReport.php", "userID=u9");
        // Returns the report entry named "02", or null when the reply has none.
        for (SubjectReportData s : DataService.getInstance().dangan_totalreport(reply).getSubjectReportDataList()) {
            if ("02".equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    /** A request straight to the backend stand-in. */
    public static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pupil.server") + "/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST. The form-style body is written as UTF-8
        // bytes.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes the whole reply one token; an empty reply has no token and gives
        // "". A status of 400 or more makes getInputStream throw.
        Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
