/*
 * Administrator contact details, kept in the tenant's ADMIN_USER_ JSON column.
 */
package com.lc.ibps.saas.persistence.entity;

import lombok.Data;

/**
 * 租户管理员
 */
@Data
public class SaasTenantAdminPo {
	private String phone;
}
