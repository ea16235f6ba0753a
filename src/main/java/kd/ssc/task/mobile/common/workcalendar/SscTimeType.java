/*
 * String codes for a time entry's kind, matched against dateentry.timeentry.timetype.
 */
package kd.ssc.task.mobile.common.workcalendar;

/**
 * 时间类型
 */
public enum SscTimeType {

	WORKTIME("1"),   // 工作时间
	OFFTIME("2"), // 休息时间
	OVERTIME("3");      // 加班时间
	
	private String intValue;
	
	private SscTimeType(String value) {
		this.intValue = value;
	}
	
	public String getValue() {
		return this.intValue;
	}
	
}
