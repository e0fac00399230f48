/*
 * Presence check: false for null or an empty Collection; anything else counts as present,
 * including an empty string or an empty map.
 */
package com.lc.ibps.base.core.util;

import java.util.Collection;

public class BeanUtils {

	public static boolean isNotEmpty(Object o) {
		return o != null && !(o instanceof Collection<?> c && c.isEmpty());
	}
}
