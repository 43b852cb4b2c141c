/*
 * Lists the chapters and sections of course "02" (request 85). When a section is picked, it stores
 * that section in shared Const fields and shows the two PK buttons. Both buttons build their
 * request from those Const fields, so chooseSection must run before onClick. Replies land in
 * refresh: 85 draws the chapter list, while 129 and 113 store the returned PK and its room in
 * Const and open PKActivity.
 */
package com.my.pupil_android_phone.content.activity.YanWuChang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.CharpterActivity;
import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.dto.YanWuChangPK;
import com.my.pupil_android_phone.content.util.Const;

import java.util.HashMap;

/**
 * 演武场：选一节，再创建房间（129）或随机加入（113），进入 PK
 */
public class YanWuChangActivity extends CharpterActivity {
	/**
	 * Used for the chapter request and also copied into Const.YANWUCHANG_SUBJECT when a section is
	 * chosen.
	 */
	private static final String COURSE = "02";
	private LinearLayout llPKButtons;
	private TextView tvPKSection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMimgTitle(R.drawable.title_yanwuchang);
		llPKButtons = (LinearLayout) findViewById(R.id.llPKButtons);
		tvPKSection = (TextView) findViewById(R.id.tvPKSection);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("courseID", COURSE);
		map.put("type", "4");
		// The reply is handled in refresh under case 85.
		getData_new(map, 85);
	}

	public void onClick(View v) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("courseID", Const.YANWUCHANG_SUBJECT);
		map.put("ctype", Const.YANWUCHANG_CHARPTER_ID);
		map.put("cataID", Const.YANWUCHANG_SECTION_ID);
		// Only create-room adds bookID; random join sends the same fields without it.
		switch (v.getId()) {
		case R.id.btnCreateRoom:
			map.put("bookID", Const.YANWUCHANG_BOOKID);
			getData_new(map, 129);
			break;
		case R.id.btnRandomJoin:
			getData_new(map, 113);
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// param[0] is the request type and param[1] the parsed result.
		int type = (Integer) param[0];
		switch (type) {
		case 85:
			showCharpters(param[1], COURSE, "");
			break;
		case 129:
		case 113:
			YanWuChangPK pk = (YanWuChangPK) param[1];
			if (pk == null) {
				// A null result shows "no room to join" for 113 or the network message for 129;
				// nothing is stored and no PK starts.
				showToast(type == 113 ? "暂无可加入的房间" : getResources().getString(R.string.NoInternet));
				return;
			}
			// Later screens read these static fields; YanWuChangWaitActivity takes the room id and
			// pksai_id from them on every poll.
			Const.YANWUCHANG_PK = pk;
			Const.YANWUCHANG_ROOM = pk.getRoom();
			startActivity(new Intent(this, PKActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void chooseSection(CharpterData charpter, SectionData section) {
		Const.YANWUCHANG_SUBJECT = COURSE;
		// 章节 XML 里没有教材 id
		Const.YANWUCHANG_BOOKID = charpter.getBookid() == null ? "" : charpter.getBookid();
		// These two values become ctype and cataID in onClick's requests.
		Const.YANWUCHANG_CHARPTER_ID = charpter.getValue();
		Const.YANWUCHANG_SECTION_ID = section.getValue();
		tvPKSection.setText(charpter.getTitle() + " " + section.getTitle());
		// The buttons are shown only here, after the Const fields above are set.
		llPKButtons.setVisibility(View.VISIBLE);
	}
}
