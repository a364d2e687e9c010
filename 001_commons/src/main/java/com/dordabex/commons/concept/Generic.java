package com.dordabex.commons.concept;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Modifier;

/**
 * Type-inference helpers. Each T is inferred from the caller's assignment target.
 */
public class Generic {

	/**
	 * return type convenience method
	 *
	 * @param obj the arguments
	 * @return the single argument itself, otherwise the whole argument array
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAnyType(Object...obj) {
		// T is erased, so these casts check nothing. A wrong T surfaces as ClassCastException at
		// the caller's assignment, outside this catch.
		try {
			// With exactly one argument that argument is returned. Otherwise the array itself is
			// returned, which is null when a null array is passed.
			if(obj == null || obj.length != 1){
				return (T)obj;
			}
			return (T)obj[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Always returns null. The inferred T only fixes the static type at the call site.
	 */
	public <T extends XClass> T getAnySubTypeOfXClass(){
		return null;
	}

	public <T extends AInterface> T getAnySubTypeOfAInterface(){
		return null;
	}

	/**
	 * creates an instance of a concrete class, null for interfaces and abstract classes
	 */
	public <T> T getAnyType(Class<T> c) {
		// Interfaces and abstract classes give null. A null class throws NullPointerException
		// here.
		if (c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
			return null;
		}
		try {
			// Needs an accessible no-arg constructor. A failure is printed and null is returned.
			return c.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	public <T extends AInterface> T getAnySubTypeOfAInterface(Class<T> c){
		return getAnyType(c);
	}


	public static class XClass {

	}
	public interface YInterface {

	}

	public static class XSubClass extends XClass {

	}

	public interface AInterface {

	}

	@Target({ElementType.METHOD})
	@Retention(RetentionPolicy.SOURCE)
	public static @interface AnyType {}

}
