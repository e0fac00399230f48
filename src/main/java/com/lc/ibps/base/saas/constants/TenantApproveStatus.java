/*
 * Tenant approval states: getValue gives the lowercase text stored in APPROVE_STATUS_, while
 * valueOf accepts the constant name.
 */
package com.lc.ibps.base.saas.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 租户审核状态
 */
@Getter
@AllArgsConstructor
public enum TenantApproveStatus {
	WAIT("wait"),
	PASSED("passed"),
	REFUSED("refused");

	private final String value;
}
