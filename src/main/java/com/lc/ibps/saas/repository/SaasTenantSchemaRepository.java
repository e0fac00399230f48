/*
 * Per-tenant schema records in IBPS_SAAS_TENANT_SCHEMA, plus raw statement execution, which
 * TenantSchemaUtil uses for schema DDL.
 */
package com.lc.ibps.saas.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;

@Repository
public class SaasTenantSchemaRepository extends BaseRepository<SaasTenantSchemaPo> {

	public SaasTenantSchemaRepository() {
		super("IBPS_SAAS_TENANT_SCHEMA", SaasTenantSchemaPo.class);
	}

	public List<SaasTenantSchemaPo> findByTenantId(String tenantId) {
		return find("TENANT_ID_ = ?", tenantId);
	}

	/**
	 * 新增或更新
	 */
	public void save(SaasTenantSchemaPo po) {
		// MERGE keyed on ID_ inserts a new id and overwrites every column of an existing one, so
		// po must carry all of its fields, not only the changed ones.
		jdbcTemplate.update("MERGE INTO IBPS_SAAS_TENANT_SCHEMA(ID_, TENANT_ID_, PROVIDER_ID_, DS_ALIAS_, SCHEMA_STATUS_) KEY(ID_) VALUES(?, ?, ?, ?, ?)",
				po.getId(), po.getTenantId(), po.getProviderId(), po.getDsAlias(), po.getSchemaStatus());
	}

	public void execute(String sql) {
		// Runs the text as given, with no parameters.
		jdbcTemplate.execute(sql);
	}

	public SaasTenantSchema newInstance(SaasTenantSchemaPo po) {
		return new SaasTenantSchema(this, po);
	}

	public SaasTenantSchema newInstance() {
		// Null po, so a later SaasTenantSchema.save throws NullPointerException.
		return newInstance(null);
	}
}
