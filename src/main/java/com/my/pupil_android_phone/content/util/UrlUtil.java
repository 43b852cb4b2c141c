/*
 * Maps an integer task id to a request URL and then to a parsed result, so a request is built with
 * getUrl and its response string is handed to getJsonResult with the same id. Both methods are
 * switch tables over the same ids, and each result comes from a DataService parser chosen per id.
 * The url and result fields keep the last value each method set and are returned from there. An
 * instance therefore carries state between calls, and an id with no case gets whatever the
 * previous call left, or null on a fresh instance.
 */
package com.my.pupil_android_phone.content.util;

import android.util.Log;

import com.my.pupil_android_phone.content.service.DataService;

import java.io.File;

public class UrlUtil {
	/**
	 * Written only by getUrl; the default branch leaves it unchanged, so it also serves as the
	 * return value for ids with no case.
	 */
	public String url;
	/**
	 * Written only by getJsonResult; ids 347 and 354 only log and never assign it, so for them the
	 * method returns the result of an earlier call.
	 */
	public Object result;
	/**
	 * Fetched once per UrlUtil instance when the field is initialised, and shared by every parse
	 * in getJsonResult.
	 */
	private DataService dataService = DataService.getInstance();

	/**
	 * Each case joins the same base address, File.separator and a path. On Android the separator
	 * is "/", so case 85 yields the base followed by "/public/getChapter.php". Several ids share
	 * one endpoint and are told apart only in getJsonResult, which picks a different parser for
	 * them.
	 */
	public String getUrl(int taskId) {
		switch (taskId) {
		// Case 9 has no break and falls into 15, so both ids resolve to the chapter endpoint;
		// getJsonResult still parses them with different methods.
		case 9:
			// 获取考点/知识点列表
		case 15:
			// 获取考点/知识点列表
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "public/getChapter.php";
			break;
		case 85:
		case 86:
		// Same endpoint as 9 and 15; only the DataService parser chosen in getJsonResult
		// distinguishes these ids.
		case 132:
			// 获取章节
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "public/getChapter.php";
			break;
		case 20:
			// 儿童
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "tiaozhan/getKidVideos.php";
			break;
		case 29:
		case 30:
		case 324:
			// 奖励提交
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.YIGUAN_JIANGLI;
			break;
		case 129:
			// 挑战获取房间
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "pk_new/startRoom.php";
			break;
		case 113:
			// 挑战 随机分配房间
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.PK_NEW_SUIJI;
			break;
		// These four ids and 124, 322, 316 and 361 all post to comm/sendExerciseResultlist.php,
		// yet their responses go to four different DataService methods depending on the id.
		case 149:
			// 一关提交试题
		case 256:
			// 一关提交试题
		case 321:
			// 一关提交试题
		case 325:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "comm/sendExerciseResultlist.php";
			break;
		case 124:
		case 322:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "comm/sendExerciseResultlist.php";
			break;
		case 254:
		case 311:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.YIGUAN_SHIFOUKEYONG;
			break;
		case 255:
			//  一关语言智能诊断
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.YIGUAN_YUYANZHISHIZHENDUAN;
			break;
		case 257:
			//  一关语言智能诊断
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "english/sendZhenduanDetail.php";
			break;
		case 258:
			//  一关语言智能应用
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "english/startPart2.php";
			break;
		case 259:
			//  一关语言智能应用
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "english/getPart2Report.php";
			break;
		case 260:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.YIGUAN_TIFENMIJI;
			break;
		case 263:
			//  一关语言智能治疗
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "english/startZhiliao.php";
			break;
		case 264:
			//  一关语言智能治疗
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "english/sendZhiliaoDetail.php";
			break;
		case 265:
		case 317:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.YIGUAN_XUEBAZHUANSHU;
			break;
		case 307:
		case 358:
		case 359:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "xitong/checkUpdate.php";
			break;
		case 270:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.YIGUAN_XUEBA_GETTISHENG;
			break;
		case 309:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "english/getPart1Report.php";
			break;
		case 310:
			//  一关语言智能治疗
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "english/getReport_zhiliao.php";
			break;
		case 312:
			//  慧益馆 语文 启动考试
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.HYG_YUWEN_STARTEXAM;
			break;
		case 313:
			//  慧益馆 语文 获取报告
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.HYG_YUWEN_SENDRESULTFORREPORT;
			break;
			case 314:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "comm/getQ.php";
			break;
		case 315:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.HYG_YUWEN_SENDRESULTFORREPORT;
			break;
		case 316:
		case 361:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "comm/sendExerciseResultlist.php";
			break;
		// Has its own endpoint, but getJsonResult parses its response together with 129 through
		// pk_startroom.
		case 323:
			// 英语挑战获取房间
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "pk_new/startRoom_en.php";
			break;
		case  326:
		case  327:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "yiguan/getTaskReport.php";
			//结束考试  ，获取报告
			break;
		case  328:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + Const.COMM_GETMINGSHIVIDEO_CN;
			//获取名师视频列表
			break;
		case 344:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "dangan/getTaskReportUrl.php";
			break;
		case 343:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "dangan/getTaskReportList.php";
			break;
		case 188:
			//  一关智能讲辅
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "yiguan/getZnjf.php";
			break;
		case 345:
			//套餐详情
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "renwu/getPackage.php";
			break;
		case 347:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "renwu/setPlayVideoFlag.php";
			break;
		case 354:
			url = "http://apis.example/ifdood_dev01/v2"
					+ File.separator + "comm/updateUserIsagree.php";
			break;
		// Nothing is reset here, so an id without a case returns the URL from the previous call
		// rather than null.
		default:
			break;
		}
		return url;
	}

