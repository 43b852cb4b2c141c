/*
 * Changes only how the finished test picks its report; everything else is inherited from the
 * parent activity.
 */
package com.my.pupil_android_phone.content.activity.RenWuTa;

/**
 * 非英语任务的测试：流程同 RenWuTaZhishidianENActivity，只是 1/2/6 型任务也走任务（PPP）报告
 */
public class RenWuTaZhishidianActivity extends RenWuTaZhishidianENActivity {

	@Override
	protected void getReportEnd() {
		// A missing extra or any value other than "3" takes the task report.
		if ("3".equals(getIntent().getStringExtra("renwuType"))) {
			super.getReportEnd();
		} else {
			getRenWuPPPReport();
		}
	}
}
