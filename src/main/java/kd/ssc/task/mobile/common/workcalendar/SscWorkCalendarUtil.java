/*
 * Static helpers for calendar times: seconds since midnight shown as hours and minutes, and the
 * days of a span.
 */
package kd.ssc.task.mobile.common.workcalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 工作日历工具
 */
public class SscWorkCalendarUtil {

	/**
	 * Seconds since midnight as "HH:mm", e.g. 50700 gives "14:05".
	 */
	public static String getTimeShow(int seconds) {
		// Hours do not wrap, so 86400 gives "24:00".
		return String.format("%02d:%02d", seconds / 3600, seconds % 3600 / 60);
	}

	/**
	 * Each day from begin to end, both included, at begin's time of day.
	 */
	public static List<Date> findDates(Date begin, Date end) {
		List<Date> dates = new ArrayList<>();
		Calendar day = Calendar.getInstance();
		day.setTime(begin);
		// Dates keep begin's time of day, so an end earlier in its day leaves end's day out; begin
		// after end gives an empty list.
		while (!day.getTime().after(end)) {
			dates.add(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}
}
