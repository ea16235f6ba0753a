/*
 * Maps each calendar day type to the string code kept in dateentry.datetype. getSscDateType finds
 * a code by scanning every constant and returns null when none matches, including for a null code.
 */
package kd.ssc.task.mobile.common.workcalendar;

/**
 * 日期类型
 */
public enum SscDateType {

    WORKDATE("1"),   // 工作日：1天固定工作时间
	HALFWORKDATE("2"), // 半工作日
	HOLIDAY("3"),      // 节假日
	RESTDATE("4"),      // 休息日（周末）
	HALFWORKDATEAM("5"), // 半工作日 上午
	HALFWORKDATEPM("6"); // 半工作日 下午
	
	private String intValue;
	
	private SscDateType(String value) {
		this.intValue = value;
	}
	
	public String getValue() {
		return this.intValue;
	}

	public static SscDateType  getSscDateType(String value) {
		for (SscDateType scl : SscDateType.values()){
			if(scl.intValue.equals(value))
				return scl;
		}
		return null;
	}
	
}
