/*
 * Tenant operations over one SaasTenantPo and the repository. A new tenant always gets a fresh id,
 * schema status wait and an approval status set by the entry point: wait from save or register,
 * passed from createFromApi. Approval changes write only the APPROVE_STATUS_ column. Instances
 * from SaasTenantRepository.newInstance() carry a null po, so only doApproveBatch and deleteByIds
 * work on them; the other methods throw NullPointerException.
 */
package com.lc.ibps.saas.domain;

import cn.hutool.core.util.StrUtil;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class SaasTenant {
	private static final String APPROVE_STATUS = "APPROVE_STATUS_";
	private final SaasTenantRepository repository;
	private final SaasTenantPo po;

	/**
	 * 无id时新增（待审核），有id时更新名称和父租户
	 */
	public void save() {
		// A null or empty id means insert. Any other id is updated in place, and only the name and
		// parent change, so the status fields in po are ignored here.
		if (StrUtil.isEmpty(po.getId())) {
			create(TenantApproveStatus.WAIT);
		} else {
			repository.update(po);
		}
	}

	public void register() {
		create(TenantApproveStatus.WAIT);
	}

	/**
	 * 外部系统创建，无需审核
	 */
	public void createFromApi() {
		create(TenantApproveStatus.PASSED);
	}

	private void create(TenantApproveStatus approveStatus) {
		// Any id already in po is overwritten, so register and createFromApi always insert a new
		// row.
		po.setId(UniqueIdUtil.getId());
		po.setApproveStatus(approveStatus.getValue());
		po.setSchemaStatus(TenantSchemaStatus.WAIT.getValue());
		repository.create(po);
	}

	public void doApprove() {
		// Writes whatever approveStatus the po holds, without checking it against
		// TenantApproveStatus.
		repository.update(po.getId(), APPROVE_STATUS, po.getApproveStatus());
	}

	public void doApproveBatch(String approveStatus, String[] ids) {
		// approveStatus is the constant name, so "PASSED" is stored as "passed". An unknown name
		// throws IllegalArgumentException and a null one throws NullPointerException, both before
		// any row changes.
		String value = TenantApproveStatus.valueOf(approveStatus).getValue();
		for (String id : ids) {
			// One UPDATE runs per id; an id with no row changes nothing.
			repository.update(id, APPROVE_STATUS, value);
		}
	}

	public void deleteByIds(String[] ids) {
		repository.deleteByIds(ids);
	}
}
