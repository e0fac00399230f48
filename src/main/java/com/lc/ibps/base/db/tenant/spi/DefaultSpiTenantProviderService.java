/*
 * Default provider source: each configured id becomes a one-entry map under the key providerId,
 * which is the shape TenantSchemaUtil reads.
 */
package com.lc.ibps.base.db.tenant.spi;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * 从配置 ibps.tenant.providers（逗号分隔）读取服务
 */
public class DefaultSpiTenantProviderService implements SpiTenantProviderService {

	@Override
	public List<Map<String, String>> loadProviders() {
		// Example: " a, ,b" yields [{providerId=a}, {providerId=b}], because entries are trimmed
		// and blanks dropped; a missing property (default "") gives an empty list.
		return Arrays.stream(AppUtil.getProperty("ibps.tenant.providers", "").split(",")).map(String::trim)
				.filter(id -> !id.isEmpty()).map(id -> Map.of("providerId", id)).collect(Collectors.toList());
	}
}
