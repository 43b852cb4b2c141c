/*
 * Runs one timed quiz duel in a room: it shows the questions in Const.YANWUCHANG_PK one at a time,
 * stores each answer as a JSON record, and reports the totals when the duel ends. A one-second
 * Timer drives the countdown bar through handleProgress. A two-second heartbeat Timer, started in
 * onResume and stopped in onPause, sends requests 123 and 128 and then runs dialogOperation.
 * Confirm buttons in inidialog only set is_dialog and current_type, so the next heartbeat tick
 * carries out the choice, such as leaving the room or padding unanswered questions as wrong,
 * sending the list and then request 125. Replies arrive through refresh, keyed by the same codes.
 */
package com.my.pupil_android_phone.content.activity.YanWuChang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.BaseActivity;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.YanWuChangJinDu;
import com.my.pupil_android_phone.content.service.MainService;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.ParamsUtil;
import com.my.pupil_android_phone.content.view.All_Blank;
import com.my.pupil_android_phone.content.view.Audio;
import com.my.pupil_android_phone.content.view.BlankFillSubmit;
import com.my.pupil_android_phone.content.view.JudgeParent;
import com.my.pupil_android_phone.content.view.MultFillSubmit_ForYanWuChang;
import com.my.pupil_android_phone.content.view.MyDialog;
import com.my.pupil_android_phone.content.view.Player;
import com.my.pupil_android_phone.content.view.SingleFill;
import com.my.pupil_android_phone.content.view.Video;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared through Const: YANWUCHANG_PK holds the question list, pksai_id and duration, and
 * YANWUCHANG_ROOM holds the room id and owner. Both must be set before this activity is
 * constructed, because total_question_count reads the list size during construction.
 */
public class PKActivity extends BaseActivity implements View.OnClickListener {

	private ProgressBar pbCountDown;
	private ProgressBar pbCountStudent;
	private TextView tvCountDown;
	private LinearLayout rlPKContent;
	private ImageView imgPic;
	/**
	 * Advances after each submit and equals the list size once the last question is answered.
	 */
	private int current_question = 0;// 当前做的是第几道题目
	private Timer mTimer;// 倒计时，onCreate 里由 startTimer 创建

	/**
	 * Seconds left. initData sets it to countDown and each tick takes one off, so it goes negative
	 * if ticks continue past zero. countDown - currentTime is the elapsed time, e.g. 300 - 288 =
	 * 12 seconds.
	 */
	private int currentTime = 0;

	/**
	 * Duel length in seconds: the room time in minutes times 60. It stays 0 when no time is given.
	 */
	private int countDown = 0;

	/**
	 * Read once, as a float, when the object is built; the int loop index in
	 * Sendexerciseresultlist is compared against it.
	 */
	private float total_question_count = Const.YANWUCHANG_PK
			.getKnowledgeDtoArrayList().size();
	private TextView tv_count;

	private float duishoujindu = 0;

	/**
	 * Count of submitted questions. Both padding loops start at this index, and qids is built from
	 * it.
	 */
	private int my_complete_count = 0;
	private int duishou_complete_count = 0;

	/**
	 * Comma list of the indexes of submitted questions. It is rebuilt in refresh case 128 and sent
	 * with the next heartbeat request 128.
	 */
	private String qids;

	private KnowledgeDto kdto;
	private String ctype;
	private String cataid;
	/**
	 * score sums getScore() of the right answers and right_count counts them; both go into request
	 * 125 and to the waiting screen.
	 */
	private int score = 0;
	private int right_count = 0;
	/**
	 * Wall-clock milliseconds: StartTime is set when the first question is shown and StopTime when
	 * results are sent. The StartTime() and StopTime() calls around pause are other methods, and
	 * being outside this class they cannot reach these private fields.
	 */
	private long StartTime;
	private long StopTime;
	private EnglishAnswer AnswerClass;
	private String question_type;
	/**
	 * Elapsed-seconds threshold. Finishing within it shows dialog 19 or 13 instead of a confirm
	 * dialog.
	 */
	private final int TIME = 10;
	private String courseid;
	private String bookid;
	/**
	 * Set when reply 125 arrives; it stops heartbeat polling of 128 and suppresses the
	 * forced-submit dialog.
	 */
	private Boolean isFinish = false;
	// 是否主动退出
	private boolean isOut = false;
	private TimerTask heartbeatTimerTask;
	private Timer heartbeatTimer;
	/**
	 * Countdown ticks so far. The dialog-17 check requires more than one tick.
	 */
	private int time_count = 0;

	/**
	 * Marks that onPause ran, so that onResume measures the time spent away.
	 */
	private boolean is_onPause = false;
	/**
	 * Hand-off between a dialog button and dialogOperation: the button sets is_dialog and
	 * current_type, and the next heartbeat tick reads them and clears is_dialog. The value 999
	 * matches no action.
	 */
	private boolean is_dialog = false;
	private int current_type = 999;

