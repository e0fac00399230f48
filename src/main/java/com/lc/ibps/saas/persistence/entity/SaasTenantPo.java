/*
 * Tenant row: ids, name and the two status texts, mapped from IBPS_SAAS_TENANT columns by
 * BaseRepository's name matching.
 */
package com.lc.ibps.saas.persistence.entity;

import lombok.Data;

@Data
public class SaasTenantPo {
	private String id;
	private String parentId;
	private String name;
	private String approveStatus;
	private String schemaStatus;
	/** 租户管理员，以JSON保存 */
	private SaasTenantAdminPo adminUser;
	/** 注册验证码，不保存 */
	private String validCode;
}
