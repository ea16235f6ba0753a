/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.dataentity.entity;

/** A named type of an entity or of one of its entries. */
public class DynamicObjectType {

	private final String name;

	public DynamicObjectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