	private static final String TAG = "PKActivity";

	/**
	 * Sub answers of the current compound question, filled in onSubmitClick and read by
	 * submitDouble.
	 */
	private List<EnglishAnswer> englishAnswerList = new ArrayList<EnglishAnswer>();
	/**
	 * One record per question, sent as "list" through getData_new. Single answers are placed at
	 * their question index; compound answers are appended.
	 */
	private JSONArray answerJsonArray = new JSONArray();

	// 倒计时，每秒刷新一次
	private void startTimer() {
		// A new Timer is made on each call. Ticks run on the timer's own thread, so each tick only
		// posts message 0 to handleProgress, whose handleMessage runs on the thread that created
		// the handler and so may touch the views.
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
		// No initial delay, so the first decrement happens at once: a 300-second duel shows 299
		// right away.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * On each tick it counts the tick, takes one second off and updates the bar, hiding the label
	 * once the value drops below zero.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {

			time_count++;
			currentTime--;
			pbCountDown.setProgress(currentTime);

			if (currentTime >= 0) {
				tvCountDown.setVisibility(View.VISIBLE);
				tvCountDown
						.setText(ParamsUtil.millsecondsToStr(currentTime * 1000));
			} else {
				tvCountDown.setVisibility(View.GONE);
			}
			// Fires only on the tick that lands exactly on 0. With no duel time, countDown is 0
			// and the first tick goes to -1, so this never fires. With 5 minutes (300 seconds),
			// the 300th tick cancels the timer and shows dialog 17.
			if (time_count > 1 && currentTime == 0) {
				mTimer.cancel();
				Log.i("PKActivity", "PKActivity currentTime==0; " + 17
						+ ";timecount=" + time_count);
				inidialog(17);
			}
		};
	};