	/**
	 * Expects the raw response string of a request whose URL came from getUrl with the same
	 * taskId. The id alone selects the parser, so passing a different id than the request used
	 * sends the text to another parser.
	 */
	public Object getJsonResult(int taskId, String volleyResult) {
		switch (taskId) {

		case 9:
			// 获取考点/知识点列表
			result = dataService.yiguan_getchapters_zhishi_new(volleyResult);
			break;
		case 15:
			// 获取考点/知识点列表
			result = dataService.yiguan_getchapters_kaodian_new(volleyResult);
			break;
		case 85:
			result = dataService.pk_getchapters(volleyResult);
			break;
		case 86:
		case 132:
			// 联功房获取章节
			result =dataService
					.lianGongFangGetChapters(volleyResult);
			break;
		case 20:
			// 儿童
			result = dataService.tiaozhan_getkidvideos_new(volleyResult);
			break;
		// 129 and 323 reach different endpoints, startRoom.php and startRoom_en.php, but their
		// responses share one parser.
		case 129:
			// 挑战获取房间
		case 323:
			// 挑战获取房间
			result = dataService.pk_startroom(volleyResult);
			break;
		case 113:
			// 挑战 随机分配房间
			result = dataService.pk_suiji(volleyResult);
			break;
		case 29:
			// 奖励提交
		case 30:
			// 奖励提交
		case 324:
			result = dataService.yiguan_setjiangli(volleyResult);
			break;
		case 149:
			// 一关提交试题
		case 256:
			// 一关提交试题
		case 321:
			// 一关提交试题
		case 325:
			// 一关提交试题
			result = dataService.yiguan_sendENexerciseresultlist(volleyResult);
			break;
		case 124:
		case 322:
			result = dataService.sendexerciseresultlist(volleyResult);
			break;
		case 188:
			//  一关智能讲辅
			result = dataService.get_znjf(volleyResult);
			break;
		case 254:
		case 311:
			result = dataService.getShiFouKeYong(volleyResult);
			break;
		case 255:
			//  一关语言智能诊断
			result = dataService.getYuYanZhiShiZhenDuan(volleyResult);
			break;
		case 257:
			//  一关语言智能诊断
			result = dataService.getYiGuan_SendExerciseResultList(volleyResult);
			break;
		case 258:
			//  一关语言智能应用
			result = dataService.yiguan_yuyanyingyong(volleyResult);
			break;
		case 259:
			//  一关语言智能应用
			result = dataService.yiguan_yingyongreport(volleyResult);
			break;
		case 260:
			result = dataService.yiguan_tifenmiji(volleyResult);
			break;
		case 263:
			//  一关语言智能治疗
			result = dataService.getZhiNeng_ZhiLiao(volleyResult);
			break;
		case 264:
			//  一关语言智能治疗
			result = dataService.getYiGuan_ZhiNengTiJiao(volleyResult);
			break;
		case 265:
		case 317:
			result = dataService.yiguan_xuebazhuanshu(volleyResult);
			break;
		case 307:
		case 358:
		case 359:
			result = dataService.xitong_updateapp_new(volleyResult);
			break;
		case 270:
			result = dataService.getTuiti_TiSheng(volleyResult);
			break;
		// Parsed by the same method as 259 although its endpoint is getPart1Report.php rather than
		// getPart2Report.php.
		case 309:
			result = dataService.yiguan_yingyongreport(volleyResult);
			break;
		case 310:
			//  一关语言智能治疗
			result = dataService.yiguan_getzhiliaohtml(volleyResult);
			break;
		case 312:
			//  慧益馆 语文 启动考试
			result = dataService.yuwen_startexam(volleyResult);
			break;
		case 313:
			//  慧益馆 语文 获取报告
			result = dataService.yuwen_getReport(volleyResult);
			break;
		case 314:
			result = dataService.huiyiguan_jiexi(volleyResult);
			break;
		// 315 and 313 share both the endpoint constant and the parser.
		case 315:
			result = dataService.yuwen_getReport(volleyResult);
			break;
		// Only logs the response; result keeps its previous value.
		case 347:
			Log.d("renwuta_setvideoflag", " = "+volleyResult);
			break;
		case 316:
			result = dataService.getYiGuan_SendExerciseResultList(volleyResult);
			break;
		case 361:
			result = dataService.getResult1(volleyResult);
			break;
		case  328:
			//获取名师视频列表
			result = dataService.mingshi_videolist_cn(volleyResult);
			break;
		case  326:
		case  327:
			//一关报告
			result = dataService.yiguan_endexamrenwuen_new(volleyResult);
			break;
		case 344:
			//档案报告地址
			result = DataService.dangan_TaskReportURl(volleyResult);
			break;
		case 343:
			//档案报告列表
			result = DataService.dangan_TaskReportList(volleyResult);
			break;
		case 345:
			//套餐详情
			result = dataService.package_detail(volleyResult);
			break;
		case 354:
			Log.d("SET_USERAGREEMENT", " = "+volleyResult);
			break;
		// As in getUrl, an unknown id leaves the field unchanged and the old result is returned.
		default:
			break;
		}
		return result;
	}
}
