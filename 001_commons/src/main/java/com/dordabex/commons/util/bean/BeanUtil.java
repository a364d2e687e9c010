/*
 * Treats a class as simple when it is Number, String, Boolean or a subtype; primitive classes such
 * as int.class are not.
 */
package com.dordabex.commons.util.bean;

public class BeanUtil {
	private static final Class<?>[] SIMPLE_CLASSES = new Class<?>[] {
			Number.class, String.class, Boolean.class };

	public static boolean isSimpleClass(Class<?> testClass) {
		for (Class<?> clazz : SIMPLE_CLASSES) {
			if (clazz.isAssignableFrom(testClass)) {
				return true;
			}
		}
		return false;
	}

}
