/*
 * Answers identity questions from the headers of the servlet request that Spring's
 * RequestContextHolder binds to the current thread. getHeader is the access point that
 * TenantContext also uses. It returns null when no servlet request is bound, and isSuper is then
 * false.
 */
package com.lc.ibps.base.web.context;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前登录用户。替代品：认证(OAuth)服务器不在本服务内，由网关传来的请求头代替其登录信息：
 * X-Super: true 为超级管理员；另见 TenantContext。请求之外（如后台线程）均无。
 */
public class ContextUtil {

	public static boolean isSuper() {
		return "true".equals(getHeader("X-Super"));
	}

	public static String getHeader(String name) {
		return RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes ? attributes.getRequest().getHeader(name) : null;
	}
}
