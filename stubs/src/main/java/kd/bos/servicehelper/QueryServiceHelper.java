/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Queries the stored objects as flat rows: one row for each row of the deepest entry that the
 * select or the filters name, read by dotted names such as "dateentry.timeentry.timetype".
 */
public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
		List<String> selects = Arrays.asList(selectFields.split(","));
		List<String> names = new ArrayList<>(selects);
		for (QFilter filter : filters) {
			names.addAll(filter.getProperties());
		}
		String path = "";
		for (String name : names) {
			String entry = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : "";
			path = entry.length() > path.length() ? entry : path;
		}
		List<Map<String, Object>> flats = new ArrayList<>();
		for (DynamicObject object : BusinessDataServiceHelper.stored(entity)) {
			flatten(object, "", path.isEmpty() ? new String[0] : path.split("\\."), 0, new HashMap<>(), flats);
		}
		DynamicObjectType type = new DynamicObjectType(entity);
		DynamicObjectCollection rows = new DynamicObjectCollection(type);
		for (Map<String, Object> flat : flats) {
			if (Arrays.stream(filters).allMatch(filter -> filter.test(flat))) {
				DynamicObject row = new DynamicObject(type);
				for (String select : selects) {
					if (select.endsWith(".*")) {
						String prefix = select.substring(0, select.length() - 1);
						flat.forEach((name, value) -> {
							if (name.startsWith(prefix) && name.indexOf('.', prefix.length()) < 0) {
								row.set(name, value);
							}
						});
					} else {
						row.set(select, flat.get(select));
					}
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** The distinct header ids of the matching rows; orderBy is not applied. */
	public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int top) {
		List<Object> ids = new ArrayList<>();
		for (DynamicObject row : query(entity, "id", filters)) {
			if (!ids.contains(row.get("id"))) {
				ids.add(row.get("id"));
			}
		}
		return top < 0 ? ids : ids.subList(0, Math.min(top, ids.size()));
	}

	/**
	 * Adds one flat row for each row of the entries on path under the object; an object without
	 * such rows adds none. A reference reads as its id.
	 */
	private static void flatten(DynamicObject object, String prefix, String[] path, int depth,
			Map<String, Object> flat, List<Map<String, Object>> flats) {
		object.getValues().forEach((name, value) -> {
			if (!(value instanceof DynamicObjectCollection)) {
				flat.put(prefix + name, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
			}
		});
		if (depth == path.length) {
			flats.add(flat);
			return;
		}
		for (DynamicObject child : object.getDynamicObjectCollection(path[depth])) {
			flatten(child, prefix + path[depth] + ".", path, depth + 1, new HashMap<>(flat), flats);
		}
	}
}
