/*
 * Treats null the same as an empty collection.
 */
package com.SeltaNix.seltanix.utils;

import java.util.Collection;

public class ListUtils {
	public static <V> boolean isEmpty(Collection<V> sourceList) {
		return sourceList == null || sourceList.size() == 0;
	}
}
