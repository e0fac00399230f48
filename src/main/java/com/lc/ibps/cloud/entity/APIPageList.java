/*
 * Paged response body: the rows plus their paging info, which stays null when the rows carry none.
 */
package com.lc.ibps.cloud.entity;

import java.util.List;

import com.lc.ibps.api.base.page.Page;

import lombok.Data;

@Data
public class APIPageList<T> {
	private List<T> dataResult;
	private Page pageResult;
}
