/*
 * Shared helpers for API endpoints. They turn an APIRequest into a QueryFilter, wrap result lists
 * as APIPageList and fill an APIResult on failure. The filter's page falls back to the defaults
 * when the request has none.
 */
package com.lc.ibps.cloud.provider;

import java.util.List;

import com.lc.ibps.api.base.page.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.QueryFilterUtil;

public class GenericProvider {

	/**
	 * 请求的分页，及每个参数(字段名)的等于条件
	 */
	protected QueryFilter getQueryFilter(APIRequest request) {
		QueryFilter queryFilter = new QueryFilter();
		queryFilter.setPage(QueryFilterUtil.getQueryFilterPage(request.getRequestPage()));
		if (request.getParameters() != null) {
			request.getParameters().forEach((field, value) -> {
				// Parameter names become column names in the SQL text, so each must consist of one
				// or more word characters (letters, digits, underscore). "NAME_" passes, while "a
				// b" or "x;y" throw BaseException and the query never runs.
				if (!field.matches("\\w+")) {
					throw new BaseException("非法的查询字段：" + field);
				}
				queryFilter.addFilter(field, value, QueryOP.EQUAL);
			});
		}
		return queryFilter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<>();
		pageList.setDataResult(list);
		// Only a PageList carries paging info; a plain list leaves pageResult null.
		if (list instanceof PageList<T> pages) {
			pageList.setPageResult(pages.getPage());
		}
		return pageList;
	}

	protected void setExceptionResult(APIResult<?> result, int code, String text, Exception e) {
		result.setState(code);
		result.setMessage(text);
		// cause holds the exception's message, which may be null.
		result.setCause(e.getMessage());
	}
}
