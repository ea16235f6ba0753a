/*
 * String codes for a calendar entry's level, used as the dateentry.level query value.
 */
package kd.ssc.task.mobile.common.workcalendar;

/**
 * 日期层级分类
 */
public enum SscLevelType {

    SSCCENTER("1"),   // 共享中心
	GROUP("2"), // 作业组
	EMPLOYEE("3");      // 员工
	
	private String intValue;
	
	private SscLevelType(String value) {
		this.intValue = value;
	}
	
	public String getValue() {
		return this.intValue;
	}
}
