/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A condition on one property, read by its dotted name from a flat query row, with the
 * conditions joined to it by and(). Compares "=", "in", ">=" and "<=": numbers by value, dates
 * by time.
 */
public class QFilter {

	private final String property;
	private final String compare;
	private final Object value;
	private final List<QFilter> ands = new ArrayList<>();

	public QFilter(String property, String compare, Object value) {
		this.property = property;
		this.compare = compare;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		ands.add(filter);
		return this;
	}

	/** The dotted names of this condition and of those joined to it. */
	public List<String> getProperties() {
		List<String> names = new ArrayList<>();
		names.add(property);
		for (QFilter filter : ands) {
			names.addAll(filter.getProperties());
		}
		return names;
	}

	public boolean test(Map<String, Object> row) {
		if (!matches(row.get(property))) {
			return false;
		}
		for (QFilter filter : ands) {
			if (!filter.test(row)) {
				return false;
			}
		}
		return true;
	}

	private boolean matches(Object actual) {
		switch (compare) {
		case "=":
			return same(actual, value);
		case "in":
			return ((Collection<?>) value).stream().anyMatch(item -> same(actual, item));
		case ">=":
			return actual != null && order(actual, value) >= 0;
		case "<=":
			return actual != null && order(actual, value) <= 0;
		default:
			// Only "=", "in", ">=" and "<=" are handled in this stub, which throws on any other
			// compare; the platform's QFilter also takes others such as "!=", ">" and "<".
			throw new IllegalArgumentException("Unknown compare: " + compare);
		}
	}

	private static boolean same(Object a, Object b) {
		return a instanceof Number && b instanceof Number ? order(a, b) == 0 : Objects.equals(a, b);
	}

	@SuppressWarnings("unchecked")
	private static int order(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return ((Comparable<Object>) a).compareTo(b);
	}
}
