package com.dordabex.commons.util;

/**
 * A value kept under a name, e.g. a title group and the columns collected for it.
 */
public class NamedValue<V> {
	private String name;
	private V value;

	public NamedValue(String name, V value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public V getValue() {
		return value;
	}
}
