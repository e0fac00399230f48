/*
 * Exposes the Spring-injected StringRedisTemplate through a static field so that static code can
 * reach Redis.
 */
package com.lc.ibps.cloud.redis.utils;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisUtil {
	/**
	 * Stays null until Spring builds this component.
	 */
	public static StringRedisTemplate redisTemplateString;

	public RedisUtil(StringRedisTemplate template) {
		redisTemplateString = template;
	}
}
