/*
 * Finds the provider-list implementation through java.util.ServiceLoader. The first implementation
 * registered under META-INF/services is used, and a BaseException is thrown when none is
 * registered. Each call starts a fresh lookup, so instances are not cached.
 */
package com.lc.ibps.base.db.tenant.utils;

import java.util.ServiceLoader;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.tenant.spi.SpiTenantProviderService;

public class TenantUtil {

	public static class SpiTenantProviderUtil {

		public static SpiTenantProviderService load() {
			return ServiceLoader.load(SpiTenantProviderService.class).findFirst().orElseThrow(() -> new BaseException("未找到租户服务提供者实现"));
		}
	}
}
