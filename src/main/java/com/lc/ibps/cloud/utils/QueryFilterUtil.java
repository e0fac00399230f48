/*
 * Returns the request's own page object, or a fresh default Page (page 1, size 20) when it is
 * null.
 */
package com.lc.ibps.cloud.utils;

import com.lc.ibps.api.base.page.Page;

public class QueryFilterUtil {

	public static Page getQueryFilterPage(Page requestPage) {
		return requestPage == null ? new Page() : requestPage;
	}
}
