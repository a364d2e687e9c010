/*
 * Unchecked exception whose message, from either constructor, is the caller's text wrapped in a
 * fixed prefix and square brackets; assertEqual throws it when two values differ, joining the tip
 * objects into that text.
 */
package com.dordabex.commons.exception;

public class DevException extends RuntimeException{

	private static final long serialVersionUID = -5012678073512456870L;
	public DevException(String extraMsg) {
		super(devErrorMsg(extraMsg));
	}

	public DevException(String extraMsg,Throwable cause) {
		super(devErrorMsg(extraMsg),cause);
	}

	private static String devErrorMsg(String extraMsg){
		StringBuilder sb = new StringBuilder("for dev:开发期异常[").append(extraMsg).append("]");
		return sb.toString();
	}

	public static void assertEqual(Object v1,Object v2,Object ...errorTip) throws DevException{
		if((v1 == null && v2 != null) || (v1 != v2 && !v1.equals(v2))){
			StringBuffer sb = new StringBuffer();
			for(Object o : errorTip){
				sb.append(o);
			}
			throw new DevException(sb.toString());
		}
	}

}
