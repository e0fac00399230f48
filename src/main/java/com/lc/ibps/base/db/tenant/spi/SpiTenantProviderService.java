/*
 * Contract for the provider list; TenantSchemaUtil reads the providerId entry of each map.
 */
package com.lc.ibps.base.db.tenant.spi;

import java.util.List;
import java.util.Map;

/**
 * 需要为每个租户建空间的服务(providerId)
 */
public interface SpiTenantProviderService {

	List<Map<String, String>> loadProviders();
}
