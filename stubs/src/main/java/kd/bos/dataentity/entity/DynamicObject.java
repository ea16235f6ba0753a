/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object of a type: each property holds a plain value, another DynamicObject (a reference)
 * or a DynamicObjectCollection (the rows of an entry).
 */
public class DynamicObject {

	private final DynamicObjectType type;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	/** Every property set so far, by name. */
	public Map<String, Object> getValues() {
		return values;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		Object value = get(name);
		return value == null ? 0L : ((Number) value).longValue();
	}

	public boolean getBoolean(String name) {
		return Boolean.TRUE.equals(get(name));
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	/** An entry never set reads as an empty collection typed with the entry's name. */
	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) values.computeIfAbsent(name,
				key -> new DynamicObjectCollection(new DynamicObjectType(key)));
	}
}
