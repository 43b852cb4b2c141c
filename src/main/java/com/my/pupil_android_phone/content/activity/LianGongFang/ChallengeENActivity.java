/*
 * Runs one English practice session: it requests a question set with code 95, shows the questions
 * one page at a time inside rlMiddle, gathers each page's answers, and at the end sends three
 * requests (220 scoring, 221 timing, 322 answers) before opening LianGongFangReportActivity.
 * Replies come back through refresh, which builds the first page when the questions arrive and
 * counts the three submit replies. Each page's answer view is found again by its tag, so
 * ChangeContent must build a page before that page's submit handler runs. Writing pages graded by
 * self-assessment take their own route: ratings collect in scoreList, and showDialog2 sends the
 * answers and opens the report itself.
 */
package com.my.pupil_android_phone.content.activity.LianGongFang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.activity.MainActivity;
import com.my.pupil_android_phone.content.dto.En_Intent;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.service.MainService;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.All_Blank;
import com.my.pupil_android_phone.content.view.Audio;
import com.my.pupil_android_phone.content.view.BlankFillSubmit;
import com.my.pupil_android_phone.content.view.MultFillSubmit2;
import com.my.pupil_android_phone.content.view.MyDialog;
import com.my.pupil_android_phone.content.view.Player;
import com.my.pupil_android_phone.content.view.SingleFillJudgeSubmit;
import com.my.pupil_android_phone.content.view.Video;
import com.my.pupil_android_phone.content.view.XieZuoSubmit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click target of the final self-assessment submit button, which
 * ChangeContent and onSubmitClick register with setOnClickListener(this).
 */
public class ChallengeENActivity extends BaseActivity implements OnClickListener {

	private String result = Const.LASTTYPE_RIGHT;   //题目结果
	/**
	 * Session clock: StartTime is set when the question set arrives and StopTime when the answers
	 * are sent; their difference in whole seconds is sent as total_time.
	 */
	private long StartTime,StopTime;
	private String BookID,ctype,catalogID,dif_lev;
	private String qids = "";
	private String typename;  //题型（词汇、听力、语法、完形填空、阅读理解、写作）
	private int pagecount = 0;// 总页数
	/**
	 * current_page is 1-based: page 1 shows knowledgeDtoList index 0. After the last page is
	 * submitted it becomes pagecount+1, and that is the test used for "last page done".
	 */
	private int current_page = 0;
	/**
	 * Parsed from the page's question type in ChangeContent, except that writing self-assessment
	 * pages are switched to 15; onSubmitClick, onPause, onDestroy and inidialog all branch on it.
	 */
	private int current_question_type = 0;// 当前题目类型
	private RelativeLayout rlMiddle;
	/**
	 * Screen size in pixels, read once in initView and used only to size the self-assessment
	 * dialog.
	 */
	private int width,height;
	/**
	 * Questions from reply 95 in page order; page p uses index p-1, and ratedPages and the answer
	 * JSON refer to these indexes.
	 */
	private List<KnowledgeDto> knowledgeDtoList;
	/**
	 * Answers gathered for the next send. Single-answer pages (types 1, 2/19/22 and 4) append to
	 * it, while types 13, 14, 20 and 21 replace the whole list with the list their view returns.
	 */
	private List<EnglishAnswer> englishAnswerList;
	private List<EnglishSub> englishSubList;
	private  List<JSONArray> jsonArrayList = new ArrayList<JSONArray>();
	private EnglishAnswer answerClass;
	/**
	 * One JSON object per page for types 13, 14, 20 and 21, stored at index current_page-1;
	 * JSONArray.put(index, value) pads any gap with nulls, so pages of other types leave null
	 * slots.
	 */
	private JSONArray SendtoListJsonArray = new JSONArray();
	private JSONArray SendResulttoReportJsonArray = new JSONArray();
	private JSONArray SendDetailtoReportJsonArray = new JSONArray();
	/**
	 * One entry per submitted page, in submit order; SendSingleMapToList reads entry j as the
	 * answers of knowledgeDtoList page j, so the order must match the pages.
	 */
	private ArrayList<List<EnglishAnswer>> allAnswer;
	/**
	 * Answers of the page on screen; ChangeContent gives each page a new empty list, so
	 * single-answer handlers append one answer and then add the list to allAnswer.
	 */
	private List<EnglishAnswer> temp_englishAnswerList;
	private EnglishAnswer englishAnswer;
	private En_Intent en_intent;
	/**
	 * Rating set by onScoreClick: the chosen button's number plus 3, so 3 to 13; showDialog2
	 * grades only "13" as right.
	 */
	public int score;
	/**
	 * Ratings of self-assessment pages left with the Next button, one per page in page order; the
	 * rating of the page still on screen at final submit is added by showDialog2.
	 */
	private ArrayList<String> scoreList;
	/**
	 * Filled only by showDialog2. While it is empty, refresh opens the report after the three
	 * submit replies; once it has an entry, opening the report is left to showDialog2.
	 */
	private ArrayList<ArrayList<String>> scoreLists;
	/**
	 * One list of result strings per group of answers; SendSingleMapToList counts right answers
	 * from it and hands it to the report.
	 */
	private ArrayList<ArrayList<String>> tempScoreResultAL;
	private int scored = 0;// englishAnswerList 中已计入 tempScoreResultAL 的答案数
	private ArrayList<Integer> ratedPages = new ArrayList<Integer>();// 自我评价页在 knowledgeDtoList 里的下标
	/**
	 * Qids of each submitted cloze or video page, each followed by a comma.
	 */
	private String audioqids = "";
	private String all_blankqids = "";
	/**
	 * fenlei of the page on screen, read in ChangeContent to choose between the cloze view ("1"),
	 * the self-assessment page ("2") and the no-data dialog.
	 */
	private String fenlei;
	/**
	 * For types 13, 14 and 20 it is true when at least one answer in the page's list reports
	 * complete; false blocks the submit.
	 */
	private boolean complete = false;
	private RadioButton rbt;
	private Button btn_ok,btn_close,btn_Next_Self,btn_Submit_Self22;
	private RadioGroup rg_btn;
	/**
	 * Id of the confirmed radio button, used to show the same choice checked when the rating
	 * dialog is opened again.
	 */
	private int rbtnId;
	/**
	 * True once a rating was confirmed in the rating dialog. It gates Next and the final submit,
	 * and Next resets it, so each rated page needs its own rating.
	 */
	private Boolean hasChecked = false;
	/**
	 * refresh_num counts the replies to 220, 221 and 322; when it reaches 3, all three have
	 * returned.
	 */
	private int num = 0,refresh_num =0;
	/**
	 * Question and analysis HTML of every page, rebuilt whenever a self-assessment page is shown
	 * and passed to the report by showDialog2.
	 */
	private ArrayList<Map<String, String>> question_analysis_ResultAL;
	/**
	 * Gates the dismissal of the progress dialog at the end of refresh; it stays false while the
	 * question request is pending or being retried.
	 */
	private boolean isProgressDialogShow= false;
	
