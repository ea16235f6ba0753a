/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.dataentity.utils;

public class StringUtils {

	public static boolean isNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}
}
