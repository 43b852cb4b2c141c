/*
 * Holds process-wide values in public static fields: fixed codes, mutable selections that one page
 * writes and later pages read, and server path fragments. Nothing here resets the mutable fields,
 * so a value set on one page stays visible to every later reader until something assigns it again.
 * The path constants are relative, and MainService.getUrl puts its server address and a separator
 * in front of them to build request URLs.
 */
package com.my.pupil_android_phone.content.util;

import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.RenWuItemData;
import com.my.pupil_android_phone.content.dto.YanWuChangPK;
import com.my.pupil_android_phone.content.dto.YanWuChangRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量与各页面之间传递的当前选择
 */
public class Const {
	/** 已购买的课程代码，应用内没有购买入口 */
	public static List<String> BUYED = new ArrayList<String>();
	/** 用户类型，"12" 为未注册用户 */
	public static String USER_TYPE = "";

	// 行为统计的名称
	public static String XINGWEI_IN_DANGANGUAN = "in_danganguan";
	public static String XINGWEI_FINISH_TASK = "finish_task";
	public static String XINGWEI_ZHISHIDIAN = "zhishidian_zhenduan";
	public static String XINGWEI_KAODIAN = "kaodian_zhenduan";

	public static int CURRENT_QUESTION_TYPE = 0;
	public static int CURRENT_SCREEN_YANWUCHANG = 0;
	/**
	 * These are the values CURRENT_SOURCE takes; it starts at SOURCE_ZHISHIDIAN, so a page that
	 * reads it before any page sets it sees 1.
	 */
	public static final int SOURCE_ZHISHIDIAN = 1;
	public static final int SOURCE_KAODIAN = 2;
	public static final int SOURCE_ENGLISH = 3;
	public static int CURRENT_SOURCE = SOURCE_ZHISHIDIAN;

	// 答题结果
	public static final String RESULT_RIGHT = "1";
	/**
	 * MediaParent starts its overall result at RESULT_RIGHT and drops it to RESULT_WRONG when any
	 * sub-question is wrong.
	 */
	public static final String RESULT_WRONG = "2";
	/**
	 * LASTTYPE_* and SQIDS_* encode right and wrong with their own values. SQIDS_RIGHT is "2"
	 * while RESULT_RIGHT is "1", so the sets must not be mixed up. MediaParent writes SQIDS_* into
	 * its qids string.
	 */
	public static final String LASTTYPE_RIGHT = "1";
	public static final String LASTTYPE_WRONG = "0";
	public static final String SQIDS_RIGHT = "2";
	public static final String SQIDS_WRONG = "1";

	// 题型
	public static final String QUESTION_TYPE_STRING_SINGLE = "1";
	/**
	 * These codes match the literals "1" to "4" that Utils.isTrueAnswer and MediaParent compare
	 * against. Those methods use the literals, not these constants, so changing a value here does
	 * not reach them.
	 */
	public static final String QUESTION_TYPE_STRING_MULTI = "2";
	public static final String QUESTION_TYPE_STRING_JUDGE = "3";
	public static final String QUESTION_TYPE_STRING_BLANK = "4";

	// 慧益馆
	public static boolean DANGANGUAN_TO_UPGRADE = false;
	/**
	 * The defaults are empty strings rather than null, so string methods called on them don't
	 * throw before a page assigns them.
	 */
	public static String HUIYIGUAN_SUBJECT = "";
	public static String HUIYIGUAN_BOOKID = "";
	public static String HUIYIGUAN_CHARPTER_ID = "";
	public static String HUIYIGUAN_SECTION_ID = "";
	public static String HUIYIGUAN_ORDER_ID = "";
	public static String HUIYIGUAN_DID = "";
	public static String HUIYIGUAN_PARENTID = "";
	public static String HUIYIGUAN_ZHENDUANID = "";

	// 练功房
	public static String LIANGONGFANG_SUBJECT = "01";
	public static String LIANGONGFANG_BOOKID = "";
	public static String LIANGONGFANG_CHARPTER_ID = "";
	public static String LIANGONGFANG_SECTION_ID = "";
	public static String LIANGONGFANG_DF = "";
	public static String LIANGONGFANG_EN_TIMU_YUEDU = "";
	/**
	 * These collections are created once at class load. They are not final, so a page may either
	 * refill them or replace them, and a reader holding an old reference won't see a replacement.
	 */
	public static List<KnowledgeDto> LIANGONGFANG_LIST_KNOWLEDGEDTO = new ArrayList<KnowledgeDto>();
	public static List<String> LIANGONGFANG_LIST_KNOWID = new ArrayList<String>();
	public static List<String> cuoti_id = new ArrayList<String>();
	public static String subjectID = "";
	public static List<EnglishSub> tempEngSubList = new ArrayList<EnglishSub>();
	/**
	 * A HashMap keeps no order, so iterating it doesn't follow the Integer keys.
	 */
	public static Map<Integer, String> tempAnswerMap = new HashMap<Integer, String>();

