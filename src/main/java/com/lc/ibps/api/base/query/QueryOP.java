/*
 * Comparison templates: %s receives the column name and ? the single bound value, as
 * QueryFilter.addFilter fills them.
 */
package com.lc.ibps.api.base.query;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum QueryOP {
	EQUAL("%s = ?"),
	NOTIN("%s NOT IN (?)");

	private final String sql;
}
