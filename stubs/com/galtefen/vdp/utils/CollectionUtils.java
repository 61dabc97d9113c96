// Stand-in for the platform's collection utilities. Not the platform's code.
package com.galtefen.vdp.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/** @return the elements of collection, each cast to type */
	public static <T> List<T> cast(Collection<?> collection, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Object element : collection) {
			list.add(type.cast(element));
		}
		return list;
	}
}
