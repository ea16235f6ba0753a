/*
 * Callback that fills a fresh M; M.kv(key, filler) stores its return value.
 */
package kd.ssc.task.mobile.common.chart;

public interface MM {
	
	M map(M map);
	
}
