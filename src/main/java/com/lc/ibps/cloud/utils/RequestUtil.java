/*
 * Reads one request parameter as text: null when the parameters or the key are absent, otherwise
 * the value's toString, so a number becomes its decimal text.
 */
package com.lc.ibps.cloud.utils;

import com.lc.ibps.cloud.entity.APIRequest;

public class RequestUtil {

	public static String getString(APIRequest request, String name) {
		Object value = request.getParameters() == null ? null : request.getParameters().get(name);
		return value == null ? null : value.toString();
	}
}
