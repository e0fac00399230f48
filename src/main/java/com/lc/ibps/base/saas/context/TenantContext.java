/*
 * Reads the current tenant's role and membership from request headers through ContextUtil. Every
 * check therefore answers false or null when no servlet request is bound to the thread, for
 * example on the schema worker thread. The checks compare exact strings, so "TRUE" does not count
 * as true. A per-thread flag records whether tenant filtering is skipped.
 */
package com.lc.ibps.base.saas.context;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.web.context.ContextUtil;

/**
 * 当前登录用户的租户。替代品：由请求头代替认证(OAuth)服务器的登录信息：
 * X-Tenant-Id 当前租户(-999 为平台)，X-Tenant-Admin: true 为租户管理员，X-Tenants 用户所属租户的JSON数组。
 */
public class TenantContext {
	private static final ThreadLocal<Boolean> IGNORE = new ThreadLocal<>();

	public static boolean isPortalUser() {
		return "-999".equals(ContextUtil.getHeader("X-Tenant-Id"));
	}

	public static boolean isTenantAdmin() {
		return "true".equals(ContextUtil.getHeader("X-Tenant-Admin"));
	}

	public static Object getTenants() {
		String tenants = ContextUtil.getHeader("X-Tenants");
		// The header JSON is parsed into Jackson's generic form, so a JSON array comes back as a
		// List, and a malformed header throws an unchecked exception from JacksonUtil.
		return tenants == null ? null : JacksonUtil.getDTO(tenants, Object.class);
	}

	/**
	 * 忽略租户过滤
	 */
	public static void ignore() {
		IGNORE.set(true);
	}

	/**
	 * Thread pools reuse threads, so each ignore() needs a matching clearIgnore(); otherwise the
	 * flag carries over into later work on that thread.
	 */
	public static void clearIgnore() {
		IGNORE.remove();
	}
}
