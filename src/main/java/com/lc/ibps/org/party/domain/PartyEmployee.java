/*
 * Records tenant membership rows in IBPS_PARTY_TENANT_USER through the JdbcTemplate it is built
 * with.
 */
package com.lc.ibps.org.party.domain;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.org.party.persistence.vo.TenantUserRelationVo;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PartyEmployee {
	private final JdbcTemplate jdbcTemplate;

	/**
	 * 保存租户与用户的关联，已有则不变
	 */
	public void saveUserRelation(TenantUserRelationVo vo) {
		// MERGE ... KEY on both columns matches an existing pair instead of inserting it again, so
		// repeated calls leave a single row.
		jdbcTemplate.update("MERGE INTO IBPS_PARTY_TENANT_USER KEY(TENANT_ID_, USER_ID_) VALUES(?, ?)", vo.getTenantId(), vo.getUserId());
	}
}
