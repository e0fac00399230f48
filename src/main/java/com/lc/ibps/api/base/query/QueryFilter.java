/*
 * Builds a parameterized WHERE clause plus its bound values for BaseRepository.query. The clause
 * starts as the always-true "1 = 1" so that each added condition can simply append " AND ...". The
 * args list grows in the same order as the placeholders.
 */
package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.api.base.page.Page;

import lombok.Getter;
import lombok.Setter;

/**
 * 查询条件：分页及字段条件
 */
@Getter
public class QueryFilter {
	@Setter
	private Page page = new Page();
	private String where = "1 = 1";
	private final List<Object> args = new ArrayList<>();

	/**
	 * Example: addFilter("NAME_", "x", EQUAL) turns "1 = 1" into "1 = 1 AND NAME_ = ?" and appends
	 * "x" to args; the field goes into the SQL text as given, and only the value is bound.
	 */
	public void addFilter(String field, Object value, QueryOP op) {
		where += " AND " + String.format(op.getSql(), field);
		args.add(value);
	}
}
