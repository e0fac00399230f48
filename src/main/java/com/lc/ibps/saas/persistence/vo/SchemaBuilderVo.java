/*
 * Request body naming the tenant whose schemas are to be built or dropped.
 */
package com.lc.ibps.saas.persistence.vo;

import lombok.Data;

@Data
public class SchemaBuilderVo {
	private String tenantId;
}
