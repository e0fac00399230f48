/*
 * Builds Redis keys namespaced by spring.application.name: in an application named app,
 * getRedisKey("a", "b") gives "app:a:b", and a call with no parts gives "app:".
 */
package com.lc.ibps.cloud.redis.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import lombok.Getter;

@Getter
@Component
public class AppConfig {
	@Value("${spring.application.name}")
	private String id;

	public String getRedisKey(String... parts) {
		return id + ":" + String.join(":", parts);
	}
}
