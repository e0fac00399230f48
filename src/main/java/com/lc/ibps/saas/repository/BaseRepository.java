/*
 * Shared JDBC access for one table, typed by its row class P. Subclasses pass the table name and
 * the class, and the mapper then fills P on every read. query, find, get, update and deleteByIds
 * build SQL around the table name and bind values as parameters. Column names and where clauses go
 * straight into the SQL text, so callers must keep them to known column text and pass values in
 * the args.
 */
package com.lc.ibps.saas.repository;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.page.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 表的通用查询：列 TENANT_ID_ 对应属性 tenantId，非字符串属性以JSON保存
 */
public abstract class BaseRepository<P> {
	@Resource
	protected JdbcTemplate jdbcTemplate;
	private final String table;
	private final BeanPropertyRowMapper<P> rowMapper;

	protected BaseRepository(String table, Class<P> type) {
		this.table = table;
		// BeanPropertyRowMapper matches columns to properties after passing both through
		// lowerCaseName. Stripping underscores makes column TENANT_ID_ ("tenantid") meet property
		// tenantId ("tenantid").
		this.rowMapper = new BeanPropertyRowMapper<P>(type) {
			@Override
			protected String lowerCaseName(String name) {
				return super.lowerCaseName(name).replace("_", "");
			}

			@Override
			protected Object getColumnValue(ResultSet rs, int index, PropertyDescriptor pd) throws SQLException {
				// String properties are read directly, and any other property type is parsed from
				// the column's JSON text; for example, ADMIN_USER_ {"phone":"1"} becomes a
				// SaasTenantAdminPo.
				return pd.getPropertyType() == String.class ? rs.getString(index) : JacksonUtil.getDTO(rs.getString(index), pd.getPropertyType());
			}
		};
	}

	public PageList<P> query(QueryFilter queryFilter) {
		Page page = queryFilter.getPage();
		String sql = " FROM " + table + " WHERE " + queryFilter.getWhere();
		Object[] args = queryFilter.getArgs().toArray();
		// Counts all matches with the same where clause and args, so totalCount ignores paging.
		Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*)" + sql, Integer.class, args);
		// Rows are ordered by ID_ so pages stay stable; page 3 with size 20 uses LIMIT 20 OFFSET
		// 40.
		List<P> list = jdbcTemplate.query("SELECT *" + sql + " ORDER BY ID_ LIMIT " + page.getPageSize() + " OFFSET " + (page.getPageNo() - 1) * page.getPageSize(), rowMapper, args);
		// A new Page is returned, and the filter's own page object is left unchanged.
		return new PageList<>(list, new Page(page.getPageNo(), page.getPageSize(), total));
	}

	protected List<P> find(String where, Object... args) {
		return jdbcTemplate.query("SELECT * FROM " + table + " WHERE " + where, rowMapper, args);
	}

	public P get(String id) {
		// No match gives null, and when several rows match the first one returned is kept.
		return find("ID_ = ?", id).stream().findFirst().orElse(null);
	}

	public void update(String id, String column, String value) {
		// column is spliced into the statement, so it must be a known column name such as the
		// callers' constants.
		jdbcTemplate.update("UPDATE " + table + " SET " + column + " = ? WHERE ID_ = ?", value, id);
	}

	public void deleteByIds(String... ids) {
		// One DELETE runs per id; an empty array runs nothing.
		for (String id : ids) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE ID_ = ?", id);
		}
	}
}
