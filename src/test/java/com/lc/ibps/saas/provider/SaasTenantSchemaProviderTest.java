/*
 * Checks tenant schema creation and removal through both the tenant and schema endpoints, plus the
 * record CRUD of the schema endpoints. createThenDrop seeds a passed tenant and triggers creation,
 * then waits for the tenant's status to reach created. It then expects two database schemas and
 * two created records, and reverses everything with the drop request. findTenantSchema shows the
 * two providers that account for those counts.
 */
package com.lc.ibps.saas.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.DocumentContext;

class SaasTenantSchemaProviderTest extends ProviderTest {

	/**
	 * Runs a COUNT query with the single tenant id bound.
	 */
	int count(String sql, String tenantId) {
		return jdbc.queryForObject(sql, Integer.class, tenantId);
	}

	void createThenDrop(String id, MockHttpServletRequestBuilder create, MockHttpServletRequestBuilder drop) throws Exception {
		tenant(id, null, "passed", "wait");
		call(create);
		awaitSchemaStatus(id, "created");
		// Matches schema names of the form T_, id, underscore, anything; underscores are escaped
		// so LIKE treats them literally. The id is compared in upper case.
		String schemata = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME LIKE CONCAT('T\\_', ?, '\\_%')";
		// There is one schema and one created record per provider, two in all.
		assertEquals(2, count(schemata, id.toUpperCase()));
		assertEquals(2, count("SELECT COUNT(*) FROM IBPS_SAAS_TENANT_SCHEMA WHERE TENANT_ID_ = ? AND SCHEMA_STATUS_ = 'created'", id));
		call(drop);
		// Dropping returns the status to wait and removes every schema and record of the tenant.
		awaitSchemaStatus(id, "wait");
		assertEquals(0, count(schemata, id.toUpperCase()));
		assertEquals(0, count("SELECT COUNT(*) FROM IBPS_SAAS_TENANT_SCHEMA WHERE TENANT_ID_ = ?", id));
	}

	@Test
	void tenantProviderCreatesAndDropsSchemas() throws Exception {
		// An id with no tenant row must create no records, which the check after the t1 round trip
		// confirms.
		call(post("/saas/tenant/createSchema").param("ids", "none"));
		createThenDrop("t1", post("/saas/tenant/createSchema").param("ids", "t1"), post("/saas/tenant/dropSchema").param("ids", "t1"));
		assertEquals(0, count("SELECT COUNT(*) FROM IBPS_SAAS_TENANT_SCHEMA WHERE TENANT_ID_ = ?", "none"));
	}

	@Test
	void schemaProviderCreatesAndDropsSchemas() throws Exception {
		createThenDrop("t2", json("/saas/tenant/schema/createSchema", "{\"tenantId\":\"t2\"}"), json("/saas/tenant/schema/dropSchema", "{\"tenantId\":\"t2\"}"));
	}

	@Test
	void findTenantSchemaGivesOneWaitingRowPerProvider() throws Exception {
		DocumentContext result = call(json("/saas/tenant/schema/findTenantSchema", "{\"parameters\":{\"tenantId\":\"t\"}}"));
		// With no saved rows, the lookup lists one waiting entry per provider, in this order.
		assertEquals(List.of("ibps-platform-provider", "ibps-bpmn-provider"), result.read("$.data[*].providerId"));
		assertEquals(List.of("wait", "wait"), result.read("$.data[*].schemaStatus"));
		// A missing tenantId gives this message verbatim.
		assertEquals("The paramter 'tenantId' is null!", call(json("/saas/tenant/schema/findTenantSchema", "{}")).read("$.cause"));
	}

	@Test
	void saveQueryGetAndRemoveRecords() throws Exception {
		String po = "{\"id\":\"%s\",\"tenantId\":\"%s\",\"providerId\":\"p\",\"dsAlias\":\"%s\",\"schemaStatus\":\"wait\"}";
		// An empty id inserts a new row with alias A. Id s2 is inserted with B, and the next save
		// with the same id overwrites it with C.
		call(json("/saas/tenant/schema/save", String.format(po, "", "t", "A")));
		call(json("/saas/tenant/schema/save", String.format(po, "s2", "u", "B")));
		call(json("/saas/tenant/schema/save", String.format(po, "s2", "u", "C")));
		// The filter on TENANT_ID_ u finds s2 exactly once, showing that the second save updated
		// the row.
		DocumentContext page = call(json("/saas/tenant/schema/query", "{\"parameters\":{\"TENANT_ID_\":\"u\"}}"));
		assertEquals(List.of("s2"), page.read("$.data.dataResult[*].id"));
		assertEquals(1, (int) page.read("$.data.pageResult.totalCount"));
		assertEquals("C", call(get("/saas/tenant/schema/get").param("id", "s2")).read("$.data.dsAlias"));
		call(post("/saas/tenant/schema/remove").param("ids", "s2"));
		// Removing s2 leaves only the row saved with alias A.
		assertEquals(List.of("A"), jdbc.queryForList("SELECT DS_ALIAS_ FROM IBPS_SAAS_TENANT_SCHEMA", String.class));
	}
}
