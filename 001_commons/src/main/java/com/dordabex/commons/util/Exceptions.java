/*
 * Walks a throwable and then its cause chain, returning the first one that is an instance of any
 * given class; it returns null when none matches or when the start is null.
 */
package com.dordabex.commons.util;

public class Exceptions {
	public static <T extends Throwable> T findExceptionOf(Throwable t, Class<T> clazz) {
		if(t == null){
			return null;
		}else{
			return (T) findExceptionOf(t, new Class[] {clazz});
		}
	}

	public static Throwable findExceptionOf(Throwable t, Class<?> ... classes){
		if(t == null){
			return null;
		}else{
			for(Class<?> clazz: classes){
				if(clazz.isInstance(t)){
					return t;
				}
			}
			Throwable cause = findExceptionOf(t.getCause(), classes);
			if(cause != null){
				return cause;
			}
		}
		return null;
	}
}