	/** 章节列表的来源科目，"01" 英语时 whichCome_en 区分练功房 "09" */
	public static String whichCome = "";
	public static String whichCome_en = "";

	// 任务塔
	public static RenWuItemData RENWUITEMDATA;
	public static String RENWU_RENWUSHUOMING = "";
	public static String RENWUTA_CHARPTER_ID = "";

	// 演武场
	public static String YANWUCHANG_SUBJECT = "";
	public static String YANWUCHANG_BOOKID = "";
	public static String YANWUCHANG_CHARPTER_ID = "";
	public static String YANWUCHANG_SECTION_ID = "";
	/**
	 * These start as fresh objects rather than null. Assigning a new object replaces the shared
	 * one for every later reader.
	 */
	public static YanWuChangPK YANWUCHANG_PK = new YanWuChangPK();
	public static YanWuChangRoom YANWUCHANG_ROOM = new YanWuChangRoom();
	/**
	 * Starts at 0, and nothing in this class changes it.
	 */
	public static int YANWUCHANG_PK_COUNT = 0;

	// 接口路径（拼在服务器地址之后）
	public static final String YIGUAN_JIANGLI = "yiguan/setJiangli.php";
	public static final String PK_NEW_SUIJI = "pk_new/suiji.php";
	public static final String YIGUAN_SHIFOUKEYONG = "yiguan/getShifouKeyong.php";
	public static final String YIGUAN_YUYANZHISHIZHENDUAN = "english/startZhenduan.php";
	public static final String YIGUAN_TIFENMIJI = "yiguan/getTifenMiji.php";
	public static final String YIGUAN_XUEBAZHUANSHU = "yiguan/getXuebaZhuanshu.php";
	public static final String YIGUAN_XUEBA_GETTISHENG = "yiguan/getTisheng.php";
	public static final String HYG_YUWEN_STARTEXAM = "yuwen/startExam.php";
	public static final String HYG_YUWEN_SENDRESULTFORREPORT = "yuwen/sendResultForReport.php";
	public static final String COMM_GETMINGSHIVIDEO_CN = "comm/getMingshiVideo_cn.php";
	// getData 的接口路径（MainService.getUrl）
	public static final String YIGUAN_STARTEXAM1 = "yiguan/startExam1.php";
	public static final String YIGUAN_STARTEXAM2 = "yiguan/startExam2.php";
	public static final String YIGUAN_SETSTUCHAPTERS = "yiguan/setStuChapters.php";
	public static final String YIGUAN_GETREPORT = "yiguan/getReport.php";
	public static final String YIGUAN_GETREPORT_KAODIAN = "yiguan/getReport_kaodian.php";
	public static final String COMM_SENDXINGWEI = "comm/sendXingWei.php";
	public static final String DANGAN_GETTOTALREPORT = "dangan/getTotalReport.php";
	public static final String DANGAN_GETCUOTI = "dangan/getCuoti.php";
	public static final String DANGAN_GETUPGRADELIST = "dangan/getUpgradeList.php";
	public static final String DANGAN_GETZHENDUANREPORTLIST = "dangan/getZhenduanReportList.php";
	public static final String DANGAN_GETCUOTILIST = "dangan/getCuotiList.php";
	public static final String DANGAN_GETUPGRADEREPORT = "dangan/getUpgradeReport.php";
	public static final String LIANGONGFANG_STARTEXAM = "liangongfang/startExam.php";
	public static final String LIANGONGFANG_SETSCORE = "liangongfang/setScore.php";
	public static final String LIANGONGFANG_SETTIME = "liangongfang/setTime.php";
	public static final String RENWU_GETQUESTIONS = "renwu/getQuestions.php";
	public static final String RENWU_GETRENWULIST = "renwu/getRenwuList.php";
	public static final String RENWU_GETEXAMPLE = "renwu/getExample.php";
	public static final String PK_NEW_HEARTBEAT = "pk_new/heartbeat.php";
	public static final String PK_NEW_GETJINDU = "pk_new/getJindu.php";
	public static final String PK_NEW_ENDROOMPK = "pk_new/endRoomPk.php";
	public static final String PK_NEW_LEAVEROOM = "pk_new/leaveRoom.php";
	public static final String PK_NEW_GETPKRESULT = "pk_new/getPkResult.php";
}
