/*
 * Lets code outside Spring beans read configuration. Spring calls setEnvironment when it creates
 * this component, and that call stores the Environment in the static field that getProperty reads.
 * A call to getProperty before that meets a null field and throws NullPointerException.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class AppUtil implements EnvironmentAware {
	private static Environment environment;

	@Override
	public void setEnvironment(Environment env) {
		environment = env;
	}

	public static String getProperty(String key, String defaultValue) {
		return environment.getProperty(key, defaultValue);
	}
}
