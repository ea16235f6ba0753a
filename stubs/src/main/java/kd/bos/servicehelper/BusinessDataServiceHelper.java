/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;

/** The in-memory store of whole objects, by entity name and "id". */
public class BusinessDataServiceHelper {

	private static final Map<String, Map<String, DynamicObject>> STORE = new HashMap<>();

	/** Puts an object into the store under its type's name and its "id". */
	public static void save(DynamicObject object) {
		STORE.computeIfAbsent(object.getDataEntityType().getName(), name -> new LinkedHashMap<>())
				.put(String.valueOf(object.get("id")), object);
	}

	/** A pk given as a string finds the Long id too; an unknown pk gives null. */
	public static DynamicObject loadSingle(Object pk, String entity) {
		return STORE.getOrDefault(entity, new HashMap<>()).get(String.valueOf(pk));
	}

	public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
		return Arrays.stream(pks).map(pk -> loadSingle(pk, type.getName())).filter(Objects::nonNull)
				.toArray(DynamicObject[]::new);
	}

	static Collection<DynamicObject> stored(String entity) {
		return STORE.getOrDefault(entity, new HashMap<>()).values();
	}
}
