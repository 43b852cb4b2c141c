/*
 * Turns server reply text into DTOs with org.json. Each public method builds a JSONObject from the
 * text, copies keys into a fresh DTO, and returns null if any step throws, so a caller gets either
 * a complete object or null, never a partial one. Keys read with optString become an empty string
 * when absent, while keys read with getJSONArray, getJSONObject, getInt or getString make the
 * whole parse fail. The private helpers parseQuestion and parseQuestions are shared by several
 * parsers, and several methods just delegate to a sibling whose reply has the same shape.
 */
package com.my.pupil_android_phone.content.service;

import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.Cuoti;
import com.my.pupil_android_phone.content.dto.CuotiInfo;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.RenWuItemData;
import com.my.pupil_android_phone.content.dto.Renwu_sos;
import com.my.pupil_android_phone.content.dto.ReportDto;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.dto.SubjectReportData;
import com.my.pupil_android_phone.content.dto.TotalReportData;
import com.my.pupil_android_phone.content.dto.UpGradeDto;
import com.my.pupil_android_phone.content.dto.Video;
import com.my.pupil_android_phone.content.dto.YanWuChangJinDu;
import com.my.pupil_android_phone.content.dto.YanWuChangPK;
import com.my.pupil_android_phone.content.dto.YanWuChangRoom;
import com.my.pupil_android_phone.content.dto.YuWenCuotiInfo;
import com.my.pupil_android_phone.content.util.YanWuChangCharpterSectionOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器的回复：JSON 文本进，dto 出；回复格式不对时返回 null。
 * 结果没有页面读取的接口直接返回解析后的 JSONObject。
 */
public class DataService {
	/**
	 * Created eagerly when the class loads; the class has no other fields, so every call works
	 * only on its argument and calls do not affect each other.
	 */
	private static DataService instance = new DataService();

	public static DataService getInstance() {
		return instance;
	}

