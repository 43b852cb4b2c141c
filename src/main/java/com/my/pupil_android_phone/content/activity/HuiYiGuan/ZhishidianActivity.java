/*
 * Runs an adaptive question session for either a knowledge point or an exam point, chosen by
 * Const.CURRENT_SOURCE. initData sends the first question request, and refresh handles every reply
 * by its request type code. A reply either draws one of four answer views into rlZhishidian or
 * reports the session as finished. Each click handler reads the answer from the current view and
 * calls submitSingle, which stores the record locally and asks for the next question with that
 * answer attached. Finishing chains a chapter-save request, then a report request, and ends by
 * opening ZhenduanReportShareActivity. The shared state is kdto and AnswerClass for the current
 * question, plus request_map, request_int and the retry counters used to resend a failed request.
 */
package com.my.pupil_android_phone.content.activity.HuiYiGuan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.ReportDto;
import com.my.pupil_android_phone.content.service.MainService;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.Utils;
import com.my.pupil_android_phone.content.view.BlankFillSubmit;
import com.my.pupil_android_phone.content.view.JudgeParent;
import com.my.pupil_android_phone.content.view.MultFillSubmit;
import com.my.pupil_android_phone.content.view.MyDialog;
import com.my.pupil_android_phone.content.view.SingleFill;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点考点答题页
 */

