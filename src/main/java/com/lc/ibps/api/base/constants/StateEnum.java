/*
 * Result status codes, each pairing a numeric code with its display text, read through generated
 * getters.
 */
package com.lc.ibps.api.base.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 返回结果状态码
 */
@Getter
@AllArgsConstructor
public enum StateEnum {
	ERROR_SAAS_TENANT(6200001, "租户服务异常");

	private final int code;
	private final String text;
}
