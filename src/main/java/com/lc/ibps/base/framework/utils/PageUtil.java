/*
 * Slices one page out of an already loaded list and pairs it with page metadata.
 */
package com.lc.ibps.base.framework.utils;

import java.util.List;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.page.PageList;

public class PageUtil {

	/**
	 * 取出列表中该页的数据
	 */
	public static <T> PageList<T> buildList(List<T> list, int pageNo, int pageSize, int total) {
		// The start and end are clamped to the list size, so a page past the end gives an empty
		// slice; e.g. with 5 items, page 3 of size 2 gives from 4 and slice [4, 5).
		int from = Math.min((pageNo - 1) * pageSize, list.size());
		return new PageList<>(list.subList(from, Math.min(from + pageSize, list.size())), new Page(pageNo, pageSize, total));
	}
}
