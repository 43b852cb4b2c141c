/*
 * Builds one question view: a WebView loads the question stem from a URL, and each sub-question
 * becomes its own child view in llRight. The first constructor picks the child by question type (1
 * gives SingleWrapJudge, 4 gives BlankWrap, any other type gets no view). The second constructor,
 * for a KnowledgeDtos, uses SingleWrapJudge for every sub-question. getEnglishAnswerList and
 * getNewEnAnswerList read the children's answers back in the order the constructors added them,
 * refilling englishAnswerList and the result, qids and answers strings. The plain getters for
 * those strings return values only after one of these two methods has run.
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
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.KnowledgeDtos;
import com.my.pupil_android_phone.content.dto.NewEnglishAnswer;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class All_Blank extends LinearLayout {

	private KnowledgeDto kdto;
	private Context mContext;
	private WebView wbContent;
	private Button btnSubmit;

	/**
	 * Type-1 sub-question views, in englishSubList order; the collectors walk this list with their
	 * own counter, so its order must match the sub-question order.
	 */
	private List<SingleWrapJudge> singlewrapjudgelist;
	/**
	 * Type-4 sub-question views; only the first constructor creates this list, so it stays null
	 * for a KnowledgeDtos view.
	 */
	private List<BlankWrap> blankwraplist;

	private LinearLayout llRight;
	private Button btnNext, btnMeng;
	private List<EnglishSub> englishSubList;
	private int sub_count = 0;
	private String choose_answer;
	private List<CheckBox> checkBoxList;
	private String answer_num;
	private String true_answer;
	/**
	 * Each view keeps its own answer lists, created in its constructor.
	 */
	private List<EnglishAnswer> englishAnswerList;
	private List<NewEnglishAnswer> newEnAnswerList;
	private String result;
	private String qids;
	private String answers;
	private String html;
	/**
	 * Set only by the KnowledgeDtos constructor; the collectors test it for null to treat every
	 * sub-question as type 1.
	 */
	private KnowledgeDtos kdtos;

	public All_Blank(Context context, KnowledgeDto kdto) {
		super(context);
		this.englishSubList = kdto.getEnglishSubList();
		this.mContext = context;
		this.kdto = kdto;
		// englishSubList must be non-null; its size fixes how many answer slots and child views
		// exist.
		sub_count = englishSubList.size();
		html = kdto.getTopic_html();
		View myView = LayoutInflater.from(context).inflate(R.layout.all_blank, null);
		wbContent = (WebView) myView.findViewById(R.id.wbContent);
		btnSubmit = (Button) myView.findViewById(R.id.btnSubmit);
		btnSubmit.setEnabled(true);
		wbContent.setWebViewClient(new TestWebViewClient(mContext));

		wbContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wbContent.getSettings().setUseWideViewPort(true);
		wbContent.getSettings().setBuiltInZoomControls(true);
		wbContent.getSettings().setSupportZoom(true);
		// html is passed to loadUrl, so it is used as a URL, not as markup.
		wbContent.loadUrl(html);
		final MyProgressDialog progressDialog = MyProgressDialog.createDialog(mContext);
		// Shows the progress dialog while the stem page loads and dismisses it when loading
		// finishes.
		wbContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}
		});
		llRight = (LinearLayout) myView.findViewById(R.id.llRight);

		singlewrapjudgelist = new ArrayList<>();
		englishAnswerList = new ArrayList<>();
		newEnAnswerList = new ArrayList<>();
		blankwraplist = new ArrayList<>();

		// One placeholder answer per sub-question, so the collectors can set answers by index i; a
		// sub-question whose type gets no view keeps its placeholder.
		for (int i = 0; i < sub_count; i++) {
			EnglishAnswer englishAnswer = new EnglishAnswer();
			englishAnswerList.add(englishAnswer);
		}

		for (int i = 0; i < sub_count; i++) {
			// parseInt throws NumberFormatException if the type string is not a number.
			switch (Integer.parseInt(englishSubList.get(i).getQuestion_type())) {
			case 1:
				SingleWrapJudge single_sub = new SingleWrapJudge(mContext, englishSubList.get(i));
				single_sub.setTag("singlewrapjudge");
				singlewrapjudgelist.add(single_sub);
				llRight.addView(single_sub);
				break;
			case 4:
				BlankWrap blank_wrap = new BlankWrap(mContext, englishSubList.get(i));
				blank_wrap.setTag("blankwrap");
				blankwraplist.add(blank_wrap);
				llRight.addView(blank_wrap);
				break;
			default:
				break;
			}
		}

		// fills the width of the question area, and the layout fills it
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		addView(myView);
	}

	public All_Blank(Context context, KnowledgeDtos kdto) {
		super(context);

		this.englishSubList = kdto.getEnglishSubList();
		this.mContext = context;
		kdtos = kdto;
		sub_count = englishSubList.size();
		// The stem comes from the first LianGongFangInfo only, so that list must not be empty.
		html = kdto.getLianGongFangInfos().get(0).getTopic_html();
		View myView = LayoutInflater.from(context).inflate(R.layout.all_blank, null);
		wbContent = (WebView) myView.findViewById(R.id.wbContent);
		wbContent.setWebViewClient(new TestWebViewClient(mContext));
		wbContent.loadUrl(html);
		llRight = (LinearLayout) myView.findViewById(R.id.llRight);

		singlewrapjudgelist = new ArrayList<>();
		englishAnswerList = new ArrayList<>();
		newEnAnswerList = new ArrayList<>();

		for (int i = 0; i < sub_count; i++) {
			EnglishAnswer englishAnswer = new EnglishAnswer();
			englishAnswerList.add(englishAnswer);
		}

		// There is no type switch here and blankwraplist is never created, which is why the
		// collectors force type 1 whenever kdtos is set.
		for (int i = 0; i < sub_count; i++) {

			SingleWrapJudge single_sub = new SingleWrapJudge(mContext, englishSubList.get(i));
			single_sub.setTag("singlewrapjudge");
			singlewrapjudgelist.add(single_sub);
			llRight.addView(single_sub);
		}

		addView(myView);
	}

	public List<SingleWrapJudge> getSingle_subList() {
		return singlewrapjudgelist;
	}

	public int getSub_count() {

		return sub_count;
	}

	/**
	 * Copies each child's answer into englishAnswerList and builds the summary strings. Example:
	 * for exercise ids 7 and 9, first right and second wrong, qids becomes "7:" + SQIDS_RIGHT +
	 * ",9:" + SQIDS_WRONG, answers becomes "7:" + first answer + ",9:" + second answer, and result
	 * becomes RESULT_WRONG.
	 */
	public List<EnglishAnswer> getEnglishAnswerList() {
		qids = "";
		answers = "";
		result = Const.RESULT_RIGHT;// 用于判断所有的子题是否全部正确
		int single = 0, blank = 0;// 子题在 singlewrapjudgelist、blankwraplist 里的下标
		for (int i = 0; i < sub_count; i++) {
			// As the constructors build them: type 1 a SingleWrapJudge, type 4 a BlankWrap; the
			// second constructor a SingleWrapJudge for every type.
			int type = kdtos != null ? 1 : Integer.parseInt(englishSubList.get(i).getQuestion_type());
			if (type == 1) {
				englishAnswerList.set(i, singlewrapjudgelist.get(single++).getEnglishAnswer());
			} else if (type == 4) {
				englishAnswerList.set(i, blankwraplist.get(blank++).getEnglishAnswer());
			}
			// Each entry ends with a comma, which the substring calls below trim off.
			qids += englishAnswerList.get(i).getExerciseId() + ":"
					+ (englishAnswerList.get(i).getResult().equals(Const.RESULT_RIGHT) ? Const.SQIDS_RIGHT : Const.SQIDS_WRONG) + ",";
			answers += englishAnswerList.get(i).getExerciseId() + ":" + englishAnswerList.get(i).getAnswer() + ",";
		}

		// Every sub-question's answer decides the overall result.
		for (int i = 0; i < sub_count; i++) {// 用于判断所有的子题是否全部正确
			// Only an explicit RESULT_WRONG lowers the result; any other value leaves it at
			// RESULT_RIGHT.
			if (englishAnswerList.get(i).getResult().equals(Const.RESULT_WRONG)) {
				result = Const.RESULT_WRONG;
				break;
			}
		}

		// With sub_count 0 both strings are empty and substring(0, -1) throws
		// StringIndexOutOfBoundsException, so at least one sub-question is required.
		qids = qids.substring(0, qids.length() - 1);
		answers = answers.substring(0, answers.length() - 1);
		return englishAnswerList;
	}

	/**
	 * Works only on views from the first constructor, the only one that looks up btnSubmit.
	 */
	public void setSubmitUnEnable() {
		btnSubmit.setEnabled(false);
	}

	public void setSubmitEnable() {
		btnSubmit.setEnabled(true);
	}

	/**
	 * @param englishAnswerList
	 *            the englishAnswerList to set
	 */
	public void setEnglishAnswerList(List<EnglishAnswer> englishAnswerList) {
		// The collectors write into this list by index, so a replacement needs at least sub_count
		// entries.
		this.englishAnswerList = englishAnswerList;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getQids() {
		return qids;
	}

	public void setQids(String qids) {
		this.qids = qids;
	}

	public KnowledgeDto getKdto() {
		return kdto;
	}

	public void setKdto(KnowledgeDto kdto) {
		this.kdto = kdto;
	}

	public String getAnswers() {
		return answers;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}

	/**
	 * Refills newEnAnswerList with one entry per sub-question. It also leaves qids and answers
	 * holding the last sub-question's values.
	 */
	public List<NewEnglishAnswer> getNewEnAnswerList() {
		// This clears the same list object each time, so a list returned by an earlier call is
		// emptied and refilled too.
		newEnAnswerList.clear();
		int single = 0, blank = 0;// 子题在 singlewrapjudgelist、blankwraplist 里的下标
		for (int i = 0; i < sub_count; i++) {
			NewEnglishAnswer newenglishanswer = new NewEnglishAnswer();
			newenglishanswer.setExerciseId(englishSubList.get(i).getId());
			newenglishanswer.setDf("");
			newenglishanswer.setkids(englishSubList.get(i).getKids());
			newenglishanswer.setPid(englishSubList.get(i).getPid());

			// Uses the same index scheme as getEnglishAnswerList, with separate counters into the
			// two view lists.
			int type = kdtos != null ? 1 : Integer.parseInt(englishSubList.get(i).getQuestion_type());
			if (type == 1) {
				englishAnswerList.set(i, singlewrapjudgelist.get(single++).getEnglishAnswer());
			} else if (type == 4) {
				englishAnswerList.set(i, blankwraplist.get(blank++).getEnglishAnswer());
			}
			// Calling this after getEnglishAnswerList replaces the comma-joined qids and answers
			// with the last sub-question's single flag and answer, so read getQids and getAnswers
			// first.
			qids = englishAnswerList.get(i).getResult().equals(Const.RESULT_RIGHT) ? Const.LASTTYPE_RIGHT : Const.LASTTYPE_WRONG;
			answers = englishAnswerList.get(i).getAnswer();

			newenglishanswer.setResult(qids);
			newenglishanswer.setAnswer(answers);
			newEnAnswerList.add(newenglishanswer);
		}
		return newEnAnswerList;
	}

	/**
	 * Replaces the list that getNewEnAnswerList clears and refills.
	 */
	public void setNewEnglishAnswer(List<NewEnglishAnswer> newenanswerlist) {
		this.newEnAnswerList = newenanswerlist;
	}

}
