/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.logging;

public class LogFactory {

	public static Log getLog(Class<?> type) {
		return new Log(type.getName());
	}
}
