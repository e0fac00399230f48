/*
 * Tenant id and user id pair, saved as one membership row.
 */
package com.lc.ibps.org.party.persistence.vo;

import lombok.Data;

@Data
public class TenantUserRelationVo {
	private String tenantId;
	private String userId;
}
