/*
 * Exercises the tenant REST endpoints end to end. It covers saving, registering against a
 * verification code held in Redis, approval, and paged queries for super and tenant
 * administrators. It also covers lookup, removal and user relations. Each test seeds rows directly
 * or through a request, calls an endpoint, and checks either the JSON reply or the table contents.
 */
package com.lc.ibps.saas.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

import com.jayway.jsonpath.DocumentContext;

class SaasTenantProviderTest extends ProviderTest {
	/**
	 * This template plants the verification code that registration reads.
	 */
	@Autowired
	StringRedisTemplate redis;

	@Test
	void saveInsertsWaitingTenantThenUpdatesNameAndParent() throws Exception {
		// A save without an id inserts a new tenant. Its generated id is found by both statuses
		// being wait, which is unique because clean emptied the table.
		call(json("/saas/tenant/save", "{\"name\":\"甲\"}"));
		String id = jdbc.queryForObject("SELECT ID_ FROM IBPS_SAAS_TENANT WHERE APPROVE_STATUS_ = 'wait' AND SCHEMA_STATUS_ = 'wait'", String.class);
		// Saving again with that id updates the row in place instead of inserting a second one.
		call(json("/saas/tenant/save", "{\"id\":\"" + id + "\",\"name\":\"乙\",\"parentId\":\"p\"}"));
		assertEquals("乙", column("NAME_", id));
		assertEquals("p", column("PARENT_ID_", id));
	}

	@Test
	void registerNeedsTheCodeTheOauthServerKeptInRedis() throws Exception {
		// The key is the provider prefix, register_mobile and the phone number; the stored code
		// has mixed case.
		redis.opsForValue().set("ibps-oauthserver-provider:register_mobile:139", "AbC1");
		String body = "{\"name\":\"甲\",\"adminUser\":{\"phone\":\"%s\"},\"validCode\":\"%s\"}";
		// A wrong code for the right phone yields the incorrect-code cause.
		assertEquals("验证码不正确", call(json("/saas/tenant/register", String.format(body, "139", "x"))).read("$.cause"));
		// Phone 138 has no stored key, so this yields the expired-or-mismatched cause. The later
		// success with lowercase abc1 on 139 shows the comparison ignores case.
		assertEquals("验证码已过期或手机号码与验证码手机不匹配", call(json("/saas/tenant/register", String.format(body, "138", "abc1"))).read("$.cause"));
		// Neither failed attempt may leave a tenant row behind.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_SAAS_TENANT", Integer.class));
		assertEquals(200, (int) call(json("/saas/tenant/register", String.format(body, "139", "abc1"))).read("$.state"));
		// A registered tenant awaits approval, and ADMIN_USER_ holds text containing the admin's
		// phone.
		assertEquals("wait", jdbc.queryForObject("SELECT APPROVE_STATUS_ FROM IBPS_SAAS_TENANT WHERE ADMIN_USER_ LIKE '%139%'", String.class));
	}

	@Test
	void createFromApiInsertsPassedTenant() throws Exception {
		call(json("/saas/tenant/createFromApi", "{\"name\":\"甲\"}"));
		// Unlike save and register, creation through the API is stored as already passed.
		assertEquals("passed", jdbc.queryForObject("SELECT APPROVE_STATUS_ FROM IBPS_SAAS_TENANT WHERE NAME_ = '甲'", String.class));
	}

	@Test
	void approveAndApproveBatchSetTheStatus() throws Exception {
		tenant("a", null, "wait", "wait");
		tenant("b", null, "wait", "wait");
		// A single approve takes the status from the JSON body.
		call(json("/saas/tenant/approve", "{\"id\":\"a\",\"approveStatus\":\"passed\"}"));
		assertEquals("passed", column("APPROVE_STATUS_", "a"));
		// An unrecognised status such as OK comes back named in the cause message.
		assertTrue(call(post("/saas/tenant/approveBatch").param("approveStatus", "OK").param("ids", "a", "b")).read("$.cause").toString().contains("OK"));
		// REFUSED is stored as lowercase refused for every listed id.
		call(post("/saas/tenant/approveBatch").param("approveStatus", "REFUSED").param("ids", "a", "b"));
		assertEquals("refused", column("APPROVE_STATUS_", "a"));
		assertEquals("refused", column("APPROVE_STATUS_", "b"));
	}

