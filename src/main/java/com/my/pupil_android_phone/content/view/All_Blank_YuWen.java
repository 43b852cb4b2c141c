/*
 * Builds a question view: a WebView loads the stem from a URL, and each sub-question goes into
 * llRight by type. Type "1" becomes a SingleWrapJudge, type "2" a MultParent_YuWen, and type "4"
 * its own small WebView with an input-answer button. Type-4 buttons are kept in btnMap by
 * sub-question index so setBackGround can restyle one later, and each such index gets an empty
 * entry in Const.tempAnswerMap. The answer list holds only placeholders, since no method here
 * reads answers back from the child views. result, qids and answers change only through their
 * setters.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class All_Blank_YuWen extends LinearLayout {

	private KnowledgeDto kdto;
	private KnowledgeDtos kdtos;
	private Context mContext;
	private WebView wbContent;
	private Button mbtnInputAnswer;

	private LinearLayout llRight;
	private Button btnNext, btnSubmit, btnMeng;
	/**
	 * Static, so every instance shares it; each construction replaces the list seen by all
	 * existing instances.
	 */
	private static List<EnglishSub> englishSubList;
	private int sub_count = 0;
	private String choose_answer;
	private List<CheckBox> checkBoxList;
	private String answer_num;
	private String true_answer;
	/**
	 * Static like englishSubList; each construction replaces it with sub_count fresh placeholder
	 * answers.
	 */
	private static List<EnglishAnswer> englishAnswerList;
	private static List<NewEnglishAnswer> newEnAnswerList;
	private String result;
	private String qids;
	private String answers;
	private String html;
	private Button btnComplieAnswer;
	/**
	 * Maps a sub-question index to its input button; only type-4 indices have an entry.
	 */
	private Map<Integer, Button> btnMap;

	private List<SingleWrapJudge> singlewrapjudgelist;

	public All_Blank_YuWen(Context context, KnowledgeDto kdto) {
		super(context);
		this.englishSubList = kdto.getEnglishSubList();
		this.mContext = context;
		this.kdto = kdto;
		sub_count = englishSubList.size();
		html = kdto.getTopic_html();
		View myView = LayoutInflater.from(context).inflate(R.layout.all_blank_yuwen, null);
		wbContent = (WebView) myView.findViewById(R.id.wbContent);
		wbContent.setWebViewClient(new TestWebViewClient(mContext));
		wbContent.loadUrl(html);
		final MyProgressDialog progressDialog = MyProgressDialog.createDialog(mContext);
		// Shows the progress dialog while the stem loads and hides it when the page finishes.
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

		btnComplieAnswer = (Button) myView.findViewById(R.id.btnComplieAnswer);
		// 上边两个控件

		btnMap = new HashMap<>();
		singlewrapjudgelist = new ArrayList<>();
		englishAnswerList = new ArrayList<>();
		newEnAnswerList = new ArrayList<>();

		for (int i = 0; i < sub_count; i++) {
			EnglishAnswer englishAnswer = new EnglishAnswer();
			englishAnswerList.add(englishAnswer);
		}

		for (int i = 0; i < sub_count; i++) {
			// getQuestion_type must be non-null; a type other than "1", "2" or "4" adds no view.
			if (englishSubList.get(i).getQuestion_type().equals("1")) {
				SingleWrapJudge single_sub = new SingleWrapJudge(mContext, englishSubList.get(i));
				single_sub.setTag("singlewrapjudge");
				llRight.addView(single_sub);
			}
			if (englishSubList.get(i).getQuestion_type().equals("2")) {
				MultParent_YuWen multParent_YuWen = new MultParent_YuWen(mContext, englishSubList.get(i));
				multParent_YuWen.setTag("multParent_YuWen");
				llRight.addView(multParent_YuWen);
			}
			if (englishSubList.get(i).getQuestion_type().equals("4")) {

				View view = LayoutInflater.from(mContext).inflate(R.layout.inputanswer_web, null);
				WebView wb = (WebView) view.findViewById(R.id.wbSubQuestion);

				wb.setWebViewClient(new TestWebViewClient(mContext));
				String url = englishSubList.get(i).getHtml();
				wb.loadUrl(url);
				Button btnInputAnswer = (Button) view.findViewById(R.id.btnInputAnswer);
				// The tag and the map key are the sub-question's position i in englishSubList, the
				// same index setBackGround takes.
				btnInputAnswer.setTag(i);
				btnMap.put(i, btnInputAnswer);
				// Keyed by index only, so building another view resets entry i to empty for every
				// view that uses that map.
				Const.tempAnswerMap.put(i, "");
				llRight.addView(view);
			}
		}

		// fills the width of the question area, and the layout fills it
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		addView(myView);
	}

	/**
	 * @param englishAnswerList
	 *            the englishAnswerList to set
	 */
	public void setEnglishAnswerList(List<EnglishAnswer> englishAnswerList) {
		// Because the field is static, this replaces the list for every instance.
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
	 * position must be the index of a type-4 sub-question; for any other index the map returns
	 * null and the call throws NullPointerException.
	 */
	public void setBackGround(int position) {
		btnMap.get(position).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_update_answer));
	}

}
