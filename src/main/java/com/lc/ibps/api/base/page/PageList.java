/*
 * An ArrayList holding one page's rows that also carries the Page it came from, so one return
 * value gives both the rows and the paging totals.
 */
package com.lc.ibps.api.base.page;

import java.util.ArrayList;
import java.util.Collection;

import lombok.Getter;

/**
 * 带分页信息的列表
 */
@Getter
public class PageList<T> extends ArrayList<T> {
	private final Page page;

	public PageList(Collection<T> list, Page page) {
		super(list);
		this.page = page;
	}
}
