/*
 * Builds a yes/no judgement question view from one of three sources: an EnglishSub, a
 * KnowledgeDto, or a KnowledgeDtos whose first entry is used. Every constructor copies the correct
 * answer, answer count and question HTML into fields and adds an inflated judgeparent layout as
 * its child. The KnowledgeDto and KnowledgeDtos constructors also create englishAnswer with a
 * default wrong result, load the HTML address into a WebView and listen on the radio group:
 * choosing rbyes records "1", rbno records "2", and setResult compares that with true_answer.
 * Callers read the outcome through getEnglishAnswer.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.adapter.ELVAdapter;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.KnowledgeDtos;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

import java.util.List;

public class JudgeParent extends LinearLayout {
	/**
	 * Compared as a string with choose_answer ("1" or "2") and, in the btnben handlers, with
	 * Const.RESULT_RIGHT and Const.RESULT_WRONG.
	 */
	protected String true_answer;
	/**
	 * Stays empty until a radio button is chosen or btnben is pressed.
	 */
	protected String choose_answer = "";
	protected String html;
	protected String id;
	protected String answer_num;
	protected Context mContext;
	protected KnowledgeDto kdto;
	protected EnglishAnswer englishAnswer;
	protected EnglishSub englishsub;
	protected Button btnben;
	protected Button btnConfirmAnswer;
	protected WebView wbContent;
	protected WebView wbSubQuestion;
	protected RadioButton rbyes;
	protected RadioButton rbno;
	protected List<RadioButton> radioButtons;
	protected List<CheckBox> checkBoxList;
	protected KnowledgeDtos kdtos;// 亮功房的单独知识点
	private ExpandableListView expandablelistview;
	private RelativeLayout rlMult;
	private RelativeLayout rl;

	/**
	 * Only copies the question fields and adds the layout: no views are bound, no listeners are
	 * set and englishAnswer stays null, so getEnglishAnswer returns null for an instance built
	 * this way.
	 */
	public JudgeParent(Context context, EnglishSub englishsub) {
		super(context);
		mContext = context;
		this.englishsub = englishsub;
		this.answer_num = englishsub.getAnswer_num();
		this.true_answer = englishsub.getAnswer();
		this.html = englishsub.getHtml();
		this.id = englishsub.getId();
		View view = LayoutInflater.from(context).inflate(R.layout.judgeparent,
				null);

		this.addView(view);
	}

	/**
	 * 英语显示判断
	 * 
	 * @param context
	 * @param kdto
	 * @param str
	 */
	public JudgeParent(Context context, KnowledgeDto kdto, String str) {

		// Compared with the KnowledgeDto-only constructor, this one starts with the confirm button
		// and rlMult hidden and, on each radio choice, swaps rl for an ExpandableListView filled
		// by ELVAdapter from kdto.
		super(context);
		mContext = context;
		this.kdto = kdto;
		true_answer = kdto.getAnswer();
		html = kdto.getTopic_html();
		answer_num = kdto.getAnswer_num();

		View view = LayoutInflater.from(context).inflate(R.layout.judgeparent,
				null);
		rlMult = (RelativeLayout) view.findViewById(R.id.rlMult);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		// englishAnswer must exist before setDefaultAnswer writes into it.
		englishAnswer = new EnglishAnswer();
		setDefaultAnswer();
		wbContent = (WebView) view.findViewById(R.id.wbContent);
		wbContent.setWebViewClient(new TestWebViewClient(mContext));
		wbContent.getSettings().setBuiltInZoomControls(true);
		wbContent.getSettings().setSupportZoom(true);
		// html is passed to loadUrl, so the topic field is loaded as a URL.
		wbContent.loadUrl(html);
		final MyProgressDialog progressDiaog = MyProgressDialog
				.createDialog(mContext);

		// A WebView keeps one client, so this one replaces the TestWebViewClient set above; it
		// shows the progress dialog when a page starts loading and dismisses it when the page
		// finishes.
		wbContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDiaog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDiaog.dismiss();
			}
		});
		expandablelistview = (ExpandableListView) view
				.findViewById(R.id.expandableListView);

		rbyes = (RadioButton) view.findViewById(R.id.rbyes);
		rbno = (RadioButton) view.findViewById(R.id.rbno);

		btnConfirmAnswer = (Button) view.findViewById(R.id.btnConfirmAnswer);
		btnConfirmAnswer.setVisibility(View.GONE);
		rlMult.setVisibility(View.GONE);
		btnben = (Button) view.findViewById(R.id.btnben);
		// Pressing btnben records "2" and grades it, then checks rbno when true_answer equals
		// Const.RESULT_RIGHT and rbyes when it equals Const.RESULT_WRONG; a changed check fires
		// the group listener, which overwrites choose_answer with that button's code and grades
		// again before the confirm button is clicked.
		btnben.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_answer = "2";
				setResult();
				if (true_answer.equals(Const.RESULT_RIGHT)) {
					rbno.setChecked(true);
				}
				if (true_answer.equals(Const.RESULT_WRONG)) {
					rbyes.setChecked(true);
				}
				// The programmatic click runs whatever listener the caller attached to
				// btnConfirmAnswer; this class sets none.
				btnConfirmAnswer.performClick();

			}
		});

		RadioGroup rgjudge = (RadioGroup) view.findViewById(R.id.rgjudge);
		// Each choice records the answer code, reveals the expandable list, recomputes the result
		// and enables the confirm button.
		rgjudge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbyes:
					choose_answer = "1";
					break;
				case R.id.rbno:
					choose_answer = "2";
					break;
				}
				HideAndShow();
				setResult();
				btnConfirmAnswer.setEnabled(true);
			}
		});

		this.addView(view);

	}

	/**
	 * Hides rl and shows the expandable list, building a new ELVAdapter from kdto on every call,
	 * which means on every radio change.
	 */
	private void HideAndShow() {
		rl.setVisibility(LinearLayout.GONE);
		expandablelistview.setVisibility(LinearLayout.VISIBLE);
		ELVAdapter elvadapter = new ELVAdapter(mContext, kdto);
		expandablelistview.setAdapter(elvadapter);

	}

	/**
	 * 英语判断
	 * 
	 * @param context
	 * @param kdto
	 */
	public JudgeParent(Context context, KnowledgeDto kdto) {

		// Same setup as the previous constructor, except that the confirm button and rlMult stay
		// visible, no expandable list is used, and the view sets its own layout parameters and
		// vertical orientation.
		super(context);
		mContext = context;
		this.kdto = kdto;
		true_answer = kdto.getAnswer();
		html = kdto.getTopic_html();
		answer_num = kdto.getAnswer_num();

		View view = LayoutInflater.from(context).inflate(R.layout.judgeparent,
				null);

		englishAnswer = new EnglishAnswer();
		setDefaultAnswer();
		wbContent = (WebView) view.findViewById(R.id.wbContent);
		wbContent.setWebViewClient(new TestWebViewClient(mContext));
		wbContent.getSettings().setBuiltInZoomControls(true);
		wbContent.getSettings().setSupportZoom(true);
		wbContent.loadUrl(html);
		final MyProgressDialog progressDiaog = MyProgressDialog
				.createDialog(mContext);

		// As above, this replaces TestWebViewClient with the progress-dialog client.
		wbContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDiaog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDiaog.dismiss();
			}
		});

		rbyes = (RadioButton) view.findViewById(R.id.rbyes);
		rbno = (RadioButton) view.findViewById(R.id.rbno);
		btnConfirmAnswer = (Button) view.findViewById(R.id.btnConfirmAnswer);
		btnben = (Button) view.findViewById(R.id.btnben);
		// Same btnben behaviour as in the previous constructor: the opposite radio is checked and
		// the confirm button is then clicked.
		btnben.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_answer = "2";
				setResult();
				if (true_answer.equals(Const.RESULT_RIGHT)) {
					rbno.setChecked(true);
				}
				if (true_answer.equals(Const.RESULT_WRONG)) {
					rbyes.setChecked(true);
				}
				btnConfirmAnswer.performClick();

			}
		});
		RadioGroup rgjudge = (RadioGroup) view.findViewById(R.id.rgjudge);
		rgjudge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbyes:
					choose_answer = "1";
					break;
				case R.id.rbno:
					choose_answer = "2";
					break;
				}
				setResult();
				btnConfirmAnswer.setEnabled(true);
			}
		});

		// fills the width of the question area, and the layout fills it
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		this.addView(view);

	}

	/**
	 * 亮功房判断
	 * 
	 * @param context
	 * @param kdtos
	 */
	public JudgeParent(Context context, KnowledgeDtos kdtos) {
		// Reads the first entry of getLianGongFangInfos(), so that list must hold at least one
		// entry. This variant keeps TestWebViewClient, enables no zoom, sets no btnben listener
		// and does not touch the confirm button; a radio choice only updates englishAnswer.
		super(context);
		mContext = context;
		this.kdtos = kdtos;
		answer_num = kdtos.getLianGongFangInfos().get(0).getAnswer_num();
		this.true_answer = kdtos.getLianGongFangInfos().get(0).getAnswer();
		this.html = kdtos.getLianGongFangInfos().get(0).getTopic_html();

		View view = LayoutInflater.from(context).inflate(R.layout.judgeparent,
				null);

		englishAnswer = new EnglishAnswer();
		setDefaultAnswer();
		wbContent = (WebView) view.findViewById(R.id.wbContent);
		wbContent.setWebViewClient(new TestWebViewClient(mContext));
		wbContent.loadUrl(html);
		RadioGroup rgjudge = (RadioGroup) view.findViewById(R.id.rgjudge);
		rgjudge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbyes:
					choose_answer = "1";
					break;
				case R.id.rbno:
					choose_answer = "2";
					break;
				}
				setResult();
			}
		});

		this.addView(view);

	}

	/**
	 * Seeds englishAnswer as wrong with an empty answer, so getEnglishAnswer reports a result even
	 * when nothing was chosen.
	 */
	private void setDefaultAnswer() {
		this.englishAnswer.setResult(Const.RESULT_WRONG);
		// The practice-room constructor has no kdto, and its question no exercise id.
		this.englishAnswer.setExerciseId(kdto != null ? kdto.getExerciseId() : "");
		this.englishAnswer.setAnswer("");

	}

	/**
	 * Reads englishsub, which only the EnglishSub constructor assigns, and writes englishAnswer,
	 * which only the other constructors create, so a caller needs both set. Unlike setResult it
	 * stores the exercise id rather than the chosen answer.
	 */
	protected void setAnswer() {
		englishAnswer
				.setResult(choose_answer.equals(true_answer) ? Const.RESULT_RIGHT
						: Const.RESULT_WRONG);
		englishAnswer.setExerciseId(englishsub.getId());
	}

	/**
	 * Example: true_answer "1" with rbyes chosen gives choose_answer "1", result RESULT_RIGHT and
	 * answer "1"; choosing rbno instead gives "2" and RESULT_WRONG.
	 */
	private void setResult() {

		englishAnswer
				.setResult(choose_answer.equals(true_answer) ? Const.RESULT_RIGHT
						: Const.RESULT_WRONG);
		englishAnswer.setAnswer(choose_answer);
	}
	
	private void setError(){
	}

	/**
	 * Returns the field itself, which later radio changes keep updating.
	 */
	public EnglishAnswer getEnglishAnswer() {
		return englishAnswer;
	}

}
