/*
 * A Jackson mapper that writes dates as text, not as numeric timestamps, because it turns off
 * WRITE_DATES_AS_TIMESTAMPS in its constructor.
 */
package com.dordabex.commons.web.mvc.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class RideaObjectMapper extends ObjectMapper {
	private static final long serialVersionUID = 1L;

	public RideaObjectMapper() {
		configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
	}

}