	@Test
	void superAdministratorQueriesPassedOrWaitingTenants() throws Exception {
		tenant("a", null, "passed", "wait");
		tenant("b", null, "passed", "wait");
		tenant("c", null, "passed", "wait");
		tenant("d", null, "refused", "wait");
		// The query counts only the three passed tenants, so page 2 of size 2 holds just c, and
		// the refused d is left out.
		DocumentContext page = call(json("/saas/tenant/query", "{\"requestPage\":{\"pageNo\":2,\"pageSize\":2}}"), SUPER);
		assertEquals(List.of("c"), page.read("$.data.dataResult[*].id"));
		assertEquals(3, (int) page.read("$.data.pageResult.totalCount"));
		// Parameter keys are column names; NAME_ matches the seeded name exactly.
		assertEquals(List.of("b"), call(json("/saas/tenant/query", "{\"parameters\":{\"NAME_\":\"租户b\"}}"), SUPER).read("$.data.dataResult[*].id"));
		// queryWait returns the one tenant that is not passed, here the refused d.
		assertEquals(List.of("d"), call(json("/saas/tenant/queryWait", "{}"), SUPER).read("$.data.dataResult[*].id"));
		// A key that is not a plain column name is rejected, and the key is echoed in the cause.
		assertEquals("非法的查询字段：1=1 OR NAME_", call(json("/saas/tenant/query", "{\"parameters\":{\"1=1 OR NAME_\":\"x\"}}"), SUPER).read("$.cause"));
		// Without the super headers, the same query returns no data.
		assertNull(call(json("/saas/tenant/query", "{}")).read("$.data"));
	}

	@Test
	void tenantAdministratorSeesHisTenantsAndTheirChildren() throws Exception {
		tenant("p", null, "passed", "created");
		tenant("c1", "p", "passed", "created");
		tenant("c2", "p", "passed", "created");
		tenant("c3", "p", "passed", "wait");
		// X-Tenants is a JSON list of the administrator's tenants, here -999 and p. The results
		// hold p and its children.
		String[] admin = { "X-Tenant-Admin", "true", "X-Tenants", "[{\"id\":\"-999\"},{\"id\":\"p\",\"name\":\"P\"}]" };
		String page = "{\"requestPage\":{\"pageNo\":1,\"pageSize\":3}}";
		// Both endpoints must give the same answer for the same administrator.
		for (String url : new String[] { "/saas/tenant/query", "/saas/tenant/queryTenant" }) {
			DocumentContext result = call(json(url, page), admin);
			// The first page of 3 is p, c1, c2. The total of 4 also counts c3, so a waiting schema
			// does not filter this list.
			assertEquals(List.of("p", "c1", "c2"), result.read("$.data.dataResult[*].id"));
			assertEquals(4, (int) result.read("$.data.pageResult.totalCount"));
		}
		// With sourceTenantId c1, the result leaves out c1 itself and also c3, whose schema is
		// still wait, returning p and c2.
		assertEquals(List.of("p", "c2"), call(json("/saas/tenant/findTenant", "{\"parameters\":{\"sourceTenantId\":\"c1\"}}"), admin).read("$.data[*].id"));
	}

	@Test
	void getAndFindAllPassed() throws Exception {
		tenant("a", null, "passed", "created");
		tenant("b", null, "passed", "wait");
		tenant("c", null, "wait", "created");
		// get returns a tenant even when its schema is not created.
		assertEquals("租户b", call(get("/saas/tenant/get").param("id", "b")).read("$.data.name"));
		// Only a has both passed approval and a created schema, and it alone is returned.
		assertEquals(List.of("a"), call(get("/saas/tenant/findAllPassed")).read("$.data[*].id"));
	}

	@Test
	void removeDeletesTenants() throws Exception {
		tenant("a", null, "wait", "wait");
		tenant("b", null, "wait", "wait");
		// Only the tenants named in ids are deleted; the others stay.
		call(post("/saas/tenant/remove").param("ids", "a"));
		assertEquals(List.of("b"), jdbc.queryForList("SELECT ID_ FROM IBPS_SAAS_TENANT", String.class));
	}

	@Test
	void saveUserRelationStoresThePairOnce() throws Exception {
		// Saving the same tenant-user pair twice must leave exactly one row.
		for (int i = 0; i < 2; i++) {
			call(json("/saas/tenant/saveUserRelation", "{\"tenantId\":\"t\",\"userId\":\"u\"}"));
		}
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_PARTY_TENANT_USER WHERE TENANT_ID_ = 't' AND USER_ID_ = 'u'", Integer.class));
	}
}
