/*
 * Response envelope: state defaults to 200, and error details go into message and cause.
 */
package com.lc.ibps.cloud.entity;

import lombok.Data;

@Data
public class APIResult<T> {
	private int state = 200;
	private String message;
	private T data;
	private String cause;
}
