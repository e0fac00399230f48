/*
 * Query request body: field-to-value parameters and an optional page.
 */
package com.lc.ibps.cloud.entity;

import java.util.Map;

import com.lc.ibps.api.base.page.Page;

import lombok.Data;

@Data
public class APIRequest {
	private Map<String, Object> parameters;
	private Page requestPage;
}
