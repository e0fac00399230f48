/*
 * Tenant and per-provider schema states: getValue gives the lowercase text stored in the
 * SCHEMA_STATUS_ columns.
 */
package com.lc.ibps.base.saas.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 租户空间状态
 */
@Getter
@AllArgsConstructor
public enum TenantSchemaStatus {
	WAIT("wait"),
	CREATED("created"),
	FAILED("failed");

	private final String value;
}
