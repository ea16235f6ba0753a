/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObjectType;

public class EntityMetadataCache {

	/**
	 * Any name gives a new type holding only that name in this stub, unlike the platform, whose
	 * metadata cache gives the registered entity type with its properties.
	 */
	public static DynamicObjectType getDataEntityType(String name) {
		return new DynamicObjectType(name);
	}
}