	/**
	 * initView must run before initData, because initData sets the bar maximum and ChangeContent
	 * fills rlPKContent. The countdown starts only after the first question is on screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_pk);
		initView();
		initData();
		startTimer();
		Log.i("918", "PK_ onCreate");
	}

	/**
	 * On the first resume after onCreate, is_onPause is false, so this only starts the heartbeat.
	 * After a pause, the value from jisuanTime is compared with 90: at 90 or more the room is left
	 * with request 146 and dialog 21 is shown; below that the heartbeat restarts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("918", "PK_ onResume");
		if (is_onPause) {
			is_onPause = false;
			StopTime();
			String str_time = jisuanTime();
			int time = Integer.parseInt(str_time);
			Log.i("time", " pause PK 时长 =：" + time);
			if (time >= 90) {
				isOut = true;
				// Setting isOut first means onDestroy will not send 146 a second time.
				mTimer.cancel();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userID", userID);
				map.put("roomID", Const.YANWUCHANG_ROOM.getRoomid());
				getData(map, 146);
				inidialog(21);
			} else {
				MainService.is_del = true;
				heartbeatTimerWork();
			}
		} else {
			MainService.is_del = true;
			heartbeatTimerWork();
		}

	}

	/**
	 * The heartbeat stops while paused, so no dialog choice is acted on and no progress is polled
	 * until onResume starts a new timer.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("918", "PK_ onPause");
		is_onPause = true;
		heartbeatTimer.cancel();
		StartTime();
	}

	@Override
	protected void onDestroy() {
		Log.i("918", "PK_ onDestroy");
		MainService.is_del = true;

		// Only an audio question owns a Player that has to be stopped; before any question is
		// shown question_type is null.
		if ("21".equals(question_type)) {
			Audio audio = (Audio) rlPKContent.findViewWithTag("audio");
			Player player = audio.getPlayer();
			player.stop();
		}

		// Skipped when the duel ended through reply 125, or when the user already left; those
		// paths set isOut and send their own requests.
		if (isOut == false) {
			mTimer.cancel();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", userID);
			map.put("roomID", Const.YANWUCHANG_ROOM.getRoomid());
			getData(map, 146);
			try {
				// Blocks the calling thread for 2 seconds between issuing request 146 and stopping
				// the service.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent mIntent = new Intent();
			// The service is named by action plus this package; recent Android releases reject a
			// service intent that names neither a package nor a component.
			mIntent.setAction("com.my.student_for_androidphone.content.service.MainService");
			mIntent.setPackage(mContext.getPackageName());
			mContext.stopService(mIntent);
		}

		super.onDestroy();
	}

	/**
	 * The title-bar back button asks for confirmation with dialog 1 instead of closing the screen.
	 */
	private void initView() {

		setMimgTitle(R.drawable.title_yanwuchang);
		pbCountDown = (ProgressBar) findViewById(R.id.pbCountDown);
		pbCountStudent = (ProgressBar) findViewById(R.id.pbCountStudent);
		tvCountDown = (TextView) findViewById(R.id.tvTime);
		rlPKContent = (LinearLayout) findViewById(R.id.rlPKContent);

		imgPic = (ImageView) findViewById(R.id.imgPic);

		tv_count = (TextView) findViewById(R.id.tv_count);

		getMbtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				inidialog(1);

			}
		});
	}

	private void initData() {
		try {
			Const.CURRENT_SCREEN_YANWUCHANG = 25530;
			// The room owner (student_id equal to userID) uses the courseid, bookid, ctype and
			// cataid it chose, held in Const. A joining player reads them from the room.
			if (Const.YANWUCHANG_ROOM.getStudent_id().equals(userID)) {
				// 房间创建者
				courseid = Const.YANWUCHANG_SUBJECT;
				bookid = Const.YANWUCHANG_BOOKID;
				ctype = Const.YANWUCHANG_CHARPTER_ID;
				cataid = Const.YANWUCHANG_SECTION_ID;
			} else {
				courseid = Const.YANWUCHANG_ROOM.getCourseid();
				bookid = Const.YANWUCHANG_ROOM.getBookid();
				ctype = Const.YANWUCHANG_ROOM.getCtype();
				cataid = Const.YANWUCHANG_ROOM.getCataID();
			}
			// Without a duel time, no question is shown and StartTime stays 0. A time that is not
			// a number makes parseInt throw, and the catch shows dialog 20.
			if (null == Const.YANWUCHANG_PK.getTime()
					|| "".equals(Const.YANWUCHANG_PK.getTime())) {
				// 没有pk对战时长
			} else {
				// Minutes to seconds: "5" gives 300, used both as the start value and as the bar
				// maximum.
				countDown = Integer.parseInt(Const.YANWUCHANG_PK.getTime()) * 60;
				currentTime = countDown;
				pbCountDown.setMax(countDown);

				Log.i("PKActivity", "countTime =" + countDown);
				qids = "";
				answerJsonArray = new JSONArray();
				current_question = 0;
				ChangeContent(current_question);

				StartTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			Log.i("PKActivity", "273 //异常退出");
			inidialog(20);
		}
	}

	/**
	 * Only logged and incremented in submitSingle.
	 */
	int submit_count = 1;

	// 跟换下一道的题目
	@SuppressLint("NewApi")
	public void ChangeContent(int position) {

		// Replaces the content with the view for this question's type. The tag set on each view is
		// how the submit handlers find it again with findViewWithTag. A position out of range, or
		// a type that is not a number, throws and shows dialog 20.
		try {
			kdto = Const.YANWUCHANG_PK.getKnowledgeDtoArrayList().get(position);
			question_type = this.kdto.getQuestion_type();
			rlPKContent.removeAllViews();
			Const.CURRENT_QUESTION_TYPE = Integer.parseInt(question_type);
			switch (question_type) {
			// 单选
			case "1":
				SingleFill singleFill = new SingleFill(mContext, kdto);
				singleFill.setTag("singlefill");
				rlPKContent.addView(singleFill);
				break;
			// 多选
			case "2":
				MultFillSubmit_ForYanWuChang multFillSubmit = new MultFillSubmit_ForYanWuChang(
						mContext, kdto);
				multFillSubmit.setTag("multfillsubmit");
				rlPKContent.addView(multFillSubmit);
				break;
			// 填空题
			case "4":
				BlankFillSubmit blankFillSubmit = new BlankFillSubmit(mContext,
						kdto);
				blankFillSubmit.setTag("blankfillsubmit");
				rlPKContent.addView(blankFillSubmit);
				break;
			// 判断题
			case "3":
				JudgeParent judgeParent = new JudgeParent(mContext, kdto);
				judgeParent.setTag("judgeparent");
				rlPKContent.addView(judgeParent);
				break;
			// 完形填空
			case "13":
			case "14":
				All_Blank all_blank = new All_Blank(mContext, kdto);
				all_blank.setTag("all_blank");
				rlPKContent.addView(all_blank);
				break;
			// video
			case "20":
				Video video = new Video(mContext, kdto);
				// On the last question, the confirm button of the video or audio view gets the
				// submit background.
				if (current_question == Const.YANWUCHANG_PK
						.getKnowledgeDtoArrayList().size() - 1) {
					video.setbtnConfirmAnswerBackground(
							R.drawable.btnsubmit_answer);
				}
				video.setTag("video");
				rlPKContent.addView(video);
				break;
			// audio
			case "21":
				Audio audio = new Audio(mContext, kdto);
				if (current_question == Const.YANWUCHANG_PK
						.getKnowledgeDtoArrayList().size() - 1) {
					audio.setbtnConfirmAnswerBackground(
							R.drawable.btnsubmit_answer);
				}
				audio.setTag("audio");
				rlPKContent.addView(audio);
				break;
			// An unknown type leaves the content area empty.
			default:
				break;
			}
		} catch (Exception e) {
			Log.i("PKActivity", "312 //异常退出");
			inidialog(20);
		}

	}

	// 点击单选后的方法
	public void onSingleClick(View v) {
		// A single-choice answer is submitted on the tap itself, with SingleFill.onClick supplying
		// the EnglishAnswer.
		try {
			SingleFill singleFill = (SingleFill) rlPKContent
					.findViewWithTag("singlefill");
			AnswerClass = new EnglishAnswer();

			AnswerClass = singleFill.onClick(v);

			Log.i("PKActivity", "current_question = " + current_question);
			if (current_question < Const.YANWUCHANG_PK
					.getKnowledgeDtoArrayList().size()) {
				submitSingle();
			}
		} catch (Exception e) {
			Log.i("PKActivity", "330 //异常退出 ");
			inidialog(20);
		}
	}

	// 点击多选后的方法
	public void onMultSubmitClick(View v) {
		try {
			MultFillSubmit_ForYanWuChang multFillSubmit = (MultFillSubmit_ForYanWuChang) rlPKContent
					.findViewWithTag("multfillsubmit");
			AnswerClass = new EnglishAnswer();

			AnswerClass = multFillSubmit.onMultSubmitClick();

			// A null answer from the view means nothing is submitted, and the question stays on
			// screen.
			if (null != AnswerClass) {
				submitSingle();
			}
		} catch (Exception e) {
			Log.i("PKActivity", "347 //异常退出");
			inidialog(20);
		}
	}

	// 填空题提交
	public void onBlankSubmitClick(View v) {
		try {
			BlankFillSubmit blankFillSubmit = (BlankFillSubmit) rlPKContent
					.findViewWithTag("blankfillsubmit");
			AnswerClass = new EnglishAnswer();

			AnswerClass = blankFillSubmit.getEnglishAnswer();

			// An empty answer shows dialog 6, whose button does nothing, so the question stays on
			// screen.
			if (AnswerClass.getAnswer().equals("")) {
				inidialog(6);
			} else {
				submitSingle();
			}
		} catch (Exception e) {
			Log.i("PKActivity", "366 //异常退出");
			inidialog(20);
		}
	}

	// 判断题提交
	public void onJudgeSubmitClick(View v) {
		try {
			JudgeParent judgeParent = (JudgeParent) rlPKContent
					.findViewWithTag("judgeparent");
			AnswerClass = new EnglishAnswer();
			AnswerClass = judgeParent.getEnglishAnswer();

			if (AnswerClass.getAnswer().equals("")) {
				inidialog(6);
			} else {
				submitSingle();
			}
		} catch (Exception e) {
			Log.i("PKActivity", "384 //异常退出");
			inidialog(20);
		}
	}

	// 点击多道的方法
	public void onSubmitClick(View v) {

		// Video and cloze questions need at least one sub answer marked complete, while audio
		// relies on its own getComplete. Otherwise dialog 6 holds the question.
		switch (question_type) {
		// 视频
		case "20":
			Video video = (Video) rlPKContent.findViewWithTag("video");
			englishAnswerList = video.getEnglishAnswerList();
			boolean complate = false;
			for (int i = 0; i < englishAnswerList.size(); i++) {
				if (englishAnswerList.get(i).getComplete()) {
					complate = true;
					break;
				}
			}
			if (!complate) {
				inidialog(6);
			} else {
				submitDouble();
			}
			break;
		// 音频题
		case "21":
			Audio audio = (Audio) rlPKContent.findViewWithTag("audio");
			Player player = audio.getPlayer();
			englishAnswerList = audio.getEnglishAnswerList();
			boolean com = audio.getComplete();
			if (!com) {
				inidialog(6);
			} else {
				// Playback stops before submitDouble moves on and ChangeContent removes the audio
				// view.
				player.stop();
				submitDouble();
			}
			break;
		// 完形填空
		case "13":
		case "14":
			All_Blank all_blank = (All_Blank) rlPKContent
					.findViewWithTag("all_blank");
			englishAnswerList = all_blank.getEnglishAnswerList();
			boolean complate_1 = false;
			for (int i = 0; i < englishAnswerList.size(); i++) {
				if (englishAnswerList.get(i).getComplete()) {
					complate_1 = true;
					break;
				}
			}
			if (!complate_1) {
				inidialog(6);
			} else {
				submitDouble();
			}
			break;
		default:
			break;
		}

	}

	// 单道题
	public void submitSingle() {
		// Stores the current single answer and updates the score. It then shows the next question,
		// or, after the last one, a finish dialog chosen by the elapsed time.
		Log.i("sb", "i=" + submit_count + " ';cu= " + current_question);
		if (current_question < Const.YANWUCHANG_PK.getKnowledgeDtoArrayList()
				.size()) {
			submit_count++;
			JSONObject params = new JSONObject();

			try {
				params.put("zhangid", ctype);
				params.put("exerciseId", kdto.getExerciseId());
				params.put("userID", userID);
				params.put("started", "");
				params.put("bookid", bookid);
				params.put("ended", "");
				params.put("sub_list", "");
				params.put("parent_id", "0");
				// 答案
				params.put("answer", AnswerClass.getAnswer());
				params.put("type", "1");
				params.put("result", AnswerClass.getResult());
				params.put("type_id", Const.YANWUCHANG_PK.getPksai_id());
				params.put("course_id", courseid);
				params.put("kids", kdto.getKnowledge_id());
				params.put("jieid", cataid);
				Log.i("PKActivity",
						"result = " + AnswerClass.getResult() + "; PK size = "
								+ Const.YANWUCHANG_PK.getKnowledgeDtoArrayList()
										.size() + "; current_question = "
								+ current_question);
				// The result is stored on the dto at index my_complete_count, which matches
				// current_question while questions are answered in order.
				Const.YANWUCHANG_PK.getKnowledgeDtoArrayList()
						.get(my_complete_count).setResult(AnswerClass.getResult());
				// put(index, value) places the record at the question's position, padding with
				// nulls if the array is shorter.
				answerJsonArray.put(current_question, params);

				my_complete_count++;
				// A right answer adds the question's score, parsed from a string. For example,
				// right answers worth 5 and 10 give score 15 and right_count 2.
				if (AnswerClass.getResult().equals(Const.RESULT_RIGHT)) {
					score += Integer.parseInt(kdto.getScore());
					right_count++;
				}
				current_question++;

				if (current_question == Const.YANWUCHANG_PK
						.getKnowledgeDtoArrayList().size()) {
					// Elapsed time picks the dialog. With 300 total and 295 left, 5 is not above
					// 10, so dialog 19 only shows a message and its button does nothing. Above 10,
					// dialog 15 asks for confirmation and then sends.
					if (countDown - currentTime > TIME) {
						inidialog(15);
					} else {
						inidialog(19);
					}
				} else {
					ChangeContent(current_question);
				}

			} catch (JSONException e) {
				Log.i("PKActivity", "437 //异常退出");
				inidialog(20);
			}
		}

	}

	// 复合题
	public void submitDouble() {
		// Builds one parent record for the compound question, with one sub_list entry per sub
		// answer. Sub answer j is paired with getEnglishSubList().get(j), so that list needs at
		// least as many items as englishAnswerList.
		List<KnowledgeDto> dtos = Const.YANWUCHANG_PK
				.getKnowledgeDtoArrayList();
		if (current_question < dtos.size()) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("exerciseId", dtos.get(current_question)
						.getExerciseId());
				obj.put("ended", "");
				obj.put("type_id",
						Const.YANWUCHANG_PK.getPksai_id());
				obj.put("userID", userID);
				obj.put("jieid", cataid);
				obj.put("answer", "");
				obj.put("type", "1");
				obj.put("kids", kdto.getKnowledge_id());
				// A compound result is "1" only when every sub result is "1", otherwise "2". With
				// no sub answers it stays "1".
				String result = Const.RESULT_RIGHT;
				JSONArray array = new JSONArray();
				for (int j = 0; j < englishAnswerList
						.size(); j++) {
					JSONObject subObject = new JSONObject();
					subObject.put("fenlei", dtos
							.get(current_question).getFenlei());
					subObject.put("kids", dtos
							.get(current_question)
							.getKnowledge_id());
					subObject.put(
							"exerciseId",
							dtos.get(current_question)
									.getEnglishSubList().get(j)
									.getId());
					subObject.put("score", 0);
					subObject.put("result", englishAnswerList
							.get(j).getResult());
					if (!englishAnswerList.get(j).getResult()
							.equals(Const.RESULT_RIGHT)) {
						// Example: sub results right, wrong, right give the parent RESULT_WRONG
						// and add no score.
						result = Const.RESULT_WRONG;
					}
					subObject.put("parent_id", dtos
							.get(current_question)
							.getExerciseId());
					subObject.put("answer", englishAnswerList
							.get(j).getAnswer());
					array.put(subObject);
				}
				obj.put("sub_list", array);
				obj.put("result", result);
				obj.put("bookid",
						bookid);
				obj.put("zhangid",
						ctype);
				obj.put("course_id", courseid);
				obj.put("started", "");
				obj.put("parent_id", "0");
				// Appended at the end rather than placed by index.
				answerJsonArray.put(obj);
				my_complete_count++;
				Const.YANWUCHANG_PK
						.getKnowledgeDtoArrayList()
						.get(current_question)
						.setResult(result);
				if (result.equals(Const.RESULT_RIGHT)) {
					score += Integer.parseInt(dtos.get(current_question).getScore());
					right_count++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Advances even when the guard above failed, and the end test uses >= rather than ==.
		current_question++;

		if (current_question >= Const.YANWUCHANG_PK
				.getKnowledgeDtoArrayList().size()) {
			// Same elapsed-time choice as submitSingle, but the confirm dialog is 16, which leads
			// to Sendexerciseresultlist_sub.
			if (countDown - currentTime > TIME) {
				inidialog(16);
			} else {
				inidialog(19);
			}
		} else {
			ChangeContent(current_question);
		}
	}

	/**
	 * Complete button: fewer than 10 elapsed seconds only shows dialog 13. Exactly 10 already
	 * counts as enough here. After that, a compound question on screen leads to dialog 16 and any
	 * other question to dialog 14.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 完成pk
		case R.id.btnCompletePK:
			if (countDown - currentTime < TIME) {
				inidialog(13);
			} else {
				if ("13".equals(question_type) || "14".equals(question_type)
						|| "20".equals(question_type)
						|| "21".equals(question_type)) {
					inidialog(16);
				} else {
					inidialog(14);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Takes a type code and a payload; codes 123, 125 and 128 match the requests sent from this
	 * class. Any exception, including a failed cast, shows dialog 20.
	 */
	@Override
	public void refresh(Object... param) {
		try {
			int type = (int) param[0];
			Object obj = param[1];
			switch (type) {
			// pk对战结束
			case 125: {
				// isFinish and isOut stop polling and keep onDestroy from leaving the room again.
				// The waiting screen receives both times, the score, the right count and the
				// seconds left.
				isFinish = true;
				isOut = true;
				mTimer.cancel();
				Intent intent = new Intent(PKActivity.this,
						YanWuChangWaitActivity.class);
				intent.putExtra("start", StartTime);
				intent.putExtra("end", StopTime);
				intent.putExtra("score", score);
				intent.putExtra("right_count", right_count);
				intent.putExtra("counttime", currentTime);
				startActivity(intent);
				finish();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
				break;
			// pk对战
			case 128:
				// 对手进度
				YanWuChangJinDu yanWuChangJinDu = (YanWuChangJinDu) obj;

				// Opponent progress: finished 3 of count 10 gives 30 on the bar and "3/10". A
				// count of 0 makes the float division infinite or NaN, which the int cast turns
				// into Integer.MAX_VALUE or 0.
				float finished = yanWuChangJinDu.getFinish();
				float count = yanWuChangJinDu.getCount();
				Const.YANWUCHANG_PK_COUNT = yanWuChangJinDu.getCount();

				pbCountStudent.setProgress((int) ((finished / count) * 100));
				tv_count.setText((int) finished + "/" + (int) count);

				Const.YANWUCHANG_PK_COUNT = (int) count;

				qids = "";

				// qids lists 0 to n-1 for n completed questions, so 3 gives "0,1,2", and it
				// is empty when none are done. The next heartbeat sends it as qids.
				for (int i = 0; i < my_complete_count; i++) {
					qids = qids + i + ",";
				}

				if (qids.length() != 0) {
					qids = qids.substring(0,
							qids.length() - 1);
				}
				// 判断对手是否退出PK
				if ((yanWuChangJinDu.getDuishou_leave() == 1) && isFinish == false) {
					Log.i("huang", "强制交卷");
					inidialog(18);
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			// 心跳
			case 123:
				Log.d(TAG, "PKActivity 心跳监听");
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.i("PKActivity", "555 //异常退出");
			inidialog(20);
		}

	}

	/**
	 * Pads every question from my_complete_count onward as wrong with an empty answer and marks
	 * its dto wrong. It then sends the whole list as request 124, records StopTime and ends the
	 * room through pk_endroompk. With 5 questions and 2 answered, records for indexes 2, 3 and 4
	 * are appended.
	 */
	@SuppressLint("SimpleDateFormat")
	public void Sendexerciseresultlist() {
		try {
			Log.i("PKActivity", "my_complete_count = " + my_complete_count
					+ ";total_question_count = " + total_question_count);

			MainService.is_del = true;
			// A JSONException here is swallowed, and that question is left out of the list.
			for (int i = my_complete_count; i < total_question_count; i++) {
				JSONObject params = new JSONObject();
				try {
					params.put("zhangid", ctype);
					params.put(
							"exerciseId",
							Const.YANWUCHANG_PK.getKnowledgeDtoArrayList()
									.get(i).getExerciseId());
					params.put("userID", userID);
					params.put("started", "");
					params.put("bookid", bookid);
					params.put("ended", "");
					params.put("sub_list", "");
					params.put("parent_id", "0");
					params.put("answer", "");
					params.put("type", "1");
					params.put("result", Const.RESULT_WRONG);
					params.put("type_id", Const.YANWUCHANG_PK.getPksai_id());
					params.put("course_id", courseid);
					params.put("kids", Const.YANWUCHANG_PK
							.getKnowledgeDtoArrayList().get(i).getKnowledge_id());
					params.put("jieid", cataid);
					Const.YANWUCHANG_PK.getKnowledgeDtoArrayList().get(i)
							.setResult(Const.RESULT_WRONG);

					Log.i("PKActivity", "send,result= " + Const.RESULT_WRONG);

					answerJsonArray.put(params);
				} catch (JSONException e) {

				}
			}
			HashMap<String, Object> tmpmap = new HashMap<String, Object>();
			tmpmap.put("list", answerJsonArray);
			tmpmap.put("userID", userID);
			getData_new(tmpmap, 124);
			StopTime = System.currentTimeMillis();
			pk_endroompk();
		} catch (Exception e) {
			Log.i("PKActivity", "598 //异常退出");
			inidialog(20);
		}
	}

	/**
	 * Padding for the compound path, sent as request 322. Padded records carry an empty sub_list
	 * array, and the dtos' results are left unchanged.
	 */
	public void Sendexerciseresultlist_sub() {
		List<KnowledgeDto> dtos = Const.YANWUCHANG_PK
				.getKnowledgeDtoArrayList();
		for (int i = my_complete_count; i < dtos.size(); i++) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("exerciseId", dtos.get(i).getExerciseId());
				obj.put("ended", "");
				obj.put("type_id", Const.YANWUCHANG_PK.getPksai_id());
				obj.put("userID", userID);
				obj.put("jieid", cataid);
				obj.put("result", Const.RESULT_WRONG);
				obj.put("answer", "");
				obj.put("type", "1");
				obj.put("kids", dtos.get(i).getKnowledge_id());
				obj.put("sub_list", new JSONArray());
				obj.put("bookid", bookid);
				obj.put("zhangid", ctype);
				obj.put("course_id", courseid);
				obj.put("started", "");
				obj.put("parent_id", "0");
				answerJsonArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HashMap<String, Object> tmpmap = new HashMap<String, Object>();
		tmpmap.put("list", answerJsonArray);
		tmpmap.put("userID", userID);
		getData_new(tmpmap, 322);
		StopTime = System.currentTimeMillis();
		pk_endroompk();
	}

	/**
	 * Sends the totals as request 125. Its reply, in refresh, opens the waiting screen.
	 */
	@SuppressLint("SimpleDateFormat")
	public void pk_endroompk() {
		try {
			// Both times are formatted with the 24-hour "HH" in the default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String start = formatter.format(new Date(StartTime));
			String end = formatter.format(new Date(StopTime));
			// Whole seconds, truncated: 125900 ms gives 125.
			long time = (StopTime - StartTime) / 1000;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("roomID", Const.YANWUCHANG_ROOM.getRoomid());
			map.put("total", "" + score);
			map.put("requestUsertype", "1");
			map.put("cataID", cataid);
			map.put("result", "");
			map.put("total_right", "" + right_count);
			map.put("userID", userID);
			map.put("start_time", start);
			map.put("pksai_id", Const.YANWUCHANG_PK.getPksai_id());
			map.put("end_time", end);
			map.put("total_time", "" + time);
			getData(map, 125);
		} catch (Exception e) {
			Log.i("PKActivity", "631 //异常退出");
			inidialog(20);
		}
	}

	/**
	 * Shows a non-cancelable MyDialog of the given type. Buttons that need work only set is_dialog
	 * and current_type, so dialogOperation acts on the next heartbeat tick, up to two seconds
	 * later and only while the heartbeat runs. Types 20 and 21 act at once inside their buttons.
	 * An unknown type resets the hand-off and still shows a dialog with no message set.
	 */
	public void inidialog(final int type) {
		Activity ac = PKActivity.this;
		// Walks up to the outermost parent, so the dialog is attached to that activity when this
		// one is nested.
		while (ac.getParent() != null) {
			ac = ac.getParent();
			Log.i("PKActivity", "PKActivity dialog，activity = " + ac);
		}

		try {
			MyDialog my = new MyDialog(ac);
			my.setTitle(getResources().getString(R.string.notice));

			switch (type) {
			case 1:
				// 退出pk
				my.setMessage(getResources().getString(R.string.areyousurestoppk));
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								is_dialog = true;
								current_type = 1;
							}
						});
				my.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				break;
			case 6:
				// 不回答提示
				my.setMessage(getResources().getString(R.string.areyousuresubmitnoanswer));
				my.setNegativeButtonGone();
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				break;
			case 13:
				// 应该先完成答题才能提交
				my.setMessage(getResources().getString(R.string.notonemintue));
				my.setNegativeButtonGone();
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				break;
			case 14:
				// 确认PK
				my.setMessage(getResources().getString(R.string.areyousureconfirmpk));
				my.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								is_dialog = true;
								current_type = 14;
							}
						});
				break;
			case 15:
				// 完成pk
				my.setMessage(getResources().getString(R.string.areyousureconfirmpk1));
				my.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								is_dialog = true;
								current_type = 15;
							}
						});
				break;
			case 16:
				// 完成pk
				my.setMessage(getResources().getString(R.string.areyousureconfirmpk1));
				my.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								is_dialog = true;
								current_type = 16;
							}
						});
				break;
			case 17:
				// 结束pk
				my.setMessage(getResources().getString(R.string.time_over));
				my.setNegativeButtonGone();
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								is_dialog = true;
								current_type = 17;
							}
						});
				break;
			case 18:
				// 强制交卷
				my.setMessage(getResources().getString(R.string.areyousureforceover));
				my.setNegativeButtonGone();
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								is_dialog = true;
								current_type = 18;
							}
						});
				break;
			case 19:
				// 完成pk
				my.setMessage(getResources().getString(R.string.completeinonemintue));
				my.setNegativeButtonGone();
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				break;
			case 20:
				// 异常退出
				my.setMessage(getResources().getString(R.string.hasexception));
				my.setNegativeButtonGone();
				my.setPositiveButton(getResources().getString(R.string.exit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExitPKActivity();
							}
						});
				break;
			case 21:
				// 在后台停留时间过长
				my.setMessage(getResources().getString(R.string.loogtime));
				my.setPositiveButton(getResources().getString(R.string.comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Log.i("PKActivity",
										"PKActivity  my.show();LOOGTIME");
								isOut = true;
								Intent intent = new Intent(PKActivity.this,
										YanWuChangActivity.class);
								intent.putExtra("fromReport", false);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
				my.setNegativeButtonGone();
				break;
			default:
				is_dialog = false;
				current_type = 999;
				break;
			}
			my.setMessageSize(18);
			// Back and outside taps cannot dismiss the dialog; a button must be pressed.
			my.setCancelable(false);
			try {
				my.show();
			} catch (Exception e) {
				Log.i("PKActivity", "PKActivity  my.show(); dialog异常" + type);
			}

		} catch (Exception e) {
			Log.i("PKActivity", "953 PKActivity dialog异常" + type);
		}

	}

	/**
	 * Back never finishes the screen directly; it asks with dialog 1.
	 */
	@Override
	public void onBackPressed() {
		inidialog(1);
	}

	/**
	 * A new Timer is made on each call. It ticks every 2 seconds with no initial delay and posts
	 * arg1 1010 to heartbeatHandleProgress.
	 */
	private void heartbeatTimerWork() {
		heartbeatTimer = new Timer();

		heartbeatTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					Message message = new Message();
					message.arg1 = 1010;
					heartbeatHandleProgress.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		heartbeatTimer.schedule(heartbeatTimerTask, 0, 2000);
	}

	// 心跳：上报在线状态，查询对手进度，处理对话框的选择
	Handler heartbeatHandleProgress = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Sends request 123 with userID and roomID. It then adds qids and pksai_id to the same
			// map for request 128 unless the duel has ended, and finally acts on any pending
			// dialog choice.
			case 1010:
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userID", userID);
				map.put("roomID", Const.YANWUCHANG_ROOM.getRoomid());
				getData(map, 123);
				map.put("qids", qids);
				map.put("pksai_id", Const.YANWUCHANG_PK.getPksai_id());
				if (isFinish == false)
					getData(map, 128);
				dialogOperation();
				break;
			}
		}
	};

	/**
	 * 退出pk模式，返回演武场页面
	 */
	private void ExitPKActivity() {
		// isOut is set first, so onDestroy does not send 146 again or stop the service, nor cancel
		// the countdown.
		isOut = true;
		// Request 146 leaves the room. The task is then cleared and YanWuChangActivity opens with
		// fromReport false.
		mTimer.cancel();
		MainService.is_del = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("roomID", Const.YANWUCHANG_ROOM.getRoomid());
		getData(map, 146);

		Intent intent = new Intent(PKActivity.this, YanWuChangActivity.class);
		intent.putExtra("fromReport", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * The flag is cleared before acting, so each choice runs once. Types 14, 15, 17 and 18 send
	 * the padded list, 16 sends the compound variant, and 1 leaves the room.
	 */
	private void dialogOperation() {

		if (is_dialog) {
			is_dialog = false;
			Log.i("PKActivity", "PKActivity dialog提示，type= " + current_type);
			switch (current_type) {
			case 1:
				// 退出pk
				ExitPKActivity();
				break;
			case 14:
			case 15:
			case 17:
			case 18:
				// 完成pk
				Sendexerciseresultlist();
				break;
			case 16:
				Sendexerciseresultlist_sub();
				break;
			default:
				break;
			}

		}
	}

}
