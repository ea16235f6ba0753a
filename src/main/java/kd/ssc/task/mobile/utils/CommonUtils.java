/*
 * Converts loose values to Long with a fallback.
 */
package kd.ssc.task.mobile.utils;

public class CommonUtils {

	/**
	 * The value as a Long, or defaultValue when it is null or no number.
	 */
	public static Long toLong(Object value, Long defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			// Parses toString, so "12" and 12 give 12L but 12.5 gives the default.
			return Long.valueOf(value.toString());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