	/** 一道题（含子题） */
	private KnowledgeDto parseQuestion(JSONObject jo) throws Exception {
		KnowledgeDto dto = new KnowledgeDto();
		dto.setSuccess(jo.optString("success"));
		dto.setExamCode(jo.optString("examCode"));
		dto.setLastQid(jo.optString("lastQid"));
		dto.setNextDf(jo.optString("nextDf"));
		dto.setMessage(jo.optString("message"));
		dto.setExerciseId(jo.optString("exerciseId"));
		dto.setKnowledge_id(jo.optString("knowledge_id"));
		dto.setQuestion_type(jo.optString("question_type"));
		dto.setFenlei(jo.optString("fenlei"));
		dto.setScore(jo.optString("score"));
		dto.setAnswer(jo.optString("answer"));
		dto.setAnswer_num(jo.optString("answer_num"));
		dto.setTopic_html(jo.optString("topic_html"));
		dto.setHtml(jo.optString("html"));
		dto.setAnalysis_html(jo.optString("analysis_html"));
		dto.setAnswer_biaozhun_html(jo.optString("answer_biaozhun_html"));
		dto.setCatalog_id(jo.optString("catalog_id"));
		dto.setCourse_id(jo.optString("course_id"));
		dto.setDefficulty_level(jo.optString("defficulty_level"));
		dto.setMedia_url(jo.optString("media_url"));
		List<EnglishSub> subs = new ArrayList<EnglishSub>();
		JSONArray ja = jo.optJSONArray("englishSubList");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject so = ja.getJSONObject(i);
				EnglishSub sub = new EnglishSub();
				sub.setId(so.optString("id"));
				sub.setPid(so.optString("pid"));
				sub.setKids(so.optString("kids"));
				sub.setQuestion_type(so.optString("question_type"));
				sub.setAnswer(so.optString("answer"));
				sub.setAnswer_num(so.optString("answer_num"));
				sub.setHtml(so.optString("html"));
				sub.setCourse_id(so.optString("course_id"));
				sub.setScore(so.optString("score"));
				sub.setFenlei(so.optString("fenlei"));
				subs.add(sub);
			}
		}
		dto.setEnglishSubList(subs);
		return dto;
	}

	// ---------------- getData（MainService） ----------------

	/** 10/16 一关考试：下一题 */
	public KnowledgeDto yiguan_startexam(String text) {
		try {
			return parseQuestion(new JSONObject(text));
		} catch (Exception e) {
			return null;
		}
	}

	/** 12 保存章节 */
	public KnowledgeDto yiguan_setstuchapters(String text) {
		try {
			JSONObject jo = new JSONObject(text);
			KnowledgeDto dto = new KnowledgeDto();
			dto.setSuccess(jo.optString("success"));
			dto.setMessage(jo.optString("message"));
			return dto;
		} catch (Exception e) {
			return null;
		}
	}

	/** 13/22/305 诊断报告 */
	public ReportDto yiguan_getreport(String text) {
		try {
			JSONObject jo = new JSONObject(text);
			ReportDto dto = new ReportDto();
			dto.success = jo.optString("success");
			dto.setHtmlurl(jo.optString("htmlurl"));
			dto.setLevel(jo.optString("level"));
			dto.setDid(jo.optString("did"));
			return dto;
		} catch (Exception e) {
			return null;
		}
	}

	/** 18 档案馆总报告 */
	public TotalReportData dangan_totalreport(String text) {
		try {
			JSONObject jo = new JSONObject(text);
			TotalReportData dto = new TotalReportData();
			dto.setUpGradeCount(jo.optString("upGradeCount"));
			dto.setTotalZhenduanCount(jo.optString("totalZhenduanCount"));
			dto.setFindQuestionCount(jo.optString("findQuestionCount"));
			dto.setSuccessZhiliaoCount(jo.optString("successZhiliaoCount"));
			dto.setZhinengTishengCount(jo.optString("zhinengTishengCount"));
			dto.setWaitZhenduan(jo.optString("waitZhenduan"));
			List<SubjectReportData> list = new ArrayList<SubjectReportData>();
			JSONArray ja = jo.getJSONArray("subjectReportDataList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject so = ja.getJSONObject(i);
				SubjectReportData sdata = new SubjectReportData();
				sdata.setName(so.optString("name"));
				sdata.setTotalZhenduanCount(so.optString("totalZhenduanCount"));
				sdata.setTotalZhiliaoCount(so.optString("totalZhiliaoCount"));
				sdata.setTotalAnswerCount(so.optString("totalAnswerCount"));
				sdata.setRightRate(so.optString("rightRate"));
				list.add(sdata);
			}
			dto.setSubjectReportDataList(list);
			return dto;
		} catch (Exception e) {
			return null;
		}
	}

	/** 41/271 错题统计，第一行是全部 */
	public ArrayList<Cuoti> dangan_getcuoti(String text) {
		try {
			JSONArray ja = new JSONObject(text).getJSONArray("list");
			ArrayList<Cuoti> list = new ArrayList<Cuoti>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				Cuoti cuoti = new Cuoti();
				cuoti.setName(jo.optString("name"));
				cuoti.setCtList(jo.optString("ctList"));
				cuoti.setNum(jo.optString("num"));
				cuoti.setCuonum(jo.optString("cuonum"));
				cuoti.setRight_percent(jo.optString("right_percent"));
				cuoti.setWrong_percent(jo.optString("wrong_percent"));
				list.add(cuoti);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** 回复里 "list" 的各道题 */
	private ArrayList<KnowledgeDto> parseQuestions(JSONObject jo) throws Exception {
		JSONArray ja = jo.getJSONArray("list");
		ArrayList<KnowledgeDto> list = new ArrayList<KnowledgeDto>();
		for (int i = 0; i < ja.length(); i++) {
			list.add(parseQuestion(ja.getJSONObject(i)));
		}
		return list;
	}

	/** 95 练功房试题 */
	public List<KnowledgeDto> liangongfang_startexam(String text) {
		try {
			return parseQuestions(new JSONObject(text));
		} catch (Exception e) {
			return null;
		}
	}

	/** 308/304 任务的试题、例题（与 95 同样的回复） */
	public List<KnowledgeDto> renwu_getquestions(String text) {
		return liangongfang_startexam(text);
	}

	/** 128 对手进度 */
	public YanWuChangJinDu pk_getjindu(String text) {
		try {
			JSONObject jo = new JSONObject(text);
			YanWuChangJinDu dto = new YanWuChangJinDu();
			dto.setFinish(jo.getInt("finish"));
			dto.setCount(jo.getInt("count"));
			dto.setDuishou_leave(jo.optInt("duishou_leave"));
			return dto;
		} catch (Exception e) {
			return null;
		}
	}

	/** 301 任务列表 */
	public ArrayList<RenWuItemData> renwu_getlist(String text) {
		try {
			JSONArray ja = new JSONObject(text).getJSONArray("list");
			ArrayList<RenWuItemData> list = new ArrayList<RenWuItemData>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				RenWuItemData data = new RenWuItemData();
				data.setId(jo.optString("id"));
				data.setSchoolrenwu_id(jo.optString("schoolrenwu_id"));
				data.setBiaoti(jo.optString("biaoti"));
				data.setTeacher_name(jo.optString("teacher_name"));
				data.setStart_time(jo.optString("start_time"));
				data.setEnd_time(jo.optString("end_time"));
				data.setRenwutype(jo.optString("renwutype"));
				data.setIsfinish(jo.optString("isfinish"));
				data.setKc_id(jo.optString("kc_id"));
				data.setZhenduantype(jo.optString("zhenduantype"));
				data.setMsg(jo.optString("msg"));
				data.setCourse_no(jo.optString("course_no"));
				data.setDid(jo.optString("did"));
				data.setBook_id(jo.optString("book_id"));
				data.setZhang_id(jo.optString("zhang_id"));
				data.setJie_id(jo.optString("jie_id"));
				data.setKids(jo.optString("kids"));
				data.setJiaocai_type(jo.optString("jiaocai_type"));
				data.setCatalogid(jo.optString("catalogid"));
				data.setQids(jo.optString("qids"));
				data.setUrl(jo.optString("url"));
				JSONArray videos = jo.optJSONArray("videos");
				data.setVideos(videos != null ? videos : new JSONArray());
				list.add(data);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** 302 全部错题 */
	public ArrayList<CuotiInfo> dangan_getcuotilist(String text) {
		try {
			JSONArray ja = new JSONObject(text).getJSONArray("list");
			ArrayList<CuotiInfo> list = new ArrayList<CuotiInfo>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				CuotiInfo info = new CuotiInfo();
				info.setCuoti_id(jo.optString("cuoti_id"));
				info.setQuestion_type(jo.optString("question_type"));
				info.setDf(jo.optString("df"));
				info.setKname(jo.optString("kname"));
				info.setTopic_text(jo.optString("topic_text"));
				info.setHtml(jo.optString("html"));
				info.setAswer_html(jo.optString("aswer_html"));
				info.setStu_answer(jo.optString("stu_answer"));
				info.setFenlei(jo.optString("fenlei"));
				ArrayList<YuWenCuotiInfo> subs = new ArrayList<YuWenCuotiInfo>();
				JSONArray sa = jo.optJSONArray("yuWenCuotiInfoslist");
				if (sa != null) {
					for (int j = 0; j < sa.length(); j++) {
						JSONObject so = sa.getJSONObject(j);
						YuWenCuotiInfo sub = new YuWenCuotiInfo();
						sub.setHtml(so.optString("html"));
						sub.setStu_answer(so.optString("stu_answer"));
						sub.setAnswer(so.optString("answer"));
						subs.add(sub);
					}
				}
				info.setYuWenCuotiInfoslist(subs);
				list.add(info);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** 回复只需确认成功的接口：返回解析后的 JSONObject */
	public JSONObject getResult1(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------- getData_new（UrlUtil） ----------------

	/** 344 档案报告地址 */
	public static JSONObject dangan_TaskReportURl(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** 343 任务报告列表；14/320 提升、诊断报告列表同样的回复 */
	public static ArrayList<UpGradeDto> dangan_TaskReportList(String text) {
		try {
			JSONArray ja = new JSONObject(text).getJSONArray("list");
			ArrayList<UpGradeDto> list = new ArrayList<UpGradeDto>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				UpGradeDto dto = new UpGradeDto();
				dto.setId(jo.optString("id"));
				dto.setCreated(jo.optString("created"));
				dto.setCharptername(jo.optString("charptername"));
				dto.setCourseid(jo.optString("courseid"));
				dto.setType(jo.optString("type"));
				dto.setSectionname(jo.optString("sectionname"));
				dto.setBookname(jo.optString("bookname"));
				dto.setJindu(jo.optString("jindu"));
				dto.setZhangid(jo.optString("zhangid"));
				dto.setBookid(jo.optString("bookid"));
				dto.setJieid(jo.optString("jieid"));
				dto.setKids(jo.optString("kids"));
				dto.setUrl(jo.optString("url"));
				dto.setUrl_zhshi(jo.optString("url_zhshi"));
				dto.setUrl_yingyong(jo.optString("url_yingyong"));
				dto.setStatus(jo.optString("status"));
				list.add(dto);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** 9 知识点章节 */
	public ArrayList<CharpterData> yiguan_getchapters_zhishi_new(String text) {
		try {
			JSONArray ja = new JSONObject(text).getJSONArray("list");
			ArrayList<CharpterData> list = new ArrayList<CharpterData>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				CharpterData charpter = new CharpterData();
				charpter.setTitle(jo.optString("title"));
				charpter.setValue(jo.optString("value"));
				charpter.setBookid(jo.optString("bookid"));
				ArrayList<SectionData> sections = new ArrayList<SectionData>();
				JSONArray sa = jo.getJSONArray("sectionDataList");
				for (int j = 0; j < sa.length(); j++) {
					JSONObject so = sa.getJSONObject(j);
					SectionData section = new SectionData();
					section.setTitle(so.optString("title"));
					section.setValue(so.optString("value"));
					section.setParentid(so.optString("parentid"));
					section.setDiffi(so.optString("diffi"));
					sections.add(section);
				}
				charpter.setSectionDataList(sections);
				list.add(charpter);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** 15 考点章节（与 9 同样的回复） */
	public ArrayList<CharpterData> yiguan_getchapters_kaodian_new(String text) {
		return yiguan_getchapters_zhishi_new(text);
	}

	/** 86/132 练功房章节（与 9 同样的回复） */
	public ArrayList<CharpterData> lianGongFangGetChapters(String text) {
		return yiguan_getchapters_zhishi_new(text);
	}

	/** 85 演武场章节：treeNode XML */
	public ArrayList<CharpterData> pk_getchapters(String text) {
		try {
			return new YanWuChangCharpterSectionOrder().parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** 129/323 创建房间 */
	public YanWuChangPK pk_startroom(String text) {
		try {
			JSONObject jo = new JSONObject(text);
			YanWuChangPK pk = new YanWuChangPK();
			pk.setTime(jo.optString("time"));
			pk.setPksai_id(jo.optString("pksai_id"));
			JSONObject ro = jo.getJSONObject("room");
			YanWuChangRoom room = new YanWuChangRoom();
			room.setRoomid(ro.optString("roomid"));
			room.setStudent_id(ro.optString("student_id"));
			room.setCourseid(ro.optString("courseid"));
			room.setBookid(ro.optString("bookid"));
			room.setCtype(ro.optString("ctype"));
			room.setCataID(ro.optString("cataID"));
			pk.setRoom(room);
			pk.setKnowledgeDtoArrayList(parseQuestions(jo));
			return pk;
		} catch (Exception e) {
			return null;
		}
	}

	/** 113 随机加入房间，没有房间时为 null */
	public YanWuChangPK pk_suiji(String text) {
		try {
			if (!"1".equals(new JSONObject(text).optString("success"))) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return pk_startroom(text);
	}

	/** 326/327 任务报告 */
	public ReportDto yiguan_endexamrenwuen_new(String text) {
		return yiguan_getreport(text);
	}

	/** 345 课程包 */
	public List<Renwu_sos> package_detail(String text) {
		try {
			JSONArray ja = new JSONObject(text).getJSONArray("list");
			List<Renwu_sos> list = new ArrayList<Renwu_sos>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				Renwu_sos sos = new Renwu_sos();
				sos.setNum(jo.optString("num"));
				sos.setHtml_topic(jo.optString("html_topic"));
				sos.setAnswer_tiankong(jo.optString("answer_tiankong"));
				// 没有的键保持 null，PackageAdapter 据此隐藏按钮
				if (jo.has("html_answer")) {
					sos.setHtml_answer(jo.getString("html_answer"));
				}
				if (jo.has("html_jiexi")) {
					sos.setHtml_jiexi(jo.getString("html_jiexi"));
				}
				if (jo.has("answer")) {
					sos.setAnswer(jo.getString("answer"));
				}
				// A list_video that is present but not an array makes getJSONArray throw, and the
				// method returns null for all items.
				if (jo.has("list_video")) {
					JSONArray va = jo.getJSONArray("list_video");
					List<Video> videos = new ArrayList<Video>();
					for (int j = 0; j < va.length(); j++) {
						JSONObject vo = va.getJSONObject(j);
						Video video = new Video();
						video.setName(vo.optString("name"));
						video.setCc_id(vo.optString("cc_id"));
						videos.add(video);
					}
					sos.setList_video(videos);
				}
				list.add(sos);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	// 以下接口的结果没有页面读取，返回解析后的 JSONObject

	public JSONObject tiaozhan_getkidvideos_new(String text) {
		// Each method below only forwards to getResult1, so each returns null for unparseable text
		// and otherwise the object as parsed; checking success is left to the caller.
		return getResult1(text);
	}

	public JSONObject yiguan_setjiangli(String text) {
		return getResult1(text);
	}

	public JSONObject yiguan_sendENexerciseresultlist(String text) {
		return getResult1(text);
	}

	public JSONObject sendexerciseresultlist(String text) {
		return getResult1(text);
	}

	public JSONObject get_znjf(String text) {
		return getResult1(text);
	}

	public JSONObject getShiFouKeYong(String text) {
		return getResult1(text);
	}

	public JSONObject getYuYanZhiShiZhenDuan(String text) {
		return getResult1(text);
	}

	public JSONObject getYiGuan_SendExerciseResultList(String text) {
		return getResult1(text);
	}

	public JSONObject yiguan_yuyanyingyong(String text) {
		return getResult1(text);
	}

	public JSONObject yiguan_yingyongreport(String text) {
		return getResult1(text);
	}

	public JSONObject yiguan_tifenmiji(String text) {
		return getResult1(text);
	}

	public JSONObject getZhiNeng_ZhiLiao(String text) {
		return getResult1(text);
	}

	public JSONObject getYiGuan_ZhiNengTiJiao(String text) {
		return getResult1(text);
	}

	public JSONObject yiguan_xuebazhuanshu(String text) {
		return getResult1(text);
	}

	/**
	 * Returns the raw object as well; no field of the update reply is read or validated here.
	 */
	public JSONObject xitong_updateapp_new(String text) {
		return getResult1(text);
	}

	public JSONObject getTuiti_TiSheng(String text) {
		return getResult1(text);
	}

	public JSONObject yiguan_getzhiliaohtml(String text) {
		return getResult1(text);
	}

	/**
	 * Returns the raw object, unlike yiguan_startexam, which builds a KnowledgeDto, so callers
	 * must read question fields from the JSONObject themselves.
	 */
	public JSONObject yuwen_startexam(String text) {
		return getResult1(text);
	}

	/**
	 * Likewise returns the raw object rather than a ReportDto as yiguan_getreport does.
	 */
	public JSONObject yuwen_getReport(String text) {
		return getResult1(text);
	}

	public JSONObject huiyiguan_jiexi(String text) {
		return getResult1(text);
	}

	/**
	 * The last forwarding method; it gives the same null-on-failure result as every other
	 * getResult1 wrapper.
	 */
	public JSONObject mingshi_videolist_cn(String text) {
		return getResult1(text);
	}
}
