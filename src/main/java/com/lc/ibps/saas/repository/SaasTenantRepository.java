/*
 * Tenant table access on IBPS_SAAS_TENANT. Inserts and name/parent edits have their own SQL here,
 * while status columns change through BaseRepository.update by column name. Reads go through the
 * inherited mapper, which parses ADMIN_USER_ back from JSON.
 */
package com.lc.ibps.saas.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

@Repository
public class SaasTenantRepository extends BaseRepository<SaasTenantPo> {

	public SaasTenantRepository() {
		super("IBPS_SAAS_TENANT", SaasTenantPo.class);
	}

	/**
	 * 某个父的子租户，type 不为空时只取该空间状态的
	 */
	public List<SaasTenantPo> findChildrens(String parentId, String type) {
		// A null type returns every child, whatever its schema status.
		return type == null ? find("PARENT_ID_ = ?", parentId) : find("PARENT_ID_ = ? AND SCHEMA_STATUS_ = ?", parentId, type);
	}

	public List<SaasTenantPo> findAllPassed() {
		// Only tenants that are both approved and have their schemas created are returned.
		return find("APPROVE_STATUS_ = ? AND SCHEMA_STATUS_ = ?", TenantApproveStatus.PASSED.getValue(), TenantSchemaStatus.CREATED.getValue());
	}

	public void create(SaasTenantPo po) {
		// adminUser is stored as JSON, and a null admin becomes the text "null", which reads back
		// as null. validCode is not written.
		jdbcTemplate.update("INSERT INTO IBPS_SAAS_TENANT(ID_, PARENT_ID_, NAME_, APPROVE_STATUS_, SCHEMA_STATUS_, ADMIN_USER_) VALUES(?, ?, ?, ?, ?, ?)",
				po.getId(), po.getParentId(), po.getName(), po.getApproveStatus(), po.getSchemaStatus(), JacksonUtil.toJsonString(po.getAdminUser()));
	}

	public void update(SaasTenantPo po) {
		// The status and admin columns are left untouched.
		jdbcTemplate.update("UPDATE IBPS_SAAS_TENANT SET NAME_ = ?, PARENT_ID_ = ? WHERE ID_ = ?", po.getName(), po.getParentId(), po.getId());
	}

	public SaasTenant newInstance(SaasTenantPo po) {
		return new SaasTenant(this, po);
	}

	public SaasTenant newInstance() {
		// The returned SaasTenant has a null po, so it is usable only for batch approval and
		// deletion.
		return newInstance(null);
	}
}
