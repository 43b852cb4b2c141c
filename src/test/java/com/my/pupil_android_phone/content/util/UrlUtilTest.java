/*
 * Checks that numeric request ids map to URLs under one base path, and that the objects built from
 * the replies have the fields the screens read. Each parsing case posts a form body to a path
 * through BaseActivityTest.post and passes the reply text to UrlUtil.getJsonResult along with an
 * id, so each id has to match the path it was posted to. A hand-written XML tree and a reply cut
 * off after its first key cover the edge cases without a request. Harness.startBackend runs before
 * every test and Harness.stopBackend after it.
 */
package com.my.pupil_android_phone.content.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.activity.BaseActivityTest;
import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.ReportDto;
import com.my.pupil_android_phone.content.dto.Renwu_sos;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.dto.UpGradeDto;
import com.my.pupil_android_phone.content.dto.YanWuChangPK;
import com.my.pupil_android_phone.content.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The request table: every id has its URL, and the parsers the screens read take the stand-in's replies. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {
    /**
     * Every URL from UrlUtil.getUrl and MainService.getUrl must begin with this prefix; the JSON
     * test also cuts it off to get the path to post to.
     */
    private static final String BASE = "http://apis.example/ifdood_dev01/v2/";

    @Before
    public void setUp() {
        // JUnit runs this before each test and tearDown after each test, including one that fails.
        Harness.startBackend();
    }

    @After
    public void tearDown() {
        Harness.stopBackend();
    }

    @Test
    public void everyRequestIdHasItsOwnUrl() {
        // Ids resolved by an instance of UrlUtil: each must give a non-null URL that starts with
        // BASE and ends in .php. The message carries the id and the URL, so a failure shows which
        // entry broke.
        int[] urlUtilIds = {9, 15, 85, 86, 132, 20, 29, 30, 324, 129, 113, 149, 256, 321, 325, 124, 322, 254, 311,
                255, 257, 258, 259, 260, 263, 264, 265, 317, 307, 358, 359, 270, 309, 310, 312, 313, 314, 315, 316,
                361, 323, 326, 327, 328, 344, 343, 347, 354, 188, 345};
        for (int id : urlUtilIds) {
            String url = new UrlUtil().getUrl(id);
            assertTrue(id + " " + url, url != null && url.startsWith(BASE) && url.endsWith(".php"));
        }
        // One instance answers id 9 before the two exact checks, so those checks also run on an
        // instance that has already looked up another id.
        UrlUtil urlUtil = new UrlUtil();
        urlUtil.getUrl(9);
        assertEquals(BASE + "yiguan/getZnjf.php", urlUtil.getUrl(188));
        assertEquals(BASE + "renwu/getPackage.php", urlUtil.getUrl(345));
        // Ids resolved by the static MainService.getUrl; for these only the prefix is checked, not
        // the .php ending.
        int[] getDataIds = {10, 16, 12, 13, 22, 47, 48, 52, 18, 41, 271, 14, 320, 95, 220, 221, 308, 123, 128, 125,
                146, 301, 302, 303, 304, 305};
        for (int id : getDataIds) {
            assertTrue(String.valueOf(id), MainService.getUrl(id).startsWith(BASE));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theParsersTheScreensReadTakeRealReplies() throws Exception {
        // The same chapter path gives three reply shapes: type=1 under id 9, type=3 under id 86
        // and type=4 under id 85, which must give two chapters, the first with two sections.
        ArrayList<CharpterData> zhishi = (ArrayList<CharpterData>) parse(9, "public/getChapter.php",
                "userID=u1&courseID=02&type=1");
        assertEquals("201", zhishi.get(0).getBookid());
        assertEquals("20111", zhishi.get(0).getSectionDataList().get(0).getParentid());
        ArrayList<CharpterData> parts = (ArrayList<CharpterData>) parse(86, "public/getChapter.php",
                "userID=u1&courseID=01&type=3");
        assertEquals("9901", parts.get(0).getValue());
        ArrayList<CharpterData> tree = (ArrayList<CharpterData>) parse(85, "public/getChapter.php",
                "userID=u1&courseID=02&type=4");
        assertEquals(2, tree.size());
        assertEquals(2, tree.get(0).getSectionDataList().size());

        // u1 opens a room for chapter 20111 in course 02, and u2 asks for the same course and
        // chapter, so both replies must name the same room id. u3 asks in course 01 and must get
        // null.
        YanWuChangPK pk = (YanWuChangPK) parse(129, "pk_new/startRoom.php",
                "userID=u1&courseID=02&bookID=&ctype=2011&cataID=20111");
        assertEquals("u1", pk.getRoom().getStudent_id());
        assertTrue(pk.getKnowledgeDtoArrayList().size() > 0);
        YanWuChangPK joined = (YanWuChangPK) parse(113, "pk_new/suiji.php",
                "userID=u2&courseID=02&ctype=2011&cataID=20111");
        assertEquals(pk.getRoom().getRoomid(), joined.getRoom().getRoomid());
        assertNull(parse(113, "pk_new/suiji.php", "userID=u3&courseID=01&ctype=9901&cataID=990101"));

        // Rows come back in package order: the first must carry a video list, and the second must
        // have no explanation page.
        List<Renwu_sos> rows = (List<Renwu_sos>) parse(345, "renwu/getPackage.php", "userID=u1&kc_id=kc01");
        assertNull(rows.get(1).getHtml_jiexi());
        assertNotNull(rows.get(0).getList_video());
        ArrayList<UpGradeDto> reports = (ArrayList<UpGradeDto>) parse(343, "dangan/getTaskReportList.php",
                "userID=u1&courseID=02&page=1&limit=6");
        assertNotNull(reports);
        // list=[] sends no answers; only the parsed report's success field is checked.
        ReportDto report = (ReportDto) parse(326, "yiguan/getTaskReport.php",
                "userID=u1&renwuType=5&renwuID=505&zhenduanType=1&did=&time=0&list=[]");
        assertNotNull(report.success);
    }

    @Test
    public void theOtherParsersTakeTheirRepliesAsJson() throws Exception {
        // Every id here posts the same minimal body to its own path, derived from getUrl, and
        // needs only a non-null result. Any id in this list without a URL would fail at the
        // substring call instead.
        int[] ids = {20, 29, 30, 324, 149, 256, 321, 325, 124, 322, 254, 311, 255, 257, 258, 259, 260, 263, 264, 265,
                317, 307, 358, 359, 270, 309, 310, 312, 313, 314, 315, 316, 361, 328, 344, 188};
        for (int id : ids) {
            String path = new UrlUtil().getUrl(id).substring(BASE.length());
            assertNotNull(String.valueOf(id), parse(id, path, "userID=u1&list=[]"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theChapterTreeTakesSectionsWithoutDiffiAndOrdersWithEndTags() {
        // Chapter c holds s1, which has no diffi attribute, and s2 with diffi="2". Order o2 is
        // closed by an end tag around a space, and o3 closes itself.
        ArrayList<CharpterData> tree = (ArrayList<CharpterData>) new UrlUtil().getJsonResult(85, "<treeNodes>"
                + "<treeNode title=\"c\" value2=\"1\"><treeNode title=\"s1\" value2=\"11\"><treeNode title=\"o1\" value2=\"111\"/></treeNode>"
                + "<treeNode title=\"s2\" value2=\"12\" diffi=\"2\"><treeNode title=\"o2\" value2=\"121\"> </treeNode>"
                + "<treeNode title=\"o3\" value2=\"122\"/></treeNode></treeNode></treeNodes>");
        List<SectionData> sections = tree.get(0).getSectionDataList();
        assertEquals(2, sections.size());
        // A section with no diffi attribute must come out as 1,3,5.
        assertEquals("1,3,5", sections.get(0).getDiffi());
        // Both o2, closed by an end tag, and o3, self-closed, must count as orders of s2.
        assertEquals(2, sections.get(1).getOrderDataList().size());
    }

    @Test
    public void aMalformedReplyGivesNull() {
        // The body breaks off after "list":, so it cannot be parsed; every id in both loops must
        // give null instead of throwing.
        for (int id : new int[] {9, 85, 86, 113, 129, 322, 326, 343, 345}) {
            assertNull(String.valueOf(id), new UrlUtil().getJsonResult(id, "{\"list\":"));
        }
        for (int id : new int[] {10, 12, 13, 18, 41, 14, 95, 128, 301, 302, 303, 308}) {
            assertNull(String.valueOf(id), MainService.getResult(id, "{\"list\":"));
        }
    }

    /**
     * Any exception from the post reaches the calling test and fails it, because the tests declare
     * throws Exception.
     */
    private static Object parse(int id, String path, String body) throws Exception {
        return new UrlUtil().getJsonResult(id, BaseActivityTest.post(path, body));
    }
}
