/*
 * JSON conversion through one shared ObjectMapper that ignores unknown properties while reading,
 * so extra JSON fields do not fail deserialization. Each method rethrows Jackson's checked
 * exceptions unchecked through @SneakyThrows.
 */
package com.lc.ibps.base.core.util;

import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@SneakyThrows
	public static String toJsonString(Object o) {
		return MAPPER.writeValueAsString(o);
	}

	@SneakyThrows
	public static <T> T getDTO(String json, Class<T> type) {
		return MAPPER.readValue(json, type);
	}

	@SneakyThrows
	public static <T> List<T> getDTOList(String json, Class<T> type) {
		// Builds a List-of-type collection type, so the elements come back as the given class
		// rather than as generic maps.
		return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
	}
}
