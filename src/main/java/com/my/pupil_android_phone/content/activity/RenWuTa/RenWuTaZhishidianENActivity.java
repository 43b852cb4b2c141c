/*
 * Runs a task's English exercises one page at a time, then builds and sends the answers for a
 * report. The exercise list arrives in refresh under request code 308. ChangeContent puts one
 * question view per page into rlMiddle, tagged so the submit handlers can find it again. Each
 * handler checks the answer, stores it on the page's KnowledgeDto and moves current_page on. Past
 * the last page, getReportEnd picks the diagnostic builder (type 3) or the task builder (types 4
 * and 5); both save the answers locally and then send request 326. A success reply opens the
 * English report screen and closes this one, while other replies show a dialog or offer a retry.
 */
package com.my.pupil_android_phone.content.activity.RenWuTa;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.ZhenduanReportEnglishActivity;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.ReportDto;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.Utils;
import com.my.pupil_android_phone.content.view.All_Blank;
import com.my.pupil_android_phone.content.view.Audio;
import com.my.pupil_android_phone.content.view.BlankFillSubmit;
import com.my.pupil_android_phone.content.view.BlankFillSubmit1;
import com.my.pupil_android_phone.content.view.JudgeParent;
import com.my.pupil_android_phone.content.view.MultFillSubmit2;
import com.my.pupil_android_phone.content.view.MyDialog;
import com.my.pupil_android_phone.content.view.Player;
import com.my.pupil_android_phone.content.view.SingleFillJudgeSubmit;
import com.my.pupil_android_phone.content.view.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenWuTaZhishidianENActivity extends BaseActivity implements View.OnClickListener {
	private List<KnowledgeDto> knowledgeDtoList;
	private List<EnglishAnswer> englishAnswerList;
	private KnowledgeDto knowledgeDto;
	private EnglishAnswer englishAnswer;
	/**
	 * Number of exercise pages, set from the list size when request 308 returns.
	 */
	private int pagecount = 0; 
	/**
	 * A 1-based page index, so the page's exercise is knowledgeDtoList.get(current_page - 1). It
	 * becomes pagecount + 1 once the last page is answered, and that is what triggers the report.
	 */
	private int current_page = 0; 
	/**
	 * Question type parsed from the current exercise by ChangeContent. It selects the view that is
	 * built and the branch taken in onSubmitClick, inidialog, onPause and onDestroy.
	 */
	private int current_question_type = 0;
	private JSONArray SendDetailtoReportJsonArray=new JSONArray();
	/**
	 * Set to false when any sub-answer of a composite page is incomplete. Only the confirm button
	 * of dialog 3 sets it back to true, so the next submit starts its check from true again.
	 */
	private boolean complete=true;
	/**
	 * Replaced by the launch Intent's extras in initView; every later id lookup reads from it.
	 */
	private Bundle renwuta_bundle = new Bundle(); 
	private RelativeLayout rlMiddle;
	private RelativeLayout llDown;
	private TextView tvJindu;
	private String renwuType;
	private String ctype;
	private String catalogID;
	private String zhenduanType;
	private boolean isRenWuTa;
	private String BookID;
	private Timer mTimer;
	private String htmlJS;
	private TextView renwuta_time;
	/**
	 * Seconds spent on each page, indexed like knowledgeDtoList. It is filled by setJindu and sent
	 * per exercise in the task report.
	 */
	private List<Integer> timeList;
	
	
	/**
	 * Set in initData and paired with StopTime in the diagnostic report, whose time field is their
	 * difference in whole seconds.
	 */
	private long StartTime;
	private long StopTime;
	private String didStr;
	private String idStr;
	private ProgressBar renwuta_pbCountDown;
	private Button btnrenwu;
	private String kcId;

	private int nowTime = 0;// 每次传的值
	
	/**
	 * Sub-answer arrays for composite exercises, stored at the same index as their exercise.
	 * saveResultToSDcard fills it and getRenWuPPPReport reads it, so the save has to run first.
	 */
	private JSONArray subListArray = new JSONArray();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_renwuta_zhishidian_en);
		initView();
		initData();
	}
	/**
	 * Seconds counted since the timer started; handleProgress adds one per tick.
	 */
	private int allTime;
	/**
	 * Created along with the activity on the main thread, so its messages are handled there. This
	 * lets the timer thread update renwuta_time through it.
	 */
	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {
			// 控制显示的时间
			allTime++;
			renwuta_time.setText("时长：" + allTime + "s");
		}

	};
	private void startTimer() {
		mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					handleProgress.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The first tick fires at once and then one follows every 1000 ms, so the label shows 1s
		// straight away. Each tick only posts message 0; the counting happens in handleProgress.
		mTimer.schedule(mTimerTask, 0, 1000);
		
	}


	

	private void initView(){	
		setMimgTitle(R.drawable.title_renwuta);
		rlMiddle=(RelativeLayout) findViewById(R.id.rlMiddle);
		llDown =(RelativeLayout) findViewById(R.id.llDown);
		tvJindu=(TextView) findViewById(R.id.tvJindu);	
		renwuta_time=(TextView)findViewById(R.id.renwuta_time);
		renwuta_pbCountDown=(ProgressBar) findViewById(R.id.renwuta_pbCountDown);
		btnrenwu=(Button) findViewById(R.id.btnrenwu);

		// The title bar's back button asks for confirmation through dialog 1 instead of leaving
		// directly.
		getMbtnBack().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				inidialog(1);						
			}		
		});	

		renwuta_bundle = getIntent().getExtras(); 
		
		//任务型   type=4,诊断型   type=3, 专项P型  type=5 
		renwuType=renwuta_bundle.getString("renwuType");
		kcId=renwuta_bundle.getString("kcId");
		Log.i("======", "英语传过来的renwuType："+renwuType);
		// Types 4 and 5 show the bottom bar and start the elapsed-time counter. Any other type
		// shows neither, so allTime stays 0 for it.
		if("4".equals(renwuType)||"5".equals(renwuType)){ 
			llDown.setVisibility(View.VISIBLE);
			startTimer();
			// The instructions dialog opens straight away when Const.RENWU_RENWUSHUOMING is not
			// empty, and btnrenwu stays visible so it can be reopened.
			if(!"".equals(Const.RENWU_RENWUSHUOMING)){
				inidialog_renwu();
				btnrenwu.setVisibility(View.VISIBLE);
			}else{
				btnrenwu.setVisibility(View.GONE);
			}
			
		}else{
			llDown.setVisibility(View.GONE);
		}
		
		isRenWuTa=renwuta_bundle.getBoolean("RenWuTaActivity",false);
		// Only a launch flagged RenWuTaActivity sets zhenduanType and the shared chapter id in
		// Const.RENWUTA_CHARPTER_ID.
		if(isRenWuTa){
			zhenduanType=renwuta_bundle.getString("zhenduantype");
			Const.RENWUTA_CHARPTER_ID=renwuta_bundle.getString("catalogid");
		}
}
	

	private void initData(){
		
		try{
			BookID=renwuta_bundle.getString( "book_id");
			ctype=renwuta_bundle.getString( "catalogid");
			catalogID=renwuta_bundle.getString("jie_id");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("renwuID", renwuta_bundle.getString("id"));	
			// Requests the task's exercises; the list comes back through refresh under code 308.
			// An exception here is only logged, so the screen stays empty.
			getData(map, 308);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		didStr = getIntent().getStringExtra("did");
		idStr=getIntent().getStringExtra("id");
		//获得系统的时间
		StartTime=System.currentTimeMillis();
	}

	/**
	 * Only btnrenwu is handled; it reopens the task instructions dialog.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btnrenwu:
				inidialog_renwu();
				break;
		default:
			break;
		}
	}
	
	@Override
	public void refresh(Object... param) {
		try{
			int type = (Integer) param[ 0];
			Object obj = param[ 1];
			switch (type) {
					case 308:
						knowledgeDtoList=(List<KnowledgeDto>) obj;
						englishAnswerList=new ArrayList<EnglishAnswer>();
						timeList=new ArrayList<Integer>();
						if(knowledgeDtoList.size()>=1){
							pagecount=knowledgeDtoList.size();
							renwuta_pbCountDown.setMax(pagecount);
							current_page=1;
							ChangeContent(current_page); 
						}else{
							// An empty list shows dialog 2, whose only button closes the screen.
							inidialog(2);
						}
					break;
					
					//根据任务途规范返回不同报告  类型判断   type=3诊断报告  type=4任务型  type=5专项型（PPP
					case 326:
						ReportDto rdto=(ReportDto) obj;
						if("4".equals(renwuType)||"5".equals(renwuType)){
							// The counter stops as soon as any report reply arrives, including a
							// failed one.
							mTimer.cancel();
						}				
						// Only success "1" stops the polling started by httpTimerWork, sends the
						// result and behaviour data, and opens the report.
						if("1".equals(rdto.success)){
							//轮循停止
							httpTimer.cancel();
							htmlJS=rdto.getHtmlurl();
							sendResultToDangAnGuan();
							//*****************************************************行为统计
							try {
								 JSONObject jo = new JSONObject();
								 jo.put("bookID", BookID);
								 jo.put("zhangID", renwuta_bundle.getString( "zhang_id"));
								 jo.put("did", rdto.getDid());
								 jo.put("jieID", renwuta_bundle.getString("jie_id"));
								 jo.put("courseID", renwuta_bundle.getString("course_no"));
								 jo.put("tType", zhenduanType);
								 jo.put("renwuID", renwuta_bundle.getString("id"));
								 SendXingWei(Const.XINGWEI_FINISH_TASK,"",jo);
								
								 Intent intent_main = new Intent(this, ZhenduanReportEnglishActivity.class);
								 intent_main.putExtra("html", htmlJS);
								 intent_main.putExtra("did", "200++");
								 intent_main.putExtra("id", idStr);
								 intent_main.putExtra("kcId", kcId);
								 intent_main.putExtra("renwuType", renwuType);
								 intent_main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								 startActivity(intent_main);
								
								 // Finishing removes this screen, so going back from the report
								 // does not return to the answered exercises.
								 finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
						}else{
							// Reply "3" shows dialog 8, whose confirm closes the screen. Any other
							// reply offers a retry, or shows the no-network dialog once
							// request_time exceeds 55. It also re-enables the single-choice submit
							// button that was disabled on the last submit.
							if("3".equals(rdto.success)){
								inidialog(8);
							}else{
								if(request_time>55){
									inidialog(22);
								}else{
									showDialogForRepoet();
								}
								if(singleFillJudgeSubmit!=null){
									singleFillJudgeSubmit.getBtnSubmit().setEnabled(true);
								}
								
							}
							
						}
					break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	
	}

	/**
	 * Shared submit handler for all question types. A press that Utils.isFastClick flags is
	 * dropped. Otherwise it records time, reads the answer from the view tagged by ChangeContent,
	 * and shows dialog 3 when the answer is incomplete or dialog 8 when Utils.isTrueAnswer returns
	 * an empty string. If neither applies, it stores the answer and shows the next page or, after
	 * the last one, calls getReportEnd.
	 */
	public void onSubmitClick(View v){
		try{
			if(Utils.isFastClick()){
					Log.i("BaseActivity", "isFastClick：");
			}else{
			setJindu();
			switch(current_question_type){
				case 1://左对齐  统一
					singleFillJudgeSubmit=(SingleFillJudgeSubmit) rlMiddle.findViewWithTag("singlefilljudgesubmit");
					englishAnswer=singleFillJudgeSubmit.getEnglishAnswer();
					if(!englishAnswer.getComplete()){
						inidialog(3);
					}else{
						knowledgeDtoList.get(current_page-1).setAnswer(englishAnswer.getAnswer());
						knowledgeDtoList.get(current_page-1).setResult(englishAnswer.getResult());
						// The button stays disabled until the next page replaces the view; refresh
						// enables it again if the report reply fails.
						singleFillJudgeSubmit.getBtnSubmit().setEnabled(false);
						current_page++;
						// For example, with pagecount 5, answering page 5 makes current_page 6, so
						// the report is requested instead of a sixth page.
						if(current_page>pagecount){
							getReportEnd();
						}else{
							ChangeContent(current_page);
						}
					}
				break;
				
				case 2://多项选择
					MultFillSubmit2 multFillSubmit2 =  (MultFillSubmit2) rlMiddle.findViewWithTag("MultFillSubmit2");
					englishAnswer=multFillSubmit2.getEnglishAnswer();
					// A null answer object, a null answer or an empty answer all count as
					// unanswered.
					if(englishAnswer==null || englishAnswer.getAnswer()==null|| "".equals(englishAnswer.getAnswer())){
						inidialog(3);
					}else if("".equals(Utils.isTrueAnswer("2", englishAnswer.getAnswer()))){
						inidialog(8);
					}else{
						englishAnswer.setUserID(userID);
						knowledgeDtoList.get(current_page-1).setAnswer(englishAnswer.getAnswer());
						knowledgeDtoList.get(current_page-1).setResult(englishAnswer.getResult());
						current_page++;
						if(current_page>pagecount){
							getReportEnd();
						}else{
							ChangeContent(current_page);
						}
					}
				break;

				case 3://判断题
				try {
					
					JudgeParent judgeParent=(JudgeParent) rlMiddle.findViewWithTag("judgeparent");
					englishAnswer=judgeParent.getEnglishAnswer();
					if("".equals(englishAnswer.getAnswer())){
						inidialog(3);
					}else if("".equals(Utils.isTrueAnswer("3", englishAnswer.getAnswer()))){
						inidialog(8);
					}else{
						englishAnswer.setUserID(userID);
						knowledgeDtoList.get(current_page-1).setAnswer(englishAnswer.getAnswer());
						knowledgeDtoList.get(current_page-1).setResult(englishAnswer.getResult());
						current_page ++;
						if(current_page > pagecount){							
							getReportEnd();						
						}else{
							ChangeContent(current_page);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					
					break;
					
			case 4://形符填空题
				BlankFillSubmit1 blankFillSubmit=(BlankFillSubmit1) rlMiddle.findViewWithTag("BlankFillSubmit1");
				englishAnswer=blankFillSubmit.getEnglishAnswer();
				if(!englishAnswer.getComplete()){
						inidialog(3);
				}else{
						englishAnswer.setUserID(userID);
						knowledgeDtoList.get(current_page-1).setAnswer(englishAnswer.getAnswer());
						knowledgeDtoList.get(current_page-1).setResult(englishAnswer.getResult());
						current_page++;
						if(current_page>pagecount){
							getReportEnd();
						}else{
							ChangeContent(current_page);
						}
					}
				break;	
				
				case 13://可排列组合选择
				case 14://可排列组合填空
					All_Blank all_blank=(All_Blank) rlMiddle.findViewWithTag("all_blank");
					englishAnswerList=all_blank.getEnglishAnswerList();	
					// Every sub-answer must be complete; one gap blocks the whole page.
					for (int i = 0; i < englishAnswerList.size(); i++) {
						if(!englishAnswerList.get(i).getComplete()){
							complete=false;
							break;
						}
					}
					if(!complete){
						inidialog(3);
					}else{
						// Each sub-answer is checked against the question type of the sub-exercise
						// at the same index k, so the view's answer list and getEnglishSubList
						// must line up.
						for (int k = 0; k < englishAnswerList.size(); k++) {
							String answer=Utils.isTrueAnswer(knowledgeDtoList.get(current_page-1).getEnglishSubList().get(k).getQuestion_type(), englishAnswerList.get(k).getAnswer());
							if("".equals(answer)){
								inidialog(8);
								return;
							}
						}
						// The whole list of sub-answers is kept on the exercise; the report
						// builders later derive its overall result from it.
						knowledgeDtoList.get(current_page-1).setEnglishAnswerList(englishAnswerList);
						try {
							for (int j = 0; j < knowledgeDtoList.size(); j++) {
								JSONObject jsonObject=new JSONObject();
								jsonObject.put("sqids", all_blank.getQids());
								jsonObject.put("id", knowledgeDtoList.get(j).getExerciseId());
								jsonObject.put("answers", all_blank.getAnswers());
								SendDetailtoReportJsonArray.put(j, jsonObject);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						current_page ++;
						if(current_page > pagecount){							
							getReportEnd();						
						}else{
							ChangeContent(current_page);
						}
					}
					break;
							
											
				case 20://视频	
					Video video=(Video) rlMiddle.findViewWithTag("video");
					// Same checks as the composite branch above, with the answers coming from the
					// video view.
					englishAnswerList=video.getEnglishAnswerList();
					for (int i = 0; i < englishAnswerList.size(); i++) {
						if(!englishAnswerList.get(i).getComplete()){
							complete=false;
							break;
						}
					}
					if(!complete){
						inidialog(3);
					}else{
						
						for (int k = 0; k < englishAnswerList.size(); k++) {
							String answer=Utils.isTrueAnswer(knowledgeDtoList.get(current_page-1).getEnglishSubList().get(k).getQuestion_type(), englishAnswerList.get(k).getAnswer());
							if("".equals(answer)){
								inidialog(8);
								return;
							}
						}
						
						
						knowledgeDtoList.get(current_page-1).setEnglishAnswerList(englishAnswerList);
						current_page ++;
						if(current_page > pagecount){							
							getReportEnd();						
						}else{
							ChangeContent(current_page);
						}
					}
					break;
				case 21://音频	
					Audio audio=(Audio) rlMiddle.findViewWithTag("audio");
					Player player=audio.getPlayer();
					englishAnswerList=audio.getEnglishAnswerList();
					for (int i = 0; i < englishAnswerList.size(); i++) {
						if(!englishAnswerList.get(i).getComplete()){
							complete=false;
							break;
						}
					}
					if(!complete){
						inidialog(3);
					}else{
						
						for (int k = 0; k < englishAnswerList.size(); k++) {
							String answer=Utils.isTrueAnswer(knowledgeDtoList.get(current_page-1).getEnglishSubList().get(k).getQuestion_type(), englishAnswerList.get(k).getAnswer());
							if("".equals(answer)){
								inidialog(8);
								return;
							}
						}
						
						
						knowledgeDtoList.get(current_page-1).setEnglishAnswerList(englishAnswerList);
						// Playback stops before ChangeContent removes the audio view or the screen
						// moves on to the report.
						player.stop();
						
						current_page ++;
						if(current_page > pagecount){							
							getReportEnd();						
						}else{
							ChangeContent(current_page);
						}
					}
					break;
			
					}
					
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same checks as the multiple-choice branch of onSubmitClick, except that the answer comes
	 * from the view's onMultSubmitClick2 rather than getEnglishAnswer.
	 */
	public void onMultSubmitClick(View v){
		if(!Utils.isFastClick()){
		setJindu();
		try {
			MultFillSubmit2 multFillSubmit2= (MultFillSubmit2) rlMiddle.findViewWithTag("MultFillSubmit2");
			englishAnswer=multFillSubmit2.onMultSubmitClick2();
			if(englishAnswer==null || englishAnswer.getAnswer()==null || "".equals(englishAnswer.getAnswer())){
					inidialog(3);
			}else if("".equals(Utils.isTrueAnswer("2", englishAnswer.getAnswer()))){
					inidialog(8);
			}else{
					knowledgeDtoList.get(current_page-1).setAnswer(englishAnswer.getAnswer());
					knowledgeDtoList.get(current_page-1).setResult(englishAnswer.getResult());
							current_page++;
							if(current_page>pagecount){
								getReportEnd();
							}else{
								ChangeContent(current_page);
							}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}
	
	/**
	 * Submit for the fill-in-the-blank view tagged blankfillsubmit. Besides the page's answer and
	 * result, it also appends the answer to the answer list of knowledgeDto, the exercise
	 * ChangeContent showed last.
	 */
	public void onBlankSubmitClick(View v){
		if(!Utils.isFastClick()){
			setJindu();
			BlankFillSubmit blankFillSubmit=(BlankFillSubmit) rlMiddle.findViewWithTag("blankfillsubmit");
			englishAnswer=blankFillSubmit.getEnglishAnswer();
			if(!englishAnswer.getComplete()){
					inidialog(3);
			}else{
							knowledgeDtoList.get(current_page-1).setAnswer(englishAnswer.getAnswer());
							knowledgeDtoList.get(current_page-1).setResult(englishAnswer.getResult());
							knowledgeDto.getEnglishAnswerList().add(englishAnswer);
							current_page++;
							if(current_page>pagecount){
								getReportEnd();
							}else{
								ChangeContent(current_page);
							}
				}
			}
		}
	
	/**
	 * Submit for the true/false view tagged judgeparent, with the same checks as branch 3 of
	 * onSubmitClick.
	 */
	public void onJudgeSubmitClick(View v){
		try{
			if(!Utils.isFastClick()){
				setJindu();
				JudgeParent judgeParent=(JudgeParent) rlMiddle.findViewWithTag("judgeparent");
				englishAnswer=judgeParent.getEnglishAnswer();
				if("".equals(englishAnswer.getAnswer())){
					inidialog(3);
				}else if("".equals(Utils.isTrueAnswer("3", englishAnswer.getAnswer()))){
					inidialog(8);
				}else{
								knowledgeDtoList.get(current_page-1).setAnswer(englishAnswer.getAnswer());
								knowledgeDtoList.get(current_page-1).setResult(englishAnswer.getResult());
								current_page++;
								if(current_page>pagecount){
									getReportEnd();
								}else{
									ChangeContent(current_page);
								}
					
					}
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Shows the exercise at a 1-based position. It updates the page/total label and the progress
	 * bar from current_page, clears rlMiddle, and adds one view tagged with the string the submit
	 * handlers look it up by. Callers pass current_page, so the label and the content agree; page
	 * 3 of 5 shows "3/5". On the last page, types 1, 4, 20 and 21 get the submit-answer button
	 * image. Any other type leaves rlMiddle empty.
	 */
	public void ChangeContent(int position){
		try{
			tvJindu.setText(current_page+"/"+pagecount);
			renwuta_pbCountDown.setProgress(current_page);
			String tmp=knowledgeDtoList.get(position-1).getQuestion_type();
			current_question_type= Integer.parseInt(tmp);
			rlMiddle.removeAllViews();
			isViewEnable();
			knowledgeDto=knowledgeDtoList.get(position-1);
			switch (current_question_type) {
			case 1:
				singleFillJudgeSubmit=new SingleFillJudgeSubmit(mContext,knowledgeDto);
				singleFillJudgeSubmit.setTag("singlefilljudgesubmit");
				if(position==pagecount){
					singleFillJudgeSubmit.setbtnConfirmAnswerBackground(R.drawable.btnsubmit_answer);
				}
				rlMiddle.addView(singleFillJudgeSubmit);
			break;
			
			case 2:
				MultFillSubmit2 multFillSubmit2=new MultFillSubmit2(mContext,knowledgeDto);
				multFillSubmit2.setTag("MultFillSubmit2");
				rlMiddle.addView(multFillSubmit2);
			break;

			case 3:
				JudgeParent judgeParent=new JudgeParent(mContext, knowledgeDto);
				judgeParent.setTag("judgeparent");
				rlMiddle.addView(judgeParent);
				break;
				
			case 4:
				BlankFillSubmit blankFillSubmit=new BlankFillSubmit(mContext, knowledgeDto);
				blankFillSubmit.setTag("blankfillsubmit");
				if(position==pagecount){
					blankFillSubmit.setbtnConfirmBlankBackground(R.drawable.btnsubmit_answer);
				}
				rlMiddle.addView(blankFillSubmit);
				break;
				
			case 13:
			case 14:
				All_Blank all_blank=new All_Blank(mContext, knowledgeDto);
				all_blank.setTag("all_blank");
				rlMiddle.addView(all_blank);
				break;
				
			case 20:	
				Video video=new Video(mContext, knowledgeDto);
				if(position==pagecount){
					video.setbtnConfirmAnswerBackground(R.drawable.btnsubmit_answer);
				}
				video.setTag("video");
				rlMiddle.addView(video);
				break;
				
			case 21:	
				Audio audio=new Audio(mContext, knowledgeDto);
				if(position==pagecount){
					audio.setbtnConfirmAnswerBackground(R.drawable.btnsubmit_answer);
				}
				audio.setTag("audio");
				rlMiddle.addView(audio);
				break;
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	
	}
	
	/**
	 * Kept as a field rather than a local so that refresh can re-enable its submit button after a
	 * failed report.
	 */
	SingleFillJudgeSubmit singleFillJudgeSubmit;
	//任务型P类单独调取这个
	protected void getRenWuPPPReport(){
		if(saveResultToSDcard()){
			HashMap<String, Object> mapAll = new HashMap<String, Object>();
			mapAll.put("renwuType", renwuType);
			mapAll.put("renwuID", renwuta_bundle.getString("id"));
			mapAll.put("zhenduanType",zhenduanType);
			mapAll.put("did", didStr);
			mapAll.put("userID", userID);
			mapAll.put("time", "0");
			JSONArray listArray=new JSONArray();
			JSONObject object = null;
			String answer = "";
			try {
				for (int i = 0; i < knowledgeDtoList.size(); i++) {
					object = new JSONObject();
					object.put("df", knowledgeDtoList.get(i).getDefficulty_level());
					object.put("parentID", "0");
					object.put("id", knowledgeDtoList.get(i).getExerciseId());
					object.put("kid", knowledgeDtoList.get(i).getKnowledge_id());
					// Times are sent only if every page has an entry. With 5 exercises but only 4
					// entries, every time field is an empty string.
					object.put("time", timeList.size()>=knowledgeDtoList.size()?timeList.get(i):"");
					switch (Integer.parseInt(knowledgeDtoList.get(i).getQuestion_type())) {			
					case 1:
					case 2:
					case 3:
					case 4:
						answer=Utils.isTrueAnswer(knowledgeDtoList.get(i).getQuestion_type(), knowledgeDtoList.get(i).getAnswer());
						if("".equals(answer)){
							inidialog(8);
							return;
						}else{
							object.put("answer", answer);
							// Any result other than "1" is sent as "0".
							object.put("result", "1".equals(knowledgeDtoList.get(i).getResult())?"1":"0");
						}
					break;	
					
					case 13:
					case 14:
					case 20:
					case 21:
						object.put("answer", "");
						// A composite exercise counts as right only if every sub-answer's result
						// is "1"; results 1, 1, 0 give "0".
						String result="1";
						for (int j = 0; j < knowledgeDtoList.get(i).getEnglishAnswerList().size(); j++) {
							if(!"1".equals(knowledgeDtoList.get(i).getEnglishAnswerList().get(j).getResult())){
								result="0";
								break;
							}
						}
						object.put("result", result);
						object.put("subList", subListArray.opt(i));
						break;
					}
						listArray.put(object);
				}
			} catch (Exception e1) {
			}
			
			// If building failed part way, the empty catch leaves listArray with only the entries
			// added before the exception, and that list is what gets sent.
			mapAll.put("list", listArray);	
			getData_new(mapAll, 326);
			httpTimerWork();
		}
		
	}
	
	private void setJindu(){
		
		// Stores the seconds since the previous call for the page on screen, then moves the marker
		// forward. With allTime at 37 and nowTime at 25 this adds 12; a press that the page refused
		// keeps its seconds in the page's entry. allTime only advances while the timer from
		// startTimer runs, which is only for types 4 and 5.
		if(timeList.size() == current_page){
			timeList.set(current_page-1, timeList.get(current_page-1) + allTime - nowTime);
		}else{
			timeList.add(allTime - nowTime);
		}
		nowTime = allTime;
	}

	

	//根据不同的类型保存到本地，课外习题的最后结果需要用来提交
	private Boolean saveResultToSDcard() {
		// Writes every exercise's answer, result and ids as a list under "answer_map" through
		// Utils.writeInfo, and fills subListArray along the way. It returns false after showing
		// dialog 8 for a rejected sub-answer, or dialog 2 on any exception; both callers then send
		// nothing.
		Boolean b;
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < knowledgeDtoList.size(); i++) {
				JSONObject tmpparams = new JSONObject();
				tmpparams.put("type",4);
				tmpparams.put("userID", userID);
				tmpparams.put("exerciseId",	knowledgeDtoList.get(i).getExerciseId());
				tmpparams.put("bookid", BookID);
				tmpparams.put("answer",knowledgeDtoList.get(i).getAnswer());
				tmpparams.put("result",knowledgeDtoList.get(i).getResult());
				tmpparams.put("zhangid",renwuta_bundle.getString( "zhang_id"));
				tmpparams.put("jieid",renwuta_bundle.getString("jie_id"));
				tmpparams.put("course_id",renwuta_bundle.getString("course_no"));
				tmpparams.put("kids", knowledgeDtoList.get(i).getKnowledge_id());
				tmpparams.put("df", knowledgeDtoList.get(i).getDefficulty_level());
				switch (Integer.parseInt(knowledgeDtoList.get(i)
						.getQuestion_type())) {
				case 13:
				case 14:
				case 20:
				case 21:
				     // A composite exercise's own result is "1" only when all its sub-answers are
				     // right, and its own answer is left empty.
				     String result="1";
				     for (int j = 0; j < knowledgeDtoList.get(i).getEnglishAnswerList().size(); j++) {
							if(!"1".equals(knowledgeDtoList.get(i).getEnglishAnswerList().get(j).getResult())){
								result="0";
								break;
							}
						}
					tmpparams.put("result", result);
					tmpparams.put("answer","");
					
					JSONArray array_sub = new JSONArray();			
					List<EnglishAnswer> list_sub = knowledgeDtoList.get(i).getEnglishAnswerList();
					for (int j = 0; j < list_sub.size(); j++) {
						JSONObject obj_sub = new JSONObject();
						String answer = Utils.isTrueAnswer(
								knowledgeDtoList.get(i).getQuestion_type(), list_sub
										.get(j).getAnswer());
						if ("".equals(answer)) {
							inidialog(8);
							return false;
						}
						
						obj_sub.put("answer", answer);
						obj_sub.put("df", "");
						obj_sub.put("parentID", knowledgeDtoList.get(i).getExerciseId());
						obj_sub.put("id", list_sub.get(j).getExerciseId());  //子题的exerciseId
						obj_sub.put("kids", "");
						obj_sub.put("kid", "");
						obj_sub.put("getscore", "0");
						obj_sub.put("score", "0");
						// Assumes getEnglishSubList has at least as many entries as the answer
						// list, matched by index j.
						obj_sub.put("fenlei", knowledgeDtoList.get(i).getEnglishSubList().get(j).getFenlei());
						obj_sub.put("AsScore", "0");
						obj_sub.put("exerciseId", list_sub.get(j).getExerciseId());
						obj_sub.put("pid", "");	
						obj_sub.put("result","1".equals(list_sub.get(j).getResult()) ? "1" : "0");
						array_sub.put(obj_sub);			
						// Stored at the exercise's index. org.json pads with nulls when putting
						// past the end, so simple exercises leave null slots.
						subListArray.put(i, array_sub);
					}							
					tmpparams.put("sub_list", array_sub);
					break;

				}

				jsonArray.put(i, tmpparams);
			}
			// 建立Map集合，存取数据
			HashMap<String, Object> tmpmap = new HashMap<String, Object>();
			tmpmap.put("userID", userID);
			tmpmap.put("list", jsonArray);
			Utils.writeInfo(this, "answer_map", tmpmap, true);
			b = true;
		} catch (Exception e) {
			inidialog(2);
			b = false;
		}
		return b;
	}
	
	/**
	 * Report for diagnostic type 3. It saves first, then takes the elapsed time as whole seconds
	 * since StartTime, so 95,400 ms gives "95". It builds results for every exercise and
	 * resultExerciseDetail for composite ones. The same arrays go both at the top level of the map
	 * and inside one list entry, sent as request 326 with polling started.
	 */
	private void getRenWuZhenDuanReport(){
		if(saveResultToSDcard()){
			StopTime=System.currentTimeMillis();
			HashMap<String, Object> mapAll = new HashMap<String, Object>();
			mapAll.put("renwuType", renwuType);
			mapAll.put("zhenduanType",zhenduanType);
			mapAll.put("renwuID", renwuta_bundle.getString("id"));
			mapAll.put("ctype", ctype);
			mapAll.put("time", (StopTime-StartTime)/1000+"");
			mapAll.put("zhangid", renwuta_bundle.getString("zhang_id"));
			mapAll.put("did","0");
			mapAll.put("bookID2", BookID);
			mapAll.put("userID", userID);
			mapAll.put("catalogID", catalogID);
			JSONArray array_list=new JSONArray();
			JSONObject obj_list;
			JSONArray array_detail=new JSONArray();
			JSONArray array_results=new JSONArray();
			try {			
			for (int i = 0; i < knowledgeDtoList.size(); i++) {
				int type = Integer.parseInt(knowledgeDtoList.get(i)	.getQuestion_type());
				switch (type) {
				case 1:
				case 2:
				case 3:
				case 4:
					JSONObject obj_results_1 = new JSONObject();
						String uAnswer = Utils.isTrueAnswer(knowledgeDtoList.get(i).getQuestion_type(),knowledgeDtoList.get(i).getAnswer());
						if ("".equals(uAnswer)) {
							inidialog(8);
							return;
						} 
						obj_results_1.put("uAnswer", uAnswer);
						obj_results_1.put("id", knowledgeDtoList.get(i) .getExerciseId());
						// --------------------------------char型result--------------------------------
						obj_results_1.put("result","1".equals(knowledgeDtoList.get(i).getResult()) ? "1" : "0");
					    array_results.put(obj_results_1);
					break;

				case 13:
				case 14:
				case 20:
				case 21:
						JSONObject obj_detail=new JSONObject();
						StringBuffer sb_sqids = new StringBuffer();
						StringBuffer sb_answers = new StringBuffer();
						String result;
						List<EnglishAnswer> list_sub = knowledgeDtoList.get(i).getEnglishAnswerList();
						for (int j = 0; j < list_sub.size(); j++) {
							EnglishAnswer answer = list_sub.get(j);
							// Here sub-answer results are coded 2 for right and 1 for wrong,
							// unlike the 1/0 used elsewhere. For example, sub-answers 11 (right)
							// and 12 (wrong) give sqids "11:2,12:1".
							if("1".equals(answer.getResult())){		
								result="2";
							}else{
								result="1";
							}
							sb_sqids.append(answer.getExerciseId() + ":"+result+",");// 拼接字符串 sqids 普通平铺
							sb_answers.append(answer.getExerciseId() + ":" + answer.getAnswer() + ",");// 拼接字符串answers
						}

						// Drops the trailing comma. With no sub-answers the length is 0 and
						// substring throws, which the empty catch below absorbs.
						obj_detail.put("sqids", sb_sqids.toString().substring(0,sb_sqids.length() - 1));
						obj_detail.put("answers", sb_answers.toString().substring(0, sb_answers.length() - 1));
						obj_detail.put("id", knowledgeDtoList.get(i) .getExerciseId());
					    array_detail.put(obj_detail);
					    
					    // Each composite exercise also gets a summary results entry with an empty
					    // uAnswer and an all-or-nothing result.
					    JSONObject obj_results_13 = new JSONObject();
					    obj_results_13.put("uAnswer", "");
						obj_results_13.put("id", knowledgeDtoList.get(i) .getExerciseId());
						result="1";
						for (int j = 0; j < knowledgeDtoList.get(i).getEnglishAnswerList().size(); j++) {
							if(!"1".equals(knowledgeDtoList.get(i).getEnglishAnswerList().get(j).getResult())){
								result="0";
								break;
							}
						}
						obj_results_13.put("result", result);
						array_results.put(obj_results_13);
						break;
					}
				}
			
				obj_list = new JSONObject();
				obj_list.put("renwuID", renwuta_bundle.getString("id"));
				obj_list.put("results", array_results);
				obj_list.put("resultExerciseDetail", array_detail);
				obj_list.put("ctype", ctype);
				obj_list.put("time",(StopTime-StartTime)/1000+"");
				obj_list.put("catalogID", catalogID);
				obj_list.put("bookID2", BookID);
				obj_list.put("userID", userID);
				obj_list.put("zhangid", renwuta_bundle.getString("zhang_id"));
				array_list.put(obj_list);	
			} catch (Exception e) {
			}
			mapAll.put("resultExerciseDetail", array_detail);
			mapAll.put("list", array_list);
			mapAll.put("results", array_results);
			getData_new(mapAll, 326);
			httpTimerWork();
		}
	}
	
	/**
	 * Picks the report builder by renwuType; any other type shows dialog 2 and closes on confirm.
	 */
	protected void getReportEnd() {
		if(renwuType.equals("3")){
			getRenWuZhenDuanReport();
		}else if(renwuType.equals("4")||renwuType.equals("5")){	
			getRenWuPPPReport();
		}else{
			inidialog(2);
		}
	}
	
	
	@Override
	public void getRequestReport() {
		super.getRequestReport();
		getReportEnd();
	}
	
	/**
	 * Shows a non-cancelable notice chosen by type: 1 areyousurestop, 2 areyousurenodata, 3
	 * areyousuregonull, 8 error_answer, 22 msg_no_net. By default, Confirm closes the screen,
	 * first stopping the audio player and its timer when an audio question is shown, and Cancel
	 * only closes the dialog. Types 2, 3, 8 and 22 hide Cancel. Type 3 swaps Confirm for one that
	 * resets complete and stays, and type 22 for one that calls showDialogForRepoet.
	 */
	public void inidialog(int type)  {
		try {
			MyDialog my = new MyDialog(this);
			my.setTitle(getResources().getString(R.string.notice));
			my.setPositiveButton(getResources().getString(R.string.comfirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(current_question_type==21){
								Audio audio=(Audio) rlMiddle.findViewWithTag("audio");
								Player player=audio.getPlayer();
								audio.mTimer.cancel();
								player.stop();
							}
							finish();
						}

					});
			my.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			switch (type) {
				case 1:
					my.setMessage(getResources().getString(R.string.areyousurestop));
				break;
				case 2:
					my.setMessage(getResources().getString(R.string.areyousurenodata));
					my.setNegativeButtonGone();
				break;
				case 3:
					my.setMessage(getResources().getString(R.string.areyousuregonull));
					my.setNegativeButtonGone();
					my.setPositiveButton(getResources().getString(R.string.comfirm),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							complete=true;
							dialog.cancel();
						}
					});
				break;
				case 8:
					my.setMessage(getResources().getString(R.string.error_answer));
					my.setNegativeButtonGone();
				break;
		  case 22:
				my.setMessage(getResources().getString(R.string.msg_no_net));
				my.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDialogForRepoet();
					}
				});
				my.setNegativeButtonGone();
				break;	
			}
			my.setMessageSize(18f);
			my.setCancelable(false);
			my.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(current_question_type==21){
			Audio audio=(Audio) rlMiddle.findViewWithTag("audio");
			if(audio.getCbPlay().isChecked()){
				audio.getCbPlay().setChecked(false);
			}
		}
		if(current_question_type==20){
			Video video = (Video) rlMiddle.findViewWithTag("video");
			if(video.getPlayer().isPlaying()){
				video.getPlayer().pause();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The elapsed-time counter of task types 4 and 5 stops with the screen.
		if("4".equals(renwuType)||"5".equals(renwuType)){
			mTimer.cancel();
		}
		// Audio playback is stopped so it does not outlive the screen.
		if(current_question_type==21){
			Audio audio=(Audio) rlMiddle.findViewWithTag("audio");
			Player player=audio.getPlayer();
			player.stop();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// Back shows the exit confirmation dialog and is consumed, so leaving waits for it.
			inidialog(1);
		}
		// Every back key event is consumed, including repeats, which get no second dialog; other
		// keys go to the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
