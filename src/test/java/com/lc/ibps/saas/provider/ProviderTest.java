/*
 * Base class for REST tests that drive the application through MockMvc and check results in the
 * database through JdbcTemplate. Before each test, both tenant tables are emptied. Subclasses
 * build requests with json and send them with call, which applies header pairs and parses the JSON
 * reply. They seed rows with tenant and read them back with column. awaitSchemaStatus polls
 * because a tenant's schema status can change after the request has returned.
 */
package com.lc.ibps.saas.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

/**
 * 在启动的应用上以 REST 调用（内存数据库，.ci/run 启动的 Redis）
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ProviderTest {
	/**
	 * These are flat name/value header pairs for call, which the tests use for super-administrator
	 * requests.
	 */
	static final String[] SUPER = { "X-Tenant-Id", "-999", "X-Super", "true" };
	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbc;

	@BeforeEach
	void clean() {
		jdbc.update("DELETE FROM IBPS_SAAS_TENANT");
		jdbc.update("DELETE FROM IBPS_SAAS_TENANT_SCHEMA");
	}

	DocumentContext call(MockHttpServletRequestBuilder request, String... headers) throws Exception {
		// Headers alternate name and value, so the array length must be even.
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}
		// The body is read as UTF-8 so that Chinese messages and names compare correctly.
		return JsonPath.parse(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
	}

	MockHttpServletRequestBuilder json(String url, String body) {
		return post(url).contentType(MediaType.APPLICATION_JSON).content(body);
	}

	String tenant(String id, String parentId, String approveStatus, String schemaStatus) {
		// Values go in table column order; the name becomes 租户 followed by the id, which the query
		// tests match on.
		jdbc.update("INSERT INTO IBPS_SAAS_TENANT VALUES(?, ?, ?, ?, ?, 'null')", id, parentId, "租户" + id, approveStatus, schemaStatus);
		return id;
	}

	String column(String column, String id) {
		// The column name is concatenated into the SQL, so it must be a real column of the table.
		return jdbc.queryForObject("SELECT " + column + " FROM IBPS_SAAS_TENANT WHERE ID_ = ?", String.class, id);
	}

	void awaitSchemaStatus(String id, String status) throws InterruptedException {
		// Polls up to 50 times at 100 ms, about five seconds, then asserts, so a timeout fails
		// showing the last value seen.
		for (int i = 0; i < 50 && !status.equals(column("SCHEMA_STATUS_", id)); i++) {
			Thread.sleep(100);
		}
		assertEquals(status, column("SCHEMA_STATUS_", id));
	}
}
