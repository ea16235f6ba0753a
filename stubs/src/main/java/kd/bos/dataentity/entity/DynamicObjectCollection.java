/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/** The rows of an entry, or the rows a query returns. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	private final DynamicObjectType type;

	public DynamicObjectCollection(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}
}
