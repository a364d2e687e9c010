/*
 * Helpers for String-keyed maps. build makes a HashMap from alternating key and value arguments.
 * The other methods put or remove entries only under a condition, or read an entry with a default.
 */
package com.dordabex.commons.util;

import com.dordabex.commons.exception.BusinessException;
import com.dordabex.commons.exception.DevException;

import java.util.HashMap;
import java.util.Map;

public class Maps {
	public static Map<String, Object> build(Object... keyAndValues) {
		// An odd count fails, e.g. ("a", 1, "b") has length 3; otherwise pair i is read from
		// indexes 2i and 2i+1.
		DevException.assertEqual(keyAndValues.length % 2, 0, "the number of keyAndValues should be even! but is[", keyAndValues.length, "]");
		int size = keyAndValues.length / 2;
		Map<String, Object> ret = new HashMap<String, Object>(size);
		for(int i = 0; i < size; i++) {
			Object key = keyAndValues[i * 2];
			Object value = keyAndValues[i * 2 + 1];
			BusinessException.assertEqual(key != null, true, "object (index [", i * 2, "]) should not be null as a key.");
			// Keys are stored by toString, so of two keys with the same text, the later one wins.
			ret.put(key.toString(), value);
		}
		return ret;
	}

	public static Object putIf(Map<String, Object> map, String key, Object value) {
		// Puts only when both key and value are non-null, and returns the previous value or null.
		return putIf(map, key, value, key != null && value != null);
	}

	public static Object putIf(Map<String, Object> map, String key, Object value, boolean b){
		return b ? map.put(key, value) : null;
	}

	public static void remove(Map<String, Object> map, String ... keys){
		for(String key : keys){
			map.remove(key);
		}
	}

	public static void removeIf(Map<String, Object> map, boolean confirm, String ... keys){
		if(confirm){
			remove(map, keys);
		}
	}

	public static <K, V> V get(final Map<K, Object> map, K key, V defaultValue){
		@SuppressWarnings("unchecked") V value = (V) map.get(key);
		// A key mapped to null is treated like a missing key and gets the default.
		if(value == null){
			value = defaultValue;
		}
		return value;
	}


}
