/*
 * Saves one tenant-schema record, assigning a generated id first when it has none; the
 * repository's merge then inserts a new row or replaces the row with that id. As with tenants,
 * instances from newInstance() hold a null po.
 */
package com.lc.ibps.saas.domain;

import cn.hutool.core.util.StrUtil;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class SaasTenantSchema {
	private final SaasTenantSchemaRepository repository;
	private final SaasTenantSchemaPo po;

	public void save() {
		if (StrUtil.isEmpty(po.getId())) {
			po.setId(UniqueIdUtil.getId());
		}
		repository.save(po);
	}

	public void deleteByIds(String[] ids) {
		repository.deleteByIds(ids);
	}
}
