/*
 * One row per tenant and provider, tracking whether that provider's schema was created.
 */
package com.lc.ibps.saas.persistence.entity;

import lombok.Data;

@Data
public class SaasTenantSchemaPo {
	private String id;
	private String tenantId;
	private String providerId;
	/** 为该租户和服务建的数据库空间名 */
	private String dsAlias;
	private String schemaStatus;
}
