/*
 * Paging state carried in requests and results: page number counted from 1 (default 1), page size
 * (default 20) and total row count.
 */
package com.lc.ibps.api.base.page;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Page {
	private int pageNo = 1;
	private int pageSize = 20;
	private int totalCount;
}
