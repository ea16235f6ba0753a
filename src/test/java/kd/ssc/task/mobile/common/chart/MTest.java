/*
 * Builds a chart from chained calls and expects each entry back by key: the plain title, the very
 * map the legend lambda returns, the map the axis lambda fills from its argument, and the series
 * as an Object[]. It also expects a map from one pair and a list that still accepts an add.
 */
package kd.ssc.task.mobile.common.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MTest {

	@Test
	public void buildsChartMaps() {
		M legend = M.map().kv("done", "Done");
		M chart = M.map().kv("title", "Tasks").kv("legend", filler -> legend).kv("axis", filler -> filler.kv("x", 1))
				.list("series", 12, 7);
		assertEquals("Tasks", chart.get("title"));
		assertSame(legend, chart.get("legend"));
		assertEquals(Collections.singletonMap("x", 1), chart.get("axis"));
		assertArrayEquals(new Object[] { 12, 7 }, (Object[]) chart.get("series"));
		assertEquals(Collections.singletonMap("k", "v"), M.map("k", "v"));
		List<Object> list = M.arraylist("a");
		list.add("b");
		assertEquals(Arrays.asList("a", "b"), list);
	}
}