public class ZhishidianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from each question reply and passed to Utils.isTrueAnswer, so it must always describe
     * the question that is currently on screen.
     */
    private String question_type;
    private RelativeLayout rlZhishidian;
    /**
     * Set to false just before a request is sent and to true when refresh handles a reply; the
     * dialog check at the end of refresh only dismisses progressDialog when it is true, so any
     * branch that sends a follow-up request keeps the dialog showing.
     */
    private boolean isProgressDialogShow = false;//控制ProgressDialog的关闭
    /**
     * Holds the answer for the question on screen; refresh resets it to a wrong, empty answer
     * before each new question so a stale answer is not submitted with it.
     */
    private EnglishAnswer AnswerClass;
    /**
     * Copy of the parameters of the last request, filled by catchQuestDataMap, so that a retry can
     * resend exactly the same request with getData(request_map, request_int).
     */
    private HashMap<String, String> request_map = new HashMap<String, String>();
    private int request_int = 0;//最近一次请求的类型，重新请求时使用
    /**
     * Retry counters, one per request type, reset to 0 whenever a fresh request of that type is
     * sent and incremented on each failed reply.
     */
    private int request_retain_yiguan_startexam1 = 0; //每个协议的标记
    private int request_retain_yiguan_startexam2 = 0; //每个协议的标记,视考点
    private int request_retain_yiguan_setstuchapters = 0; //每个协议的标记
    private int request_retain_yiguan_sendexerciseresultlist = 0; //每个协议的标记

    private long StartTime; //参加考试（答题）开始时间
    private long StopTime;//考试（答题）结束时间
    private String did;//考试结束时接收返回信息，存入did为跳转诊断报告使用

    /**
     * Reset to 0 when the report opens and not read elsewhere in this class.
     */
    private int num = 0;

    Activity activity;

    /**
     * Static, so it keeps counting across instances of this activity; it counts accepted
     * submissions and is only written to logs.
     */
    private static int click_num = 0;//单击事件累计次数

    private static int submitSingle_num = 0;

    /**
     * Latest question reply; submitSingle reads its next difficulty, exam code and last question
     * ID to build the following request.
     */
    private KnowledgeDto kdto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(null);
        BaseSetContentView(R.layout.activity_zhishidiantest);
        initView();
        initData();
    }

    /**
     * Sets the title image and routes the back button to the same exit confirmation that onKeyDown
     * shows.
     */
    private void initView() {

        // A source that is neither of these two leaves the default title in place.
        if (Const.CURRENT_SOURCE == Const.SOURCE_ZHISHIDIAN) {
            setMimgTitle(R.drawable.title_zhishidian);
        } else if (Const.CURRENT_SOURCE == Const.SOURCE_KAODIAN) {
            setMimgTitle(R.drawable.title_kaodian);
        }

        rlZhishidian = (RelativeLayout) findViewById(R.id.rlzhishidian);
        getMbtnBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //确认是否退出
                inidialog(1, "");
            }
        });

    }

    /**
     * Builds the first question request: the last-question fields are empty because nothing has
     * been answered yet.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);// 用户ID
        map.put("courseID", Const.HUIYIGUAN_SUBJECT);
        map.put("zhangid", Const.HUIYIGUAN_CHARPTER_ID);
        map.put("bookID", "");
        map.put("bookID2", Const.HUIYIGUAN_BOOKID);
        map.put("jieid", Const.HUIYIGUAN_SECTION_ID);
        // The first request fixes the difficulty at "2"; later requests take it from
        // kdto.getNextDf().
        map.put("df", "2");//难度
        map.put("examCode", "");//知识点、考点ID
        map.put("lastQid", "");//上道做完题目的ID（前面无值传空）
        map.put("lastType", "");//上题是否答对(前道无值传空)
        map.put("last_answer", "");//上道题目的结果,前道无值传空

        Log.i("MY", "YIGUAN_STARTEXAM1 传递完参数");

        // Knowledge-point mode sends kid with request type 10; exam-point mode sends kaodianID,
        // which carries the same section ID as jieid, with request type 16.
        if (Const.CURRENT_SOURCE == Const.SOURCE_ZHISHIDIAN) {
            isProgressDialogShow = false;
            map.put("kid", Const.HUIYIGUAN_ORDER_ID);//知识点id
            // The parameters are saved before sending so that a failed reply can be retried with
            // the same map.
            catchQuestDataMap(this.request_map, map);
            this.request_int = 10;
            this.request_retain_yiguan_startexam1 = 0;
            getData(map, 10);
        } else {
            isProgressDialogShow = false;
            map.put("kaodianID", Const.HUIYIGUAN_SECTION_ID);
            Log.i("======", "传递到zhishidianActivity里的：" + Const.HUIYIGUAN_SECTION_ID);
            catchQuestDataMap(this.request_map, map);
            this.request_int = 16;
            this.request_retain_yiguan_startexam2 = 0;
            getData(map, 16);
        }
        // Timing starts once the first request has been sent; case 12 in refresh measures the
        // answering time from here.
        StartTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
    }

    //控制重复点击
    public void onSingleClick(View v) {
        // A tap that comes too soon after the last one is rejected, and the option's background is
        // set back to normal so it does not look chosen.
        if (Utils.isFastClick()) {
            Log.i("bug", "单选点击事件NO ,click_num= " + click_num);
            v.setBackgroundResource(R.drawable.xuanxiang_normal);
            showToast("请不要过快点击!");
            return;
        }
        click_num++;
        v.setBackgroundResource(R.drawable.xuanxiang_selected);

        // The lookup depends on the tag that refresh sets when it adds the view; the two strings
        // must stay identical or the cast view is null.
        SingleFill singleFill = (SingleFill) rlZhishidian.findViewWithTag("singlefill");

        AnswerClass = new EnglishAnswer();
        AnswerClass = singleFill.onClick(v);
        // A missing answer is recorded as a wrong, empty answer so that submitSingle still has an
        // object to read.
        if (AnswerClass == null) {
            AnswerClass = new EnglishAnswer();
            AnswerClass.setResult(Const.RESULT_WRONG);
            AnswerClass.setAnswer("");
        }
        submitSingle();
        Log.i("bug", "单选点击事件Y ,click_num= " + click_num);
    }

    //多选提交
    public void onMultSubmitClick(View v) {
        if (Utils.isFastClick()) {
            Log.i("bug", "单选点击事件N ,click_num= " + click_num);
            return;
        }

        MultFillSubmit multFillSubmit = (MultFillSubmit) rlZhishidian.findViewWithTag("multfillsubmit");
        AnswerClass = new EnglishAnswer();
        AnswerClass = multFillSubmit.onMultSubmitClick();
        if (AnswerClass == null || AnswerClass.getAnswer() == null || "".equals(AnswerClass.getAnswer())) {
            inidialog(6, "");
            return;
        }
        // The submission counter is incremented only after the answer passes validation.
        click_num++;
        submitSingle();
        Log.i("bug", "单选点击事件Y ,click_num= " + click_num);
    }

    /**
     * getComplete decides whether every blank is filled; an incomplete answer opens dialog 6 and
     * the user stays on the question.
     */
    public void onBlankSubmitClick(View v) {
        if (Utils.isFastClick()) {
            Log.i("bug", "单选点击事件N ,click_num= " + click_num);
            return;
        }

        BlankFillSubmit blankFillSubmit = (BlankFillSubmit) rlZhishidian.findViewWithTag("blankfillsubmit");
        AnswerClass = new EnglishAnswer();
        AnswerClass = blankFillSubmit.getEnglishAnswer();
        if (!AnswerClass.getComplete()) {
            inidialog(6, "");
            return;
        }
        click_num++;

        submitSingle();
        Log.i("bug", "单选点击事件Y ,click_num= " + click_num);
    }

    /**
     * A judge answer is treated as missing only when it equals the empty string, in which case
     * dialog 6 keeps the user on the question.
     */
    public void onJudgeSubmitClick(View v) {
        if (Utils.isFastClick()) {
            Log.i("bug", "单选点击事件N ,click_num= " + click_num);
            return;
        }

        JudgeParent judgeParent = (JudgeParent) rlZhishidian.findViewWithTag("judgeparent");
        AnswerClass = new EnglishAnswer();
        AnswerClass = judgeParent.getEnglishAnswer();
        if ("".equals(AnswerClass.getAnswer())) {
            inidialog(6, "");
            return;
        }

        click_num++;

        submitSingle();
        Log.i("bug", "单选点击事件Y ,click_num= " + click_num);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... param) {
        int type = (Integer) param[0];
        Object obj = param[1];

        switch (type) {
            case 10:
                isProgressDialogShow = true;
                kdto = (KnowledgeDto) obj;
                // A null reply counts as a failed request and falls through to the retry branch at
                // the end of this case.
                if (kdto != null) {
                    if ("1".equals(kdto.getSuccess())) {
                        // The answer is reset before the question is drawn, so the next submission
                        // starts out as wrong with an empty answer until the user picks one.
                        if (AnswerClass == null) {
                            AnswerClass = new EnglishAnswer();
                        }
                        AnswerClass.setResult(Const.RESULT_WRONG);
                        AnswerClass.setAnswer("");

                        // An exercise ID of "0" means the reply carries no question and has to be
                        // fetched again. Otherwise did takes the first comma-separated part of the
                        // exam code; for example "a1,b2" gives "a1".
                        if (!"0".equals(kdto.getExerciseId())) {
                            //保存上一次传过来的做题结果
                            sendResultToDangAnGuan();

                            //获取出did
                            did = kdto.getExamCode().split("[,]")[0];

                            //保存下题目类型
                            question_type = kdto.getQuestion_type();
                            // The previous question's view is removed before the new one is added,
                            // so only one tagged answer view exists at a time.
                            rlZhishidian.removeAllViews();

                            isViewEnable();

                            // Each type creates its view with the tag the click handlers look up.
                            // A question type that matches none of the four leaves the container
                            // empty.
                            if (question_type.equals(Const.QUESTION_TYPE_STRING_SINGLE)) {
                                Const.CURRENT_QUESTION_TYPE = 1;
                                SingleFill singleFill = new SingleFill(mContext, kdto);
                                singleFill.setTag("singlefill");
                                rlZhishidian.addView(singleFill);
                            } else if (question_type.equals(Const.QUESTION_TYPE_STRING_MULTI)) {
                                Const.CURRENT_QUESTION_TYPE = 2;
                                MultFillSubmit multFillSubmit = new MultFillSubmit(mContext, kdto);
                                multFillSubmit.setTag("multfillsubmit");
                                rlZhishidian.addView(multFillSubmit);
                            } else if (question_type.equals(Const.QUESTION_TYPE_STRING_BLANK)) {
                                Const.CURRENT_QUESTION_TYPE = 4;
                                BlankFillSubmit blankFillSubmit = new BlankFillSubmit(mContext, kdto);
                                blankFillSubmit.setTag("blankfillsubmit");
                                // Only the fill-in-the-blank view needs its confirm button
                                // background set here.
                                blankFillSubmit.setbtnConfirmBlankBackground(R.drawable.btnsubmit_answer);
                                rlZhishidian.addView(blankFillSubmit);
                            } else if (question_type.equals(Const.QUESTION_TYPE_STRING_JUDGE)) {
                                Const.CURRENT_QUESTION_TYPE = 3;
                                JudgeParent judgeParent = new JudgeParent(mContext, kdto);
                                judgeParent.setTag("judgeparent");
                                rlZhishidian.addView(judgeParent);
                            }
                        } else {
                            // Re-requests the question using the exam code and last question ID
                            // from this reply, with empty difficulty and last-answer fields.
                            isProgressDialogShow = false;
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userID", userID);
                            map.put("courseID", Const.HUIYIGUAN_SUBJECT);
                            map.put("zhangid", Const.HUIYIGUAN_CHARPTER_ID);
                            map.put("jieid", Const.HUIYIGUAN_SECTION_ID);
                            map.put("bookID", "");
                            map.put("bookID2", Const.HUIYIGUAN_BOOKID);
                            map.put("df", "");//难度
                            map.put("examCode", kdto.getExamCode());
                            map.put("lastQid", kdto.getLastQid());
                            map.put("lastType", "");
                            map.put("last_answer", "");
                            map.put("kid", Const.HUIYIGUAN_ORDER_ID);
                            catchQuestDataMap(this.request_map, map);
                            this.request_int = 10;
                            this.request_retain_yiguan_startexam1 = 0;
                            getData(map, 10);
                            Log.i("bug", "303，YIGUAN_STARTEXAM1 请求失败再次请求");
                        }
                    } else if ("2".equals(kdto.getSuccess())) {
                        isProgressDialogShow = false;

                        sendResultToDangAnGuan();

                        // 请求做完考试时恢复图的章节数据
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userID", userID);
                        map.put("bookID", Const.HUIYIGUAN_BOOKID);
                        map.put("kidID", Const.HUIYIGUAN_ORDER_ID);
                        catchQuestDataMap(this.request_map, map);
                        this.request_int = 12;
                        this.request_retain_yiguan_setstuchapters = 0;
                        // Request type 12 is saved as the last request, so a failed chapter save
                        // is retried through request_map in case 12.
                        getData(map, 12);

                        // 请求天道的数据
                        HashMap<String, Object> map1 = new HashMap<String, Object>();

                        // 做完题目就行请求接口提交记录到天道
                        try {
                            // The ids object carries kID plus the book, section, chapter, did and
                            // course of this session.
                            JSONObject jo = new JSONObject();
                            jo.put("kID", Const.HUIYIGUAN_ORDER_ID);
                            jo.put("bookID", Const.HUIYIGUAN_BOOKID);
                            jo.put("jieID", Const.HUIYIGUAN_SECTION_ID);
                            jo.put("zhangID", Const.HUIYIGUAN_CHARPTER_ID);
                            jo.put("did", did);
                            jo.put("courseID", Const.HUIYIGUAN_SUBJECT);

                            map1.put("ids", jo);
                            map1.put("userType", "1");
                            map1.put("content", "");
                            map1.put("xname", Const.XINGWEI_ZHISHIDIAN);
                            map1.put("userID", userID);
                            // In knowledge-point mode the behaviour record is sent before the
                            // trial count is checked, so it goes out even when the count is
                            // already 0.
                            getData(map1, 47);

                            // 判断试听还是合法用户
                            String useful = verificationUseful(3);

                            // A status of "1" leaves the count unchanged; "2" lowers it by one
                            // only while it is positive. For example, 3 becomes 2, and 0 stays 0.
                            if (!"1".equals(useful)) {
                                if ("2".equals(useful)) {
                                    // 剩余做题次数大于0时减一并保存
                                    int laveCount = getUserLaveCount(3);
                                    if (laveCount > 0) {
                                        laveCount -= 1;
                                        saveUserLaveCount(3, laveCount);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("3".equals(kdto.getSuccess())) {
                        // Dialog 8 closes the activity once it is confirmed.
                        inidialog(8, getResources().getString(R.string.error_answer));
                    } else {
                        // An empty server message is replaced by a fixed fallback text before
                        // dialog 34 shows it and closes the activity.
                        if ("".equals(kdto.getMessage())) {
                            kdto.setMessage("信息获取失败");
                        }
                        inidialog(34, kdto.getMessage());
                    }
                } else {
                    // The counter is incremented before the comparison, so five retries are made:
                    // failures one to five resend the request, and the sixth opens dialog 2.
                    if (++request_retain_yiguan_startexam1 <= 5) {
                        isProgressDialogShow = false;
                        getData(request_map, request_int);
                    } else {
                        // kdto is null in this branch, so the call throws and the exception is
                        // caught, leaving iMessage empty; dialog 2 then shows its default no-data
                        // text.
                        String iMessage = "";
                        try {
                            iMessage = kdto.getMessage();
                        } catch (Exception e) {
                        }
                        inidialog(2, iMessage);
                    }
                }
                break;

            // Reply to the chapter save. Only success moves on to the report request; otherwise
            // the request is retried.
            case 12:
                KnowledgeDto saveChapterDto = (KnowledgeDto) obj;
                isProgressDialogShow = true;
                if ("1".equals(saveChapterDto.getSuccess())) {
                    // StopTime is kept in a field so that getRequestReport can resend the same
                    // duration later.
                    StopTime = System.currentTimeMillis();
                    isProgressDialogShow = false;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userID", userID);
                    // The duration is sent in whole seconds by integer division; for example 95400
                    // ms gives "95".
                    map.put("time", (StopTime - StartTime) / 1000 + "");
                    map.put("did", did);
                    // did is also stored in a global Const field so other screens can read it.
                    Const.HUIYIGUAN_DID = did;
                    if (Const.CURRENT_SOURCE == Const.SOURCE_ZHISHIDIAN) {
                        getData(map, 13);
                    } else if (Const.CURRENT_SOURCE == Const.SOURCE_KAODIAN) {
                        getData(map, 22);
                    }
                    // The timer starts after the report request is sent and is cancelled when a
                    // successful report arrives in case 13/22.
                    httpTimerWork();// 链接计时

                } else {
                    // Retries resend request_map with request_int, which are still the type 12
                    // values set when the chapter save was sent.
                    if (++request_retain_yiguan_setstuchapters <= 5) {
                        isProgressDialogShow = false;
                        getData(request_map, request_int);
                    } else {
                        showToast(saveChapterDto.getMessage());
                    }
                }
                break;

            // Report reply: 13 is requested in knowledge-point mode and 22 in exam-point mode, and
            // both are handled the same way.
            case 13:
            case 22:
                // 诊断报告请求结果
                isProgressDialogShow = true;//取消掉请求dialog
                ReportDto rdto = (ReportDto) obj;
                if ("1".equals(rdto.success)) {
                    httpTimer.cancel();//取消计时器

                    num = 0;
                    String htmlJS = rdto.getHtmlurl();
                    String level = rdto.getLevel();
                    // "JS" is inserted before the first ".html"; for example "r/123.html" becomes
                    // "r/123JS.html". The URL must contain ".html", because StringBuffer.insert
                    // throws when the position is -1.
                    int position = htmlJS.indexOf(".html");
                    StringBuffer sb = new StringBuffer(htmlJS);
                    sb.insert(position, "JS");
                    htmlJS = sb.toString();

                    // The report page gets the modified URL, did, level and fromTo "2"; this
                    // activity then finishes so the back key does not return to the finished
                    // session.
                    Intent intent = new Intent(this, ZhenduanReportShareActivity.class);
                    intent.putExtra("html", htmlJS);

                    intent.putExtra("did", did);
                    intent.putExtra("level", level);
                    intent.putExtra("fromTo", "2");
                    startActivity(intent);

                    finish();
                } else {

                    // Once request_time is above 55, dialog 22 shows a network message whose
                    // button opens the report dialog; otherwise that dialog opens directly.
                    if (request_time > 55) {
                        inidialog(22, "");
                    } else {
                        showDialogForRepoet();
                    }
                }
                break;
            // The behaviour-record reply is only logged, and it leaves isProgressDialogShow
            // unchanged.
            case 47:
                Log.i("bug2", "行为知识点诊断！");
                break;

            // The exam-point counterpart of case 10: it uses the same rendering and completion
            // flow, with kaodianID, type 16 retries and its own retry counter.
            case 16:
                isProgressDialogShow = true;
                kdto = (KnowledgeDto) obj;
                if (kdto != null) {
                    if ("1".equals(kdto.getSuccess())) {
                        if (AnswerClass == null) {
                            AnswerClass = new EnglishAnswer();
                        }
                        AnswerClass.setResult(Const.RESULT_WRONG);
                        AnswerClass.setAnswer("");

                        // Unlike case 10, this comparison calls equals on the exercise ID itself,
                        // so it assumes the reply has one.
                        if (!kdto.getExerciseId().equals("0")) {
                            sendResultToDangAnGuan();

                            //获取出did
                            did = kdto.getExamCode().split("[,]")[0];

                            //保存下题目类型
                            question_type = kdto.getQuestion_type();
                            rlZhishidian.removeAllViews();

                            isViewEnable();

                            if (question_type.equals(Const.QUESTION_TYPE_STRING_SINGLE)) {
                                Const.CURRENT_QUESTION_TYPE = 1;
                                SingleFill singleFill = new SingleFill(mContext, kdto);
                                singleFill.setTag("singlefill");
                                rlZhishidian.addView(singleFill);
                            } else if (question_type.equals(Const.QUESTION_TYPE_STRING_MULTI)) {
                                Const.CURRENT_QUESTION_TYPE = 2;
                                MultFillSubmit multFillSubmit = new MultFillSubmit(mContext, kdto);
                                multFillSubmit.setTag("multfillsubmit");
                                rlZhishidian.addView(multFillSubmit);
                            } else if (question_type.equals(Const.QUESTION_TYPE_STRING_BLANK)) {
                                Const.CURRENT_QUESTION_TYPE = 4;
                                BlankFillSubmit blankFillSubmit = new BlankFillSubmit(mContext, kdto);
                                blankFillSubmit.setTag("blankfillsubmit");
                                blankFillSubmit.setbtnConfirmBlankBackground(R.drawable.btnsubmit_answer);
                                rlZhishidian.addView(blankFillSubmit);
                            } else if (question_type.equals(Const.QUESTION_TYPE_STRING_JUDGE)) {
                                Const.CURRENT_QUESTION_TYPE = 3;
                                JudgeParent judgeParent = new JudgeParent(mContext, kdto);
                                judgeParent.setTag("judgeparent");
                                rlZhishidian.addView(judgeParent);
                            }
                        } else {
                            // Re-requests the exam-point question from this reply's exam code and
                            // last question ID, resetting the type 16 retry counter.
                            isProgressDialogShow = false;
                            // 重新获取考点的题目
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userID", userID);
                            map.put("courseID", Const.HUIYIGUAN_SUBJECT);
                            map.put("zhangid", Const.HUIYIGUAN_CHARPTER_ID);
                            map.put("jieid", Const.HUIYIGUAN_SECTION_ID);
                            map.put("bookID", "");
                            map.put("bookID2", Const.HUIYIGUAN_BOOKID);
                            map.put("df", "");//难度
                            map.put("examCode", kdto.getExamCode());
                            map.put("lastQid", kdto.getLastQid());
                            map.put("lastType", "");
                            map.put("last_answer", "");
                            map.put("kaodianID", Const.HUIYIGUAN_SECTION_ID);// 获取考点的时候要传此值
                            catchQuestDataMap(this.request_map, map);
                            this.request_int = 16;
                            this.request_retain_yiguan_startexam2 = 0;
                            getData(map, 16);
                            Log.i("bug", "303，YIGUAN_STARTEXAM2 请求失败再次请求");
                        }
                    } else if ("2".equals(kdto.getSuccess())) {
                        isProgressDialogShow = false;
                        sendResultToDangAnGuan();


                        // 请求做完考试时恢复图的章节数据
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userID", userID);
                        map.put("bookID", Const.HUIYIGUAN_BOOKID);
                        map.put("kidID", Const.HUIYIGUAN_ORDER_ID);
                        catchQuestDataMap(this.request_map, map);
                        this.request_int = 12;
                        this.request_retain_yiguan_setstuchapters = 0;
                        getData(map, 12);

                        // 请求天道的数据
                        HashMap<String, Object> map1 = new HashMap<String, Object>();

                        // 做完题目就行请求接口提交记录到天道

                        String useful = verificationUseful(3);
                        // A trial user with no count left stops here, which also skips the
                        // behaviour record, so the count never goes below 0.
                        if ("2".equals(useful)) {
                            int laveCount = getUserLaveCount(3);
                            if (laveCount <= 0) {
                                break;
                            }
                            laveCount -= 1;
                            saveUserLaveCount(3, laveCount);
                        }

                        // This ids object has no kID, and the request also sends platform "2"
                        // under request type 48.
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("bookID", Const.HUIYIGUAN_BOOKID);
                            jo.put("jieID", Const.HUIYIGUAN_SECTION_ID);
                            jo.put("zhangID", Const.HUIYIGUAN_CHARPTER_ID);
                            jo.put("did", did);
                            jo.put("courseID", Const.HUIYIGUAN_SUBJECT);

                            map1.put("ids", jo);
                            map1.put("userType", "1");
                            map1.put("content", "");
                            map1.put("xname", Const.XINGWEI_KAODIAN);
                            map1.put("userID", userID);
                            map1.put("platform", "2");
                            getData(map1, 48);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("3".equals(kdto.getSuccess())) {
                        inidialog(8, getResources().getString(R.string.error_answer));
                    } else {
                        // As for knowledge points: the server message, or a fallback, then close.
                        if ("".equals(kdto.getMessage())) {
                            kdto.setMessage("信息获取失败");
                        }
                        inidialog(34, kdto.getMessage());
                    }
                } else {
                    // Five retries, the same as the knowledge-point branch, counted on
                    // request_retain_yiguan_startexam2.
                    if (++request_retain_yiguan_startexam2 <= 5) {
                        isProgressDialogShow = false;
                        getData(request_map, request_int);
                    } else {
                        String iMessage = "";
                        try {
                            iMessage = kdto.getMessage();
                        } catch (Exception e) {
                        }
                        inidialog(2, iMessage);
                    }
                }
                break;

            case 48:
                Log.i("bug2", "行为考点诊断！");
                break;

        }

        // Runs after every case: the progress dialog is dismissed only when the handled branch did
        // not send a follow-up request.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (isProgressDialogShow) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * 将hashmap转换为json
     */
    public HashMap<String, Object> convertMap(HashMap<String, Object> map) {
        JSONObject params = new JSONObject();
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            // Every value is cast to String, so the map must hold only String values or the cast
            // throws ClassCastException.
            String value = (String) map.get(name);
            try {
                params.put(name, value);//定义的变量及其值
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray jsonArray = new JSONArray();
        try {
            // A failed put is only printed, so the list can still be returned with whatever
            // entries succeeded.
            jsonArray.put(0, params);//数组的0号位置
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> tmpmap = new HashMap<String, Object>();
        tmpmap.put("list", jsonArray);
        tmpmap.put("userID", userID);
        return tmpmap;
    }

    /**
     * Needs kdto and AnswerClass from the current question. It records the answer first, then
     * requests the next question with that answer attached.
     */
    public void submitSingle() {
        submitSingle_num++;
        // Runs before the request is built because it may replace the answer and result in
        // AnswerClass when the checked answer is empty.
        saveResultMap();//进行存储

        isProgressDialogShow = false;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        map.put("courseID", Const.HUIYIGUAN_SUBJECT);
        map.put("zhangid", Const.HUIYIGUAN_CHARPTER_ID);
        map.put("jieid", Const.HUIYIGUAN_SECTION_ID);
        map.put("bookID", "");
        map.put("bookID2", Const.HUIYIGUAN_BOOKID);
        // Difficulty, exam code and last question ID all come from the current question reply,
        // which lets the server pick the next question.
        map.put("df", kdto.getNextDf());
        map.put("examCode", kdto.getExamCode());
        map.put("lastQid", kdto.getLastQid());

        String answer = Utils.isTrueAnswer(this.question_type, AnswerClass.getAnswer());

        map.put("last_answer", answer);
        // An empty checked answer sends no next request; dialog 8 shows the answer error and
        // closes the activity.
        if ("".equals(answer)) {
            map.put("lastType", Const.LASTTYPE_WRONG);
            inidialog(8, getResources().getString(R.string.error_answer));
        } else {
            // A non-empty answer counts as right only when the stored result equals
            // Const.RESULT_RIGHT; any other result is sent as wrong.
            map.put("lastType", Const.RESULT_RIGHT.equals(AnswerClass.getResult()) ? Const.LASTTYPE_RIGHT : Const.LASTTYPE_WRONG);
            Log.i("bug739", "402，AnswerClass.getAnswer()=" + AnswerClass.getAnswer() + ";map=" + map.toString());
            // The same request type, parameter key and retry-counter split as in initData.
            if (Const.CURRENT_SOURCE == Const.SOURCE_ZHISHIDIAN) {
                map.put("kid", Const.HUIYIGUAN_ORDER_ID);
                catchQuestDataMap(this.request_map, map);
                this.request_int = 10;
                this.request_retain_yiguan_startexam1 = 0;
                getData(map, 10);
            } else {
                map.put("kaodianID", Const.HUIYIGUAN_SECTION_ID);// 获取考点的时候要传此值
                catchQuestDataMap(this.request_map, map);
                this.request_int = 16;
                this.request_retain_yiguan_startexam2 = 0;
                getData(map, 16);
            }
        }
    }

    /**
     * Builds one answer record and appends it to local storage under "answer_map" in the form
     * produced by convertMap.
     */
    private void saveResultMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userID", userID);// 用户ID
        map.put("course_id", Const.HUIYIGUAN_SUBJECT);
        map.put("bookid", Const.HUIYIGUAN_BOOKID);
        map.put("zhangid", Const.HUIYIGUAN_CHARPTER_ID);
        map.put("jieid", Const.HUIYIGUAN_SECTION_ID);
        map.put("exerciseId", AnswerClass.getExerciseId());
        map.put("type", "3");

        String answer = Utils.isTrueAnswer(question_type, AnswerClass.getAnswer());
        map.put("answer", answer);
        // An empty checked answer is recorded as wrong in AnswerClass only and is not written to
        // storage.
        if ("".equals(answer)) {
            map.put("result", Const.RESULT_WRONG);
            AnswerClass.setAnswer(answer);
            AnswerClass.setResult(Const.RESULT_WRONG);
        } else {
            map.put("result", AnswerClass.getResult());
            Log.i("bug", "提交答案 ,submitSingle_num= " + submitSingle_num + " ;MyAnswer= " + AnswerClass.getAnswer() + ";result =" + AnswerClass.getResult());

            // In knowledge-point mode kids is the point's own ID; in exam-point mode it is the
            // knowledge ID that the question reply carries.
            if (Const.CURRENT_SOURCE == Const.SOURCE_ZHISHIDIAN) {
                map.put("kids", Const.HUIYIGUAN_ORDER_ID);
            } else {
                map.put("kids", kdto.getKnowledge_id());
            }

            try {
                // A write failure is only printed, so the submission goes on even if the record
                // was not stored.
                Utils.writeInfo(ZhishidianActivity.this, "answer_map", convertMap(map), true);//写入答题记录
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 弹出对话框
     *
     * @param type     判断执行哪个命令
     * @param aMessage 对话框内容
     */
    public void inidialog(int type, String aMessage) {
        activity = this;
        // When this activity is not in front, the dialog is attached to whichever activity
        // MainService returns for the top activity's name.
        if (!Utils.isTopActivy(this)) {
            activity = MainService.getActivityByName(Utils.getTopActivity(this));
        }
        final MyDialog my = new MyDialog(activity);
        my.setTitle(getResources().getString(R.string.notice));
        switch (type) {
            // Type 1 asks to confirm leaving: confirm finishes the activity and cancel keeps the
            // session going.
            case 1:
                my.setMessage(getResources().getString(R.string.areyousurestop));
                my.setPositiveButton(getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                my.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                break;

            // Type 2 shows the given message, or a default no-data text when the message is empty,
            // and finishes the activity on confirm.
            case 2:
                if (aMessage.equals("")) {
                    my.setMessage(getResources().getString(R.string.areyousurenodata));
                } else {
                    my.setMessage(aMessage);
                }
                my.setNegativeButtonGone();
                my.setPositiveButton(getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case 6:
                my.setMessage(getResources().getString(R.string.areyousuresubmitnoanswer));
                my.setNegativeButtonGone();
                my.setPositiveButton(getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;

            // Type 8 always shows the answer error resource, whatever message is passed in, and
            // finishes the activity.
            case 8:
                my.setMessage(getResources().getString(R.string.error_answer));
                my.setPositiveButton(getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                my.setNegativeButtonGone();
                break;

            // Type 22 reopens the report dialog from its only button instead of closing the
            // activity.
            case 22:
                //会出现网络异常
                my.setMessage(getResources().getString(R.string.msg_no_net));
                my.setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogForRepoet();
                    }
                });
                my.setNegativeButtonGone();
                break;
            // Type 34 shows the server message and finishes the activity.
            case 34:
                my.setMessage(aMessage);
                my.setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                my.setNegativeButtonGone();
                break;
        }
        my.setMessageSize(18);
        // Being non-cancelable means the user has to press a button to leave the dialog.
        my.setCancelable(false);
        my.show();
    }

    /**
     * 返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event opens the confirm dialog; repeats from a held key do not.
        // The back key is consumed, so leaving waits for the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            inidialog(1, "");
        }
        // Other keys are passed on to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 保存请求数据参数的键、值对
     *
     * @param mapDesc 目标MAP
     * @param mapSrc  源MAP
     */
    public void catchQuestDataMap(HashMap mapDesc, HashMap mapSrc) {
        if (mapDesc.size() > 0) {
            mapDesc.clear();
        }
        Iterator it = mapSrc.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            mapDesc.put(key, mapSrc.get(key));
        }
    }

    /**
     * 重新请求诊断报告
     */
    @Override
    public void getRequestReport() {
        super.getRequestReport();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        // StopTime is not updated here, so every retry reports the same duration that was measured
        // when the chapter save succeeded.
        map.put("time", (StopTime - StartTime) / 1000 + "");
        map.put("did", did);
        Const.HUIYIGUAN_DID = did;
        if (Const.CURRENT_SOURCE == Const.SOURCE_ZHISHIDIAN) {
            getData(map, 13);
        } else if (Const.CURRENT_SOURCE == Const.SOURCE_KAODIAN) {
            getData(map, 22);
        }
    }
}