	/**
	 * Copy of the last question request, kept so refresh can send the same parameters again when a
	 * reply has no questions.
	 */
	private HashMap<String,String>  request_map = new HashMap<String, String>();
	private int request_int = 0;    //重连时传递的参数值
	private int request_retain_liangongfang_startexam2 = 0;    //取题无知识点时的重试次数
	private boolean isFinish =false;//最后一题已提交
	/**
	 * initView must run before initData: the request sent by initData is answered in refresh,
	 * which builds pages into rlMiddle and uses the lists that initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.BaseSetContentView(R.layout.activity_zhishidian_en);
		Log.i("生命周期>>>","oncreate");
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("生命周期>>>>","onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("生命周期>>>>","onStart");
	}

	/**
	 * Sets the title, makes the back button ask before leaving (inidialog(1)), reads the screen
	 * size, and creates the rating and page-answer lists.
	 */
	private void initView() {
		this.setMimgTitle(R.drawable.title_liangongfang);
		
		dif_lev = Const.LIANGONGFANG_DF;
		Log.i("==========","接收到的难易度："+dif_lev);
		rlMiddle = (RelativeLayout) findViewById(R.id.rlMiddle);
		this.getMbtnBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 退出时给提示是否退出*/
				inidialog(1);
			}
		});
		/** 获取屏幕宽高*/
		WindowManager manager = (WindowManager) mContext.getSystemService((Context.WINDOW_SERVICE));
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		scoreList =new ArrayList<String>();
		scoreLists =new ArrayList<ArrayList<String>>();
		allAnswer = new ArrayList<List<EnglishAnswer>>();
	}

	/**
	 * Builds the question request from the session settings held in Const and sends it with code
	 * 95; the reply arrives in refresh.
	 */
	private void initData() {
		if(en_intent == null){
			en_intent = new En_Intent();
		}
		if(tempScoreResultAL == null){
			tempScoreResultAL = new ArrayList<ArrayList<String>>();
		}

			BookID = Const.LIANGONGFANG_BOOKID;
			ctype = Const.LIANGONGFANG_CHARPTER_ID;
			catalogID = Const.LIANGONGFANG_SECTION_ID;

				// ctype must be a decimal number string, or Integer.parseInt throws
				// NumberFormatException; a code not listed below leaves typename null.
				int typeCode = Integer.parseInt(ctype);
				switch (typeCode) {
					case 9901:
						typename = "词汇";
						break;
					case 9902:
						typename = "语法";
						break;
					case 9903:
						typename = "听力";
						break;
					case 9904:
						typename = "阅读理解";
						break;
					case 9905:
						typename = "完形填空";
						break;
					case 9907:
						typename = "写作";
						break;

					default:
						break;
				}
			isProgressDialogShow= false;
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("courseID", Const.LIANGONGFANG_SUBJECT);
			map.put("difficulty_level", dif_lev);
			map.put("catalogID", catalogID);
			map.put("ctype", ctype);

			//保存请求
			catchQuestDataMap(request_map,map);
			// The request code and a zero retry count are stored so refresh can resend request_map
			// with code 95 when the reply holds no questions.
			request_int = 95;
			request_retain_liangongfang_startexam2 = 0;
			MainService.is_del = true;
			getData(map, 95);
			Const.CURRENT_SOURCE = Const.SOURCE_ENGLISH;


	}

	/**
	 * Handles only the final self-assessment submit button: with no confirmed rating it shows a
	 * notice, otherwise it shows the send confirmation of showDialog2.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_Submit_Self22:	
			if(!hasChecked){
				this.showDialog1(this.getResources().getString(R.string.no_pingjia),null,false);
			}else{
				this.showDialog2(this.getResources().getString(R.string.score_commit));
			}
			break;
		}
	}
	/**
	 * Maps the rating buttons ziwo_score_0 to ziwo_score_10 to 0 to 10, then adds 3: ziwo_score_7
	 * gives 10 and ziwo_score_10 gives 13.
	 */
	public void onScoreClick(View v) {
		switch (v.getId()) {
		case R.id.ziwo_score_0:
			score = 0;
			break;
		case R.id.ziwo_score_1:
			score = 1;
			break;
		case R.id.ziwo_score_2:
			score = 2;
			break;
		case R.id.ziwo_score_3:
			score = 3;
			break;
		case R.id.ziwo_score_4:
			score = 4;
			break;
		case R.id.ziwo_score_5:
			score = 5;
			break;
		case R.id.ziwo_score_6:
			score = 6;
			break;
		case R.id.ziwo_score_7:
			score = 7;
			break;
		case R.id.ziwo_score_8:
			score = 8;
			break;
		case R.id.ziwo_score_9:
			score = 9;
			break;
		case R.id.ziwo_score_10:
			score = 10;
			break;		
		}
		//加3分
		score = score+3;
	}
	
	/**
	 * Notice with only a confirm button. When dismissParent is true, confirming also closes
	 * parentDialog, which must then be non-null; the calls that pass false pass null.
	 */
	public void showDialog1(String message,final Dialog parentDialog ,final  Boolean dismissParent){
		MyDialog my = new MyDialog(this);
		my.setTitle(getResources().getString(R.string.notice));
		my.setMessage(message);
		my.setPositiveButton(getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(dismissParent){
					parentDialog.dismiss();
				}
				
			}
		});
		
		my.setNegativeButtonGone();
		my.setMessageSize(18);
		my.setCancelable(false);
		my.show();
	}
	
	/**
	 * Final confirmation for every route except self-assessment. Confirming sends through
	 * SendSingleMapToList and stores allAnswer in en_intent; the report opens later, from refresh,
	 * once all three replies are in.
	 */
	public void showDialog(final List<EnglishAnswer> list_englishanswer){
		MyDialog my = new MyDialog(this);
		my.setTitle(this.getResources().getString(R.string.notice));
		try{
			my.setMessage(this.getResources().getString(R.string.score_commit));
			my.setPositiveButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						SendSingleMapToList(list_englishanswer, allAnswer);
						en_intent.setAllAnswer(allAnswer);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});	
			my.setNegativeButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});	 
		}catch(Exception e){
			e.printStackTrace();
		}
		
		my.setMessageSize(18);
		my.setCancelable(false);
		my.show();
	}
	/**
	 * Final submit for the writing self-assessment pages. scoreList entry i is paired with
	 * ratedPages entry i, so ratings must be stored in page order from the first page.
	 */
	public void showDialog2(String message){
		MyDialog my = new MyDialog(this);
		my.setTitle(getResources().getString(R.string.notice));
		try{
			my.setMessage(getResources().getString(R.string.score_commit));
			my.setPositiveButton(getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The score of the page on screen is added here; case 15 adds a score only
					// when moving on to the next page. Copies keep scoreList and allAnswer as they
					// were, so another 确定 on this page sends the same pages again.
					ArrayList<String> ratings = new ArrayList<String>(scoreList);
					ratings.add(""+score);
					scoreLists.add(ratings);
					ArrayList<List<EnglishAnswer>> pageAnswers = new ArrayList<List<EnglishAnswer>>(allAnswer);
					ArrayList<String> score__compositionList = new ArrayList<String>();
					// Each rating becomes a graded answer for its page: "13" (top button, 10+3) is
					// right and any other value is wrong. With ratings ["13","8"] and ratedPages
					// [1,2], page 1 is right and page 2 is wrong.
					for (int i = 0; i < ratings.size(); i++) {
						EnglishAnswer scoreAnswer = new EnglishAnswer();
						scoreAnswer.setExerciseId(knowledgeDtoList.get(ratedPages.get(i)).getExerciseId());
						if(!ratings.get(i).equals("13")){
							scoreAnswer.setResult(Const.RESULT_WRONG);
							score__compositionList.add(Const.RESULT_WRONG);
						}else{
							scoreAnswer.setResult(Const.RESULT_RIGHT);
							score__compositionList.add(Const.RESULT_RIGHT);
						}
						englishAnswerList.add(scoreAnswer);
						// A list of its own for each rated page, at that page's place: the other pages,
						// such as a written type-4 one, already hold theirs.
						temp_englishAnswerList = new ArrayList<EnglishAnswer>();
						temp_englishAnswerList.add(scoreAnswer);
						// ratedPages must be ascending, with each index no larger than
						// pageAnswers' size at that step, or add(index, ...) throws
						// IndexOutOfBoundsException. Example: pages [single, writing, writing]:
						// pageAnswers starts with one list, and inserting at 1 and then at 2 gives
						// three lists in page order.
						pageAnswers.add(ratedPages.get(i), temp_englishAnswerList);
					}
					// The whole rating set is one group. If it is the only group and holds two or
					// more results, each right one counts; otherwise the group counts once, and
					// only when it holds no wrong result.
					tempScoreResultAL.add(score__compositionList);
					try {
						SendSingleMapToList(englishAnswerList, pageAnswers);
						// englishAnswerList also holds the answers of earlier pages, so their ids
						// were part of the send; both lists are emptied afterwards.
						englishAnswerList.clear();
						temp_englishAnswerList.clear();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(en_intent.getScoreResultAL()!=null){
						en_intent.getScoreResultAL().clear();
					}
					if(en_intent.getQuestion_analysis_ResultAL()!= null){
						en_intent.getQuestion_analysis_ResultAL().clear();
					}
					/** 判断是否需要消耗体验次数*/
					String useful = verificationUseful(4);
					if(useful.equals("1")){
						Intent intent = new Intent(ChallengeENActivity.this,LianGongFangReportActivity.class);
						Bundle bundle = new Bundle();
						// The report gets scoreLists (the ratings) and the
						// question_analysis_ResultAL field built in ChangeContent, replacing the
						// lists that SendSingleMapToList put into en_intent.
						en_intent.setScoreResultAL(scoreLists);
						en_intent.setQuestion_analysis_ResultAL(question_analysis_ResultAL);
						bundle.putSerializable("en_result_intent_key", en_intent);
						intent.putExtras(bundle);
						intent.putExtra("subjectID", Const.LIANGONGFANG_SUBJECT);
						startActivity(intent);
						finish();
					}else if(useful.equals("2")){
						int laveCount = getUserLaveCount(4);
						Log.d("laveCount"," "+laveCount);
						if(laveCount>0){
							// Example: 3 trials left becomes 2, which is saved with
							// saveUserLaveCount(4, 2) before the report starts.
							laveCount--;
							saveUserLaveCount(4,laveCount);
							Intent intent = new Intent(ChallengeENActivity.this,LianGongFangReportActivity.class);
							Bundle bundle = new Bundle();
							en_intent.setScoreResultAL(scoreLists);
							en_intent.setQuestion_analysis_ResultAL(question_analysis_ResultAL);
							bundle.putSerializable("en_result_intent_key", en_intent);
							intent.putExtras(bundle);
							intent.putExtra("subjectID", Const.LIANGONGFANG_SUBJECT);
							startActivity(intent);
							finish();
						}else{
							String message = "体验次数已用光，请及时购买正式版本";
							alertDialog(message);
						}
					}
				}
			});
			my.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

		}catch(Exception e){
			e.printStackTrace();
		}

		my.setMessageSize(18);
		my.setCancelable(false);
		my.show();
	}
	
	
	/**
	 * Reply handler: param[0] is the request code and param[1] the payload. Code 95 carries the
	 * question list, and codes 220, 221 and 322 are only counted.
	 */
	@Override
	public void refresh(Object... param) {
		int type = (Integer) param[0];

		Object obj = param[1];
		Log.i("英语练功房obj", " "+obj);
		Log.i("英语练功房type", " "+type);
		switch (type) {
			case 95:
				/** 取到题目*/
				isProgressDialogShow = true;
				try{
					if(knowledgeDtoList == null){
						knowledgeDtoList = new ArrayList<KnowledgeDto>();
					}

					if(Const.LIANGONGFANG_LIST_KNOWLEDGEDTO != null){
                        Const.LIANGONGFANG_LIST_KNOWLEDGEDTO.clear();
					}

					// The list from the reply replaces any earlier one and is also published in
					// Const.LIANGONGFANG_LIST_KNOWLEDGEDTO, together with one id per page in
					// LIANGONGFANG_LIST_KNOWID.
					knowledgeDtoList = (List<KnowledgeDto>) obj;
					Log.i("13311","knowledgeDtoList.size()="+knowledgeDtoList.size());
                    Const.LIANGONGFANG_LIST_KNOWLEDGEDTO = knowledgeDtoList;
                    Const.LIANGONGFANG_LIST_KNOWID.clear();
					if(knowledgeDtoList.size() > 0){
						for(int i = 0; i < knowledgeDtoList.size(); i++){
							// A question of type "13" stores its catalog id instead of the knowledge
							// id.
							if("13".equals(knowledgeDtoList.get(i).getQuestion_type())){
                                Const.LIANGONGFANG_LIST_KNOWID.add(knowledgeDtoList.get(i).getCatalog_id());
							}else{
                                Const.LIANGONGFANG_LIST_KNOWID.add(knowledgeDtoList.get(i).getKnowledge_id());
							}

							// Every exercise id is also appended to Const.cuoti_id, which is not
							// cleared here.
							Const.cuoti_id.add(knowledgeDtoList.get(i).getExerciseId());
						}
						englishAnswerList = new ArrayList<EnglishAnswer>();
						pagecount = knowledgeDtoList.size();
						// The session starts at page 1, and timing starts now.
						current_page = 1;
						/** 从取题到最后提交答案计时*/
						StartTime = System.currentTimeMillis();
						ChangeContent(current_page);
					}else{
						Log.i("liangongfang_startexam1","练功房英语取题:info = 没有知识点，重新获取");
						// Pre-increment: the count goes 1 to 5, giving five retries that each
						// resend request_map with code 95; the sixth empty reply shows the no-data
						// dialog. isProgressDialogShow is set to false so the progress dialog
						// stays up during a retry.
						if(++request_retain_liangongfang_startexam2 <= 5){
							isProgressDialogShow= false;
							getData(request_map, request_int);
						}else {
							inidialog(2);
						}
					}

				}catch (Exception e){
					inidialog(2);
				}

				break;
		// The three submit requests share one counter. The report opens when the third response
		// arrives, in any order. After a writing self-assessment showDialog2 opens it instead, past
		// the trial check.
		case 220: // 算分
		case 221: // 时间
		case 322: // 提交答案
			refresh_num++;
			Log.d("num", "" + refresh_num);
			// 三个请求都返回后，再跳转到报告页面

				if (refresh_num == 3 && scoreLists.isEmpty()) {
					isProgressDialogShow = true;
					StopTime = System.currentTimeMillis();
					/**查看报告，传递一个Intent对象过去*/
					Intent intentEN = new Intent(this,LianGongFangReportActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("en_result_intent_key", en_intent);
					intentEN.putExtras(bundle);
					intentEN.putExtra("subjectID", Const.LIANGONGFANG_SUBJECT);
					startActivity(intentEN);
					allAnswer.clear();
					finish();
				}

			break;
		}
		// Runs for every reply code, after the switch.
		if (progressDialog != null && progressDialog.isShowing() && isProgressDialogShow) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Submit for the page on screen, dispatched on current_question_type. Each branch reads the
	 * answer from the view found by its tag, records it, advances current_page, and either builds
	 * the next page or, after the last one, records results and shows the send confirmation. An
	 * incomplete answer keeps the page on screen, except for types 2/19/22 (counted wrong) and 4
	 * (not checked).
	 */
	public void onSubmitClick(View v) {
		Const.LIANGONGFANG_EN_TIMU_YUEDU = current_question_type+"";
		Log.i("current_question_type",current_question_type+"");
		switch (current_question_type) {
		case 1:
			/** 单项填空，判断，听力判断或填空 问答题通用*/

			SingleFillJudgeSubmit singleFillJudgeSubmit = (SingleFillJudgeSubmit) rlMiddle.findViewWithTag("SingleFillJudgeSubmit");
			englishAnswer = singleFillJudgeSubmit.getEnglishAnswer();
			if(!englishAnswer.getComplete()){
				inidialog(3);
				return;
			}
			englishAnswer.setUserID(userID);
			englishAnswerList.add(englishAnswer);
			temp_englishAnswerList.add(englishAnswer);
			allAnswer.add(temp_englishAnswerList);
			current_page++;
			// Answers added since the last grouping (from index scored) form one group only here,
			// on the last page: five type-1 pages in a row give one group of five results.
			if(current_page > pagecount){
				Log.i("最后题", ""+current_question_type);
				try {
					ArrayList<String> scoreResultAL_1= new ArrayList<String>();
					for (int i = scored; i < englishAnswerList.size(); i++) {
						String scoreStr =  englishAnswerList.get(i).getResult();
						scoreResultAL_1.add(scoreStr);
					}
					scored = englishAnswerList.size();
					tempScoreResultAL.add(scoreResultAL_1);
					showDialog(englishAnswerList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ChangeContent(current_page);
			}
			break;
		case 2:
		case 19:
		case 22:
			/** 听力选择 视音组合 多项填空 */
			MultFillSubmit2 multFillSubmit2 = (MultFillSubmit2) rlMiddle.findViewWithTag("MultFillSubmit2");
			englishAnswer = multFillSubmit2.getEnglishAnswer();
			/** 未答完时按答错处理*/
			if(!englishAnswer.getComplete()){
				englishAnswer.setResult(Const.RESULT_WRONG);
			}

			englishAnswer.setUserID(userID);
			englishAnswerList.add(englishAnswer);
			temp_englishAnswerList.add(englishAnswer);
			allAnswer.add(temp_englishAnswerList);
			// These types close a group on every page, so each page gets its own entry and scored
			// moves to the end of the list.
			ArrayList<String> scoreResultAL_22= new ArrayList<String>();
			for (int i = scored; i < englishAnswerList.size(); i++) {
				String scoreStr =  englishAnswerList.get(i).getResult();
				scoreResultAL_22.add(scoreStr);
			}
			scored = englishAnswerList.size();
			tempScoreResultAL.add(scoreResultAL_22);
			
			current_page++;
			if(current_page > pagecount){
				/** 最后一题，提交统计*/
				
				try {
					showDialog(englishAnswerList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ChangeContent(current_page);
			}
			
			
			
			break;
		case 4:
			XieZuoSubmit xieZuoSubmit;
			// Picks the writing view when the page's fenlei is "2" and the blank-fill view
			// otherwise, including when fenlei is null; unlike onBlankSubmitClick, nothing checks
			// completeness here.
			if(current_page<=pagecount){
				KnowledgeDto pageDto = knowledgeDtoList.get(current_page-1);
				String pageFenlei =pageDto.getFenlei();
				if(pageFenlei != null){
					if(knowledgeDtoList.get(current_page-1).getFenlei().equals("2")){
						xieZuoSubmit = (XieZuoSubmit) rlMiddle.findViewWithTag("XieZuoSubmit");
						englishAnswer = xieZuoSubmit.getEnglishAnswer();

					}else{
						BlankFillSubmit blankFillSubmit = (BlankFillSubmit) rlMiddle.findViewWithTag("BlankFillSubmit");
						englishAnswer = blankFillSubmit.getEnglishAnswer();

					}
				}else{
					BlankFillSubmit blankFillSubmit = (BlankFillSubmit) rlMiddle.findViewWithTag("BlankFillSubmit");
					englishAnswer = blankFillSubmit.getEnglishAnswer();

				}
			}
			englishAnswer.setUserID(userID);
			englishAnswerList.add(englishAnswer);
			temp_englishAnswerList.add(englishAnswer);
			allAnswer.add(temp_englishAnswerList);
			current_page++;
			if(current_page > pagecount){
				try {
					ArrayList<String> scoreResultAL_40= new ArrayList<String>();
					for (int i = scored; i < englishAnswerList.size(); i++) {
						String scoreStr =  englishAnswerList.get(i).getResult();
						scoreResultAL_40.add(scoreStr);
					}
					scored = englishAnswerList.size();
					tempScoreResultAL.add(scoreResultAL_40);
					showDialog(englishAnswerList);						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ChangeContent(current_page);
			}
			
			break;
		case 13:
		case 14:
			// isFinish is set once the last page has reached the confirm dialog; a later tap skips
			// collecting and only shows the confirm dialog again with the same answers.
			if(!isFinish){
				All_Blank all_blank = (All_Blank) rlMiddle.findViewWithTag("all_blank");
				englishAnswerList = all_blank.getEnglishAnswerList();
				complete = false;
				// One complete answer is enough: in a list of three where only the second is
				// complete, the page is accepted. An empty list leaves complete false and shows
				// the incomplete notice.
				for (int i = 0; i < englishAnswerList.size(); i++) {
					if(englishAnswerList.get(i).getComplete()){
						complete = true;
						break;
					}else{
						complete = false;
					}
				}
				if(!complete){
					inidialog(3);
					return;
				}
				temp_englishAnswerList = englishAnswerList;
				allAnswer.add(temp_englishAnswerList);
				JSONObject tmpparamstolist1= new JSONObject();
				JSONObject tmpparamsresulttoreport1= new JSONObject();
				JSONObject tmpparamsdetailtoreport1= new JSONObject();
				try {
					tmpparamstolist1.put("type", "3");
					tmpparamstolist1.put("userID",userID);
					tmpparamstolist1.put("result",all_blank.getResult());
					tmpparamsresulttoreport1.put("result", all_blank.getResult().equals(Const.RESULT_RIGHT)?Const.LASTTYPE_RIGHT:Const.LASTTYPE_WRONG );
					tmpparamstolist1.put("exerciseId",all_blank.getKdto().getExerciseId());
					tmpparamsresulttoreport1.put("id", all_blank.getKdto().getExerciseId());
					tmpparamsresulttoreport1.put("uAnswer","");
					tmpparamsdetailtoreport1.put("id", all_blank.getKdto().getExerciseId());
					tmpparamsdetailtoreport1.put("sqids", all_blank.getQids());
					tmpparamsdetailtoreport1.put("answers", all_blank.getAnswers());
					tmpparamstolist1.put("bookid", Const.LIANGONGFANG_BOOKID);
					tmpparamstolist1.put("answer",all_blank.getResult().equals(Const.RESULT_RIGHT)?"true":"false");
					tmpparamstolist1.put("zhangid", Const.LIANGONGFANG_CHARPTER_ID);
					tmpparamstolist1.put("jieid", Const.LIANGONGFANG_SECTION_ID);
					tmpparamstolist1.put("course_id", Const.LIANGONGFANG_SUBJECT);
					tmpparamstolist1.put("kids",all_blank.getKdto().getExerciseId());
					// Stored at the page's 0-based index, so each of the three arrays has this
					// page's object in the same slot.
					SendtoListJsonArray.put(current_page-1, tmpparamstolist1);
					SendResulttoReportJsonArray.put(current_page-1, tmpparamsresulttoreport1);
					SendDetailtoReportJsonArray.put(current_page-1, tmpparamsdetailtoreport1);
					audioqids = audioqids+ all_blank.getQids() +",";
				} catch (JSONException e) {
					e.printStackTrace();
				}		
				
				// The group is built from the view's whole list, so it holds exactly this page's
				// results; scored is neither read nor moved here.
				ArrayList<String> scoreResultAL_14= new ArrayList<String>();
				for (int i = 0; i < englishAnswerList.size(); i++) {
					String scoreStr =  englishAnswerList.get(i).getResult();
					scoreResultAL_14.add(scoreStr);
				}
				tempScoreResultAL.add(scoreResultAL_14);
				
				current_page++;
			}
			if(current_page > pagecount){
				try {
					isFinish = true;
					showDialog(englishAnswerList);						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ChangeContent(current_page);
			}
		
			break;
		// Next on a self-assessment page: it needs a confirmed rating, stores that rating in
		// scoreList, clears hasChecked and builds the next page. When the new page is the last
		// one, Next is swapped for the final submit button, whose tap goes to onClick.
		case 15:
			if(!hasChecked){
				this.showDialog1(this.getResources().getString(R.string.no_pingjia),null,false);
			}else{
				current_page++;
				scoreList.add(""+score);
				hasChecked = false;
				ChangeContent(current_page);
				if(current_page==pagecount){
					Log.i("=====2222=====","current_page:"+current_page+"总数："+pagecount);
					btn_Next_Self.setVisibility(View.GONE);
					btn_Submit_Self22.setVisibility(View.VISIBLE);
					btn_Submit_Self22.setOnClickListener(this);
				}
			}
			break;
		case 20:
			if(!isFinish){
				Video video = (Video) rlMiddle.findViewWithTag("video");				
				englishAnswerList = video.getEnglishAnswerList();
				complete = false;
				for (int i = 0; i < englishAnswerList.size(); i++) {
					if(englishAnswerList.get(i).getComplete()){
						complete = true;
						break;
					}else{
						complete = false;
					}
				}
				if(!complete){
					inidialog(3);
					return;
				}
				temp_englishAnswerList = englishAnswerList;
				allAnswer.add(temp_englishAnswerList);
				JSONObject tmpparamstolist2= new JSONObject();
				JSONObject tmpparamsresulttoreport2= new JSONObject();
				JSONObject tmpparamsdetailtoreport2= new JSONObject();
				try {
					tmpparamstolist2.put("type", "3");
					tmpparamstolist2.put("userID",userID);
					tmpparamstolist2.put("result",video.getResult());
					tmpparamsresulttoreport2.put("result", video.getResult().equals(Const.RESULT_RIGHT)?Const.LASTTYPE_RIGHT:Const.LASTTYPE_WRONG);				
					tmpparamstolist2.put("exerciseId",video.getKdto().getExerciseId());
					tmpparamsresulttoreport2.put("id", video.getKdto().getExerciseId());
					tmpparamsresulttoreport2.put("uAnswer","");
					tmpparamsdetailtoreport2.put("id", video.getKdto().getExerciseId());
					tmpparamsdetailtoreport2.put("sqids", video.getQids());
					tmpparamsdetailtoreport2.put("answers", video.getAnswers());
					tmpparamstolist2.put("bookid", Const.LIANGONGFANG_BOOKID);
					tmpparamstolist2.put("answer",video.getResult().equals(Const.RESULT_RIGHT)?"true":"false");
					tmpparamstolist2.put("zhangid", Const.LIANGONGFANG_CHARPTER_ID);
					tmpparamstolist2.put("jieid", Const.LIANGONGFANG_SECTION_ID);
					tmpparamstolist2.put("course_id", Const.LIANGONGFANG_SUBJECT);
					tmpparamstolist2.put("kids",video.getKdto().getExerciseId());
					SendtoListJsonArray.put(current_page-1, tmpparamstolist2);
					SendResulttoReportJsonArray.put(current_page-1, tmpparamsresulttoreport2);
					SendDetailtoReportJsonArray.put(current_page-1, tmpparamsdetailtoreport2);
					audioqids = audioqids+ video.getQids() +",";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ArrayList<String> scoreResultAL_20= new ArrayList<String>();
				for (int i = 0; i < englishAnswerList.size(); i++) {
					String scoreStr =  englishAnswerList.get(i).getResult();
					scoreResultAL_20.add(scoreStr);
				}
				tempScoreResultAL.add(scoreResultAL_20);
				
				current_page++;
			}
			if(current_page > pagecount){
				try {
					isFinish = true;
					showDialog(englishAnswerList);						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ChangeContent(current_page);
			}
			break;
		case 21:
			if(!isFinish){
				Audio audio = (Audio) rlMiddle.findViewWithTag("audio");	
				Player player = audio.getPlayer();					
				englishAnswerList = audio.getEnglishAnswerList();
				// Completeness comes from the Audio view itself, not from its answers; playback is
				// stopped before leaving the page.
				if(!audio.getComplete()){
					inidialog(3);
					return;
				}
				temp_englishAnswerList = englishAnswerList;
				allAnswer.add(temp_englishAnswerList);	
				player.stop();
				JSONObject tmpparamstolist= new JSONObject();
				JSONObject tmpparamsresulttoreport= new JSONObject();
				JSONObject tmpparamsdetailtoreport= new JSONObject();
				try {
					tmpparamstolist.put("type", "3");
					tmpparamstolist.put("userID",userID);
					tmpparamstolist.put("result",audio.getResult());
					tmpparamsresulttoreport.put("result", audio.getResult().equals(Const.RESULT_RIGHT)? Const.LASTTYPE_RIGHT :Const.LASTTYPE_WRONG);
					tmpparamstolist.put("exerciseId",audio.getKdto().getExerciseId());
					tmpparamsresulttoreport.put("id", audio.getKdto().getExerciseId());
					tmpparamsresulttoreport.put("uAnswer","");
					tmpparamsdetailtoreport.put("id", audio.getKdto().getExerciseId());
					tmpparamsdetailtoreport.put("sqids", audio.getQids());
					tmpparamsdetailtoreport.put("answers", audio.getAnswers());
					tmpparamstolist.put("bookid", Const.LIANGONGFANG_BOOKID);
					tmpparamstolist.put("answer",audio.getResult().equals(Const.RESULT_RIGHT)?"true":"false");
					tmpparamstolist.put("zhangid", Const.LIANGONGFANG_CHARPTER_ID);
					tmpparamstolist.put("jieid", Const.LIANGONGFANG_SECTION_ID);
					tmpparamstolist.put("course_id", Const.LIANGONGFANG_SUBJECT);
					tmpparamstolist.put("kids",audio.getKdto().getExerciseId());
					SendtoListJsonArray.put(current_page-1, tmpparamstolist);
					SendResulttoReportJsonArray.put(current_page-1, tmpparamsresulttoreport);
					SendDetailtoReportJsonArray.put(current_page-1, tmpparamsdetailtoreport);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				ArrayList<String> scoreResultAL_21= new ArrayList<String>();
				for (int i = 0; i < englishAnswerList.size(); i++) {
					String scoreStr =  englishAnswerList.get(i).getResult();
					scoreResultAL_21.add(scoreStr);
				}
				tempScoreResultAL.add(scoreResultAL_21);
				current_page++;
			}
			if(current_page > pagecount){
				try {
					isFinish = true;
					
					showDialog(englishAnswerList);		
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ChangeContent(current_page);
			}
			break;
		default:
			break;
		}
	}
	
	public void submitSingle(){
		
	}
	
	// 多项填空
	public void onMultSubmitClick(View v) {
		
		MultFillSubmit2 multFillSubmit2 = (MultFillSubmit2) rlMiddle.findViewWithTag("MultFillSubmit2");
		answerClass = new EnglishAnswer();
		answerClass = multFillSubmit2.onMultSubmitClick2();
		if (answerClass != null) {
			
			englishAnswer = multFillSubmit2.getEnglishAnswer();
			if(answerClass.getResult().isEmpty()){
				englishAnswer.setResult(Const.RESULT_WRONG);
			}
			
			englishAnswer.setUserID(userID);
			englishAnswerList.add(englishAnswer);
			temp_englishAnswerList.add(englishAnswer);
			allAnswer.add(temp_englishAnswerList); 
			ArrayList<String> scoreResultAL_22= new ArrayList<String>();
			for (int i = scored; i < englishAnswerList.size(); i++) {
				String scoreStr =  englishAnswerList.get(i).getResult();
				scoreResultAL_22.add(scoreStr);
			}
			scored = englishAnswerList.size();
			tempScoreResultAL.add(scoreResultAL_22);
			current_page++;
			if(current_page > pagecount){
				/** 最后一题，提交统计*/
				try {
					SendSingleMapToList(englishAnswerList, allAnswer);
					allAnswer.clear();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ChangeContent(current_page);
			}
			
			
		}
	}
	
	public void onJudgeSubmitClick(View v) {	
		
	}	
	/**
	 * Submit for type-4 pages: a blank-fill answer must be complete, while a writing answer
	 * (fenlei "2") is taken as it is. Results are grouped as in type 1, from index scored, on the
	 * last page only.
	 */
	public void onBlankSubmitClick(View v) {	
			Log.i("onBlankSubmitClick"," onBlankSubmitClick");
			XieZuoSubmit xieZuoSubmit;

			KnowledgeDto pageDto = knowledgeDtoList.get(current_page-1);
			String pageFenlei =pageDto.getFenlei();
			if(pageFenlei != null){
				if(knowledgeDtoList.get(current_page-1).getFenlei().equals("2")){
					xieZuoSubmit = (XieZuoSubmit) rlMiddle.findViewWithTag("XieZuoSubmit");
					englishAnswer = xieZuoSubmit.getEnglishAnswer();

				}else{
					BlankFillSubmit blankFillSubmit = (BlankFillSubmit) rlMiddle.findViewWithTag("BlankFillSubmit");
					englishAnswer = blankFillSubmit.getEnglishAnswer();
					if(!englishAnswer.getComplete()){
						inidialog(3);
						return;
					}
				}
			}else{
				BlankFillSubmit blankFillSubmit = (BlankFillSubmit) rlMiddle.findViewWithTag("BlankFillSubmit");
				englishAnswer = blankFillSubmit.getEnglishAnswer();
				if(!englishAnswer.getComplete()){
					inidialog(3);
					return;
				}
			}

				englishAnswer.setUserID(userID);
				englishAnswerList.add(englishAnswer);
				temp_englishAnswerList.add(englishAnswer);
				allAnswer.add(temp_englishAnswerList);
				current_page++;
				if(current_page > pagecount){
					try {
						ArrayList<String> scoreResultAL_1= new ArrayList<String>();
						for (int i = scored; i < englishAnswerList.size(); i++) {
							String scoreStr =  englishAnswerList.get(i).getResult();
							scoreResultAL_1.add(scoreStr);
						}
						scored = englishAnswerList.size();
						tempScoreResultAL.add(scoreResultAL_1);
						showDialog(englishAnswerList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ChangeContent(current_page);
				}
		
	}	
	
	/**
	 * Builds page position (1-based) into rlMiddle after removing the previous page, and sets
	 * current_question_type for the handlers that follow. Each view gets a tag so the submit
	 * handlers can find it. Types 13/14 with fenlei "2" and type 15 leave the switch and build the
	 * self-assessment page below it; an unknown type leaves rlMiddle empty.
	 */
	public void ChangeContent(int position ){
		// A new list for each page, so single-answer handlers add only this page's answer to
		// allAnswer.
		temp_englishAnswerList = new ArrayList<EnglishAnswer>();
		String tmp = knowledgeDtoList.get(position-1).getQuestion_type();
		current_question_type = Integer.parseInt(tmp);
		rlMiddle.removeAllViews();
		Const.LIANGONGFANG_EN_TIMU_YUEDU = current_question_type+"";
         Const.subjectID = knowledgeDtoList.get(position-1).getCourse_id();
		
		KnowledgeDto dto = knowledgeDtoList.get(position-1);
		englishSubList = dto.getEnglishSubList();
		fenlei = knowledgeDtoList.get(position-1).getFenlei();
		switch (current_question_type) {
		case 1:
			/** 单项填空，判断，听力判断或填空 问答题通用*/
			SingleFillJudgeSubmit singleFillJudgeSubmit2 = new SingleFillJudgeSubmit(this.mContext,knowledgeDtoList.get(position-1));
			singleFillJudgeSubmit2.setTag("SingleFillJudgeSubmit");
			// The last page's confirm button gets the submit-answer background; the same is done
			// for the blank-fill, video and audio views.
			if(position==pagecount){
				singleFillJudgeSubmit2.setbtnConfirmAnswerBackground(R.drawable.btnsubmit_answer);
			}			
			this.rlMiddle.addView(singleFillJudgeSubmit2);			
			return;
		case 2:
		case 19:
		case 22:
			Const.CURRENT_QUESTION_TYPE = 2;
			/** 视音组合 听力选择 多项填空*/
			MultFillSubmit2 multFillSubmit2 = new MultFillSubmit2(this.mContext,knowledgeDtoList.get(position-1));
			multFillSubmit2.setTag("MultFillSubmit2");
			this.rlMiddle.addView(multFillSubmit2);
			return;
		case 13:
		case 14:
			/** 完形填空 */

				if("1".equals(fenlei)){
					All_Blank all_blank = new All_Blank(this.mContext,knowledgeDtoList.get(position-1));
					all_blank.setTag("all_blank");
					rlMiddle.addView(all_blank);
					return;

				}else if("2".equals(fenlei)){
					//写作，在下面统一处理自我评价；提交按评价页（15）处理
					current_question_type = 15;
					break;
				}else{
					inidialog(2);
					return;
				}

		// A type-4 writing page shows the writing view with its own rating button but is not added
		// to ratedPages; its answer is read from the view on submit.
		case 4:
			/**写作或填空 */
			if(knowledgeDtoList.get(position-1).getFenlei() != null
					&& knowledgeDtoList.get(position-1).getFenlei().equals("2")){
				final KnowledgeDto writingDto = knowledgeDtoList.get(position-1);
				XieZuoSubmit xieZuoSubmit = new XieZuoSubmit(this.mContext,knowledgeDtoList.get(position-1));

				xieZuoSubmit.setTag("XieZuoSubmit");
				this.rlMiddle.addView(xieZuoSubmit);
				Button btn_PingFen_Self = (Button) rlMiddle.findViewById(R.id.btn_PingFen_Self);
				btn_PingFen_Self.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showMyDialog(writingDto);
					}
				});
				return;
			}

			BlankFillSubmit blankFillSubmit = new BlankFillSubmit(this.mContext,knowledgeDtoList.get(position-1));
			blankFillSubmit.setTag("BlankFillSubmit");
			if(position==pagecount){
				blankFillSubmit.setbtnConfirmBlankBackground(R.drawable.btnsubmit_answer);
			}			
			this.rlMiddle.addView(blankFillSubmit);
			return;

		case 15:
			break;
		case 20:
			/** 视音频 */
			Video video = new Video(this.mContext,knowledgeDtoList.get(position-1));
			if(position==pagecount){
				video.setbtnConfirmAnswerBackground(R.drawable.btnsubmit_answer);
			}			
			video.setTag("video");
			this.rlMiddle.addView(video);
			return;
		case 21:
			/** 听力 */
			Audio audio = new Audio(this.mContext,knowledgeDtoList.get(position-1));
			if(position==pagecount){
				audio.setbtnConfirmAnswerBackground(R.drawable.btnsubmit_answer);
			}			
			audio.setTag("audio");		
			this.rlMiddle.addView(audio);
			return;
			default:
				return;
		}

		/** 写作自我评价 */
		ratedPages.add(position-1);
		final KnowledgeDto writingDto = knowledgeDtoList.get(position-1);
		XieZuoSubmit xieZuoSubmit = new XieZuoSubmit(this.mContext,knowledgeDtoList.get(position-1));

		xieZuoSubmit.setTag("XieZuoSubmit");
		this.rlMiddle.addView(xieZuoSubmit);
		Button btn_PingFen_Self = (Button) rlMiddle.findViewById(R.id.btn_PingFen_Self);
		btn_PingFen_Self.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMyDialog(writingDto);
			}
		});
		btn_Next_Self = (Button) rlMiddle.findViewById(R.id.btn_Next_Self);
		btn_Submit_Self22 = (Button) rlMiddle.findViewById(R.id.btn_Submit_Self22);
		// Rebuilt from all pages each time a rating page is shown; showDialog2 passes this field
		// to the report.
		question_analysis_ResultAL = new ArrayList<Map<String, String>>();
		if(knowledgeDtoList != null && pagecount > 0){
			for (int i = 0; i < pagecount; i++) {
				String question_html = knowledgeDtoList.get(i).getHtml();
				String analysis_html = knowledgeDtoList.get(i).getAnalysis_html();
				Map<String, String> map = new HashMap<String, String>();
				map.put("question_html_key", question_html);
				map.put("analysis_html_key", analysis_html);
				question_analysis_ResultAL.add(map);
			}
		}
		// Makes the same swap that Next does, so it also covers a rating page that is the first
		// and last page, as when pagecount is 1.
		if(current_page==pagecount){
			Log.i("=====2222=====","current_page:"+current_page+"总数："+pagecount);
			btn_Next_Self.setVisibility(View.GONE);
			btn_Submit_Self22.setVisibility(View.VISIBLE);
			btn_Submit_Self22.setOnClickListener(this);
		}
	}
	
	
	/**
	 * Rating dialog for a writing page: it shows the reference answer in a WebView next to the
	 * rating radio buttons. Confirming a choice sets hasChecked and rbtnId, locks the buttons, and
	 * closes this dialog through showDialog1; opening it again shows the locked choice.
	 */
	public void showMyDialog(KnowledgeDto writingDto){
		 View view = getLayoutInflater().inflate(R.layout.activity_ziwopingjia, null); 
		 final Dialog builder=new Dialog(this, R.style.MyDialog);
		 builder.setContentView(view);
		 WebView webview_answer = (WebView) view.findViewById(R.id.webview_answer);
		 rg_btn = (RadioGroup) view.findViewById(R.id.rg_btn);
		 btn_close = (Button) view.findViewById(R.id.btn_close);
		 btn_ok = (Button) view.findViewById(R.id.btn_ok);

		 btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(rg_btn.getCheckedRadioButtonId()<0){
						hasChecked=false;
					String str =  getResources().getString(R.string.no_pingjia);
					showDialog1(str,builder,false);						
					}else{
						hasChecked=true;
						btn_ok.setEnabled(false);
						rbtnId = rg_btn.getCheckedRadioButtonId();
						btn_ok.setBackgroundResource(R.drawable.queding_enbale);
						String str =  getResources().getString(R.string.has_pingjia);
						showDialog1(str,builder,true);
						for (int i = 0; i < rg_btn.getChildCount(); i++) {
							RadioButton btn = (RadioButton) rg_btn.getChildAt(i);
							btn.setEnabled(false);
						}
					}
				}
			});
		 
		 // Restores an earlier confirmation: view.findViewById(rbtnId) finds the matching button
		 // because every dialog inflates the same layout.
		 if(hasChecked){
			 	btn_ok.setEnabled(false);
				btn_ok.setBackgroundResource(R.drawable.queding_enbale);
				rbt = (RadioButton) view.findViewById(rbtnId);
				rbt.setChecked(true);					
				for (int i = 0; i < rg_btn.getChildCount(); i++) {
					RadioButton btn = (RadioButton) rg_btn.getChildAt(i);
					btn.setEnabled(false);
				}
				
		 }
		 
	        btn_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// getCheckedRadioButtonId returns -1 when nothing is selected, so a notice is
					// shown and the dialog stays open.
					if(rg_btn.getCheckedRadioButtonId()<0){
						hasChecked=false;
						showDialog1(getResources().getString(R.string.no_pingjia),builder,false);						
					}else{
						hasChecked=true;
						btn_ok.setEnabled(false);
						rbtnId = rg_btn.getCheckedRadioButtonId();
						btn_ok.setBackgroundResource(R.drawable.queding_enbale);
						showDialog1(getResources().getString(R.string.has_pingjia),builder,true);
						for (int i = 0; i < rg_btn.getChildCount(); i++) {
							RadioButton btn = (RadioButton) rg_btn.getChildAt(i);
							btn.setEnabled(false);
						}
					}
				}
			});
	        btn_close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
	        WebSettings webSettings = webview_answer.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setAllowFileAccess(true);
	        webSettings.setBuiltInZoomControls(true);
	        // The reference answer is loaded from the URL held in answer_biaozhun_html.
	        webview_answer.loadUrl(writingDto.getAnswer_biaozhun_html());
	        webview_answer.setWebViewClient(new webViewClient());
	        builder.setContentView(view);
			builder.show();		
			WindowManager.LayoutParams lp= builder.getWindow().getAttributes(); 
			// Integer arithmetic; on a 1080×1920 screen the dialog is 1080*4/5+100 = 964 wide and
			// 1920*3/4-50 = 1390 high.
			lp.width = width*4/5+100; 
			lp.height = height*3/4-50; 
			builder.getWindow().setAttributes(lp);	
		
	}
	/**
	 * Loads every link in the same WebView and returns true, so no other app opens it.
	 */
	private class webViewClient extends WebViewClient{
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
           view.loadUrl(url);
           return true;
		  }
	}
	
	/**
	 * Sends the three requests that refresh counts: 220 with the exercise ids of the given
	 * answers, 221 with the timing and the right count, and 322 (through getData_new) with one
	 * answer object per page built from the given allAnswer. It then fills en_intent with the
	 * grouped results and the page HTML for the report. Both parameters hide the fields of the
	 * same name.
	 */
	public void SendSingleMapToList(List<EnglishAnswer> englishAnswerList,ArrayList<List<EnglishAnswer>> allAnswer) throws JSONException{
		// 最后提交的答案，有多个
		ArrayList<String> kidArray = new ArrayList<String>();
		String kid;
		for (int i = 0; i < englishAnswerList.size(); i++) {
			kid = englishAnswerList.get(i).getExerciseId();
			kidArray.add(kid);
		}
		
		
		// 请求算分接口
		HashMap<String ,Object> tmpmap = new HashMap<String, Object>();
		tmpmap.put("userID", userID);
		tmpmap.put("bookID", Const.LIANGONGFANG_BOOKID);
		tmpmap.put("difficult_level", "2");
		tmpmap.put("zhangID", Const.LIANGONGFANG_CHARPTER_ID);
		tmpmap.put("jieId", Const.LIANGONGFANG_SECTION_ID);
		tmpmap.put("courseID", Const.LIANGONGFANG_SUBJECT);
		tmpmap.put("catalogID", Const.LIANGONGFANG_CHARPTER_ID);
		tmpmap.put("kid", kidArray);
		getData(tmpmap, 220);
		
		
		StopTime = System.currentTimeMillis();
		Date startDate = new Date(StartTime);
		Date endDate = new Date(StopTime);
		int total_right = 0;
		int j = 0;
		// Counting rule, for example: groups [[R],[R,W],[R,R]] give 1+0+1 = 2, while a single
		// group [R,W,R] gives 2 because each right result counts. An empty group falls to the last
		// branch and counts 1.
		for (int i = 0; i < tempScoreResultAL.size(); i++) {

			Log.i("bug","ScoreResultAL 1 :"+ i +"="+tempScoreResultAL.get(i));
			if(tempScoreResultAL.size() == 1 && tempScoreResultAL.get(i).size() > 1){
				for (j = 0; j < tempScoreResultAL.get(i).size(); j++) {
					if(Const.RESULT_RIGHT.equals(tempScoreResultAL.get(i).get(j))){
						total_right++;
					}
				}
			}else if(tempScoreResultAL.get(i).size() == 1){
				if(Const.RESULT_RIGHT.equals(tempScoreResultAL.get(i).get(0))){
					total_right++;
				}
			}else{
				if(!tempScoreResultAL.get(i).contains(Const.RESULT_WRONG)){
					total_right++;
					Log.i("bug","ScoreResultAL 子list 全部为1 :");
				}
			}	
		}
		Log.i("EN练功房", "total_right =  "+total_right);
		// Whole seconds by integer division: 95 400 ms becomes "95".
		String total_time_str = String.valueOf((StopTime-StartTime) /1000);
		HashMap<String,Object> tmpmap2 = new HashMap<String,Object>();
		tmpmap2.put("total",pagecount);
		tmpmap2.put("userID", userID);
		tmpmap2.put("start_time",startDate);
		tmpmap2.put("end_time",endDate);
		tmpmap2.put("qid", kidArray);
		tmpmap2.put("total_right",total_right);
		tmpmap2.put("total_time",total_time_str);
		getData(tmpmap2, 221);
			
		JSONArray jsonArray = new JSONArray();
		// Only pages with an allAnswer entry get an object. put(j, ...) replaces the element at j,
		// so a page with several answers keeps the object of its last answer.
		for (j= 0;j<knowledgeDtoList.size();j++){
			if(j<allAnswer.size()){
				for (int i = 0;i < allAnswer.get(j).size();i++){
					JSONObject tmpparams= new JSONObject();
					tmpparams.put("jieid", Const.LIANGONGFANG_SECTION_ID);
					tmpparams.put("answer",allAnswer.get(j).get(i).getAnswer());
					tmpparams.put("zhangid", Const.LIANGONGFANG_CHARPTER_ID);
					tmpparams.put("bookid", Const.LIANGONGFANG_BOOKID);
					tmpparams.put("course_id", Const.LIANGONGFANG_SUBJECT);
					tmpparams.put("type", "2");
					tmpparams.put("result", allAnswer.get(j).get(i).getResult());
					tmpparams.put("userID", userID);
					tmpparams.put("kids", knowledgeDtoList.get(j).getExerciseId());
					tmpparams.put("type_id", "");
					tmpparams.put("exerciseId", knowledgeDtoList.get(j).getExerciseId());
					tmpparams.put("started", startDate);
					tmpparams.put("ended", endDate);
					jsonArray.put(j,tmpparams);
				}
			}
		}
		// 请求提交答案接口
		HashMap<String ,Object> tmpmap3 = new HashMap<String, Object>();
		tmpmap3.put("userID", userID);
		tmpmap3.put("list", jsonArray);
		getData_new(tmpmap3,322);
		Log.d("bug", "EN_answerlist:"+jsonArray.toString());
		
		if(en_intent.getScoreResultAL()!=null){
			   en_intent.getScoreResultAL().clear();		   
		  }		  
		  if(en_intent.getQuestion_analysis_ResultAL()!= null){
			   en_intent.getQuestion_analysis_ResultAL().clear(); 
		  }
		// A local list that hides the field; this one is the list that goes into en_intent.
		ArrayList<Map<String, String>> question_analysis_ResultAL = new ArrayList<Map<String, String>>();
		
		
		
		if(knowledgeDtoList != null && pagecount > 0){
			for (int i = 0; i < pagecount; i++) {
				String question_html = knowledgeDtoList.get(i).getHtml();
				String analysis_html = knowledgeDtoList.get(i).getAnalysis_html();
				
				/** 存入的Map 有两对值 question 和对应的analysis*/
				Map<String, String> map = new HashMap<String, String>();
				map.put("question_html_key", question_html);
				map.put("analysis_html_key", analysis_html);
				
				question_analysis_ResultAL.add(map);
			}
		}
		
		en_intent.setScoreResultAL(tempScoreResultAL);
		for (int i = 0; i < tempScoreResultAL.size(); i++) {
			Log.i("bug","ScoreResultAL:"+ i +"="+ tempScoreResultAL.get(i));
		}
		en_intent.setQuestion_analysis_ResultAL(question_analysis_ResultAL);
	}
		
	/** 退出对话框*/
	public void inidialog(int type){
		MyDialog my = new MyDialog(this);
		my.setTitle(this.getResources().getString(R.string.notice));
		switch (type) {
		case 1:
			my.setMessage(this.getResources().getString(R.string.areyousurestop));
			my.setPositiveButton(this.getResources().getString(R.string.comfirm), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/** 听力题退出时停止播放*/
						if(current_question_type == 21){
							Audio audio = (Audio) rlMiddle.findViewWithTag("audio");
							Player player = audio.getPlayer();
							audio.mTimer.cancel();
							player.stop();
							Log.i("退出","21");
						}
						Log.i("退出","");
						// When the screen was started with activityName "guozijian", leaving also
						// starts MainActivity.
						if (getIntent().getStringExtra("activityName") != null
								&& getIntent().getStringExtra("activityName").equals("guozijian")) {
							Intent intent = new Intent(ChallengeENActivity.this, MainActivity.class);
							startActivity(intent);
						}

						finish();

					}
				});
			
			my.setNegativeButton(this.getResources().getString(R.string.cancel), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});
			break;
		case 2:
			my.setMessage(this.getResources().getString(R.string.areyousurenodatalgf));
			my.setPositiveButton(this.getResources().getString(R.string.comfirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							/** 听力题退出时停止播放*/
							if(current_question_type == 21){
								Audio audio = (Audio) rlMiddle.findViewWithTag("audio");
								Player player = audio.getPlayer();
								audio.mTimer.cancel();
								player.stop();
							}
							finish();

						}
					});
			my.setNegativeButtonGone();
			break;
		case 3:

			// The last page says the last question is incomplete; earlier pages use the message
			// for leaving a question blank.
			if(current_page == pagecount){
				my.setMessage(this.getResources().getString(R.string.lastquestionnocomplete));
			}else if(current_page < pagecount){
				my.setMessage(this.getResources().getString(R.string.areyousuregonull));
			}
			my.setPositiveButton(this.getResources().getString(R.string.comfirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			my.setNegativeButtonGone();
			break;
		default:
			break;
		}

		
		my.setMessageSize(18);
		my.setCancelable(false);
		my.show();
	}
	


	/**
	 * Stops the player if a listening page is on screen; this relies on rlMiddle still holding the
	 * tagged audio view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("生命周期>>>>",
				"onDestroy");
		if(current_question_type == 21){
			Audio audio = (Audio) rlMiddle.findViewWithTag("audio");
			Player player = audio.getPlayer();
			player.stop();
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key shares the confirmation dialog of the title's back button.
		case KeyEvent.KEYCODE_BACK:
			// Only the first key event shows the dialog, so holding Back does not stack dialogs. The
			// key is consumed, so leaving waits for the dialog's confirm.
			if (event.getRepeatCount() == 0) {
				inidialog(1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 保存请求数据*/
	public   void   catchQuestDataMap(HashMap  mapDesc,HashMap  mapSrc){
		if(mapDesc.size() > 0){
			mapDesc.clear();
		}
		Iterator iter = mapSrc.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next().toString();
			mapDesc.put(key,mapSrc.get(key));
		}

	}

	/**生命周期*/
	@Override
	protected void onPause() {
		Log.i("生命周期>>>>",
				"onPause");
		super.onPause();
		/** 退出或后台处理 时，如果处于播放状态，停止播放*/
		if(current_question_type == 21){
			Audio audio = (Audio) rlMiddle.findViewWithTag("audio");
			audio.getCbPlay().setChecked(false);
		}
		if(current_question_type == 20){
			Video video = (Video) rlMiddle.findViewWithTag("video");
			DWMediaPlayer player = video.getPlayer();
			player.pause();
			Log.i("======","视频走了onPause");
			video.getPlayOp().setImageResource(R.drawable.btn_play);
		}
	}
	

}
