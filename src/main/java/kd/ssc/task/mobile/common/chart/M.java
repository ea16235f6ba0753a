/*
 * Fluent builder for nested string-keyed maps. map() starts an empty M, and kv and list add
 * entries and return the same instance so calls can be chained. kv with an MM filler hands a fresh
 * M to the callback and stores whatever it returns.
 */
package kd.ssc.task.mobile.common.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M extends HashMap<String, Object> {

	public static M map() {
		return new M();
	}
	
	public static Map<String, Object> map(String key, Object value) {
		// Returns an immutable one-entry map, not an M, so the result cannot be chained or
		// changed.
		return Collections.singletonMap(key, value);
	}

	public M kv(String key, Object value) {
		put(key, value);
		return this;
	}

	public M kv(String key, MM filler) {
		put(key, filler.map(map()));
		return this;
	}

	public M list(String key, Object... values) {
		put(key, values);
		return this;
	}
	
	public static List<Object> arraylist(Object... elements) {
		return new ArrayList<>(Arrays.asList(elements));
	}
}
