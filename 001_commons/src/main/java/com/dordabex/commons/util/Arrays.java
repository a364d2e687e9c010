package com.dordabex.commons.util;

import java.util.HashMap;
import java.util.Map;

public class Arrays {
	/**
	 * Maps keys[i] to values[i]. A key with no value at its index maps to null, and values beyond
	 * the keys are left out.
	 */
	public static Map<String, Object> convert2Map(String[] keys, Object[] values) {
		Map<String, Object> ret = new HashMap<String, Object>(keys.length);
		for(int i = 0; i < keys.length; i++) {
			ret.put(keys[i], i < values.length ? values[i] : null);
		}
		return ret;
	}
}
