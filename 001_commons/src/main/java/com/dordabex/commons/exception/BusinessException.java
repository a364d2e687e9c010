/*
 * Unchecked exception for business-rule failures; its assertEqual throws one whose message is
 * every tip object appended in order.
 */
package com.dordabex.commons.exception;

public class BusinessException extends RuntimeException{

	private static final long serialVersionUID = -1L;

	public BusinessException(String msg,Throwable cause) {
		super(msg, cause);
	}

	public BusinessException(String msg) {
		super(msg);
	}

	public static void assertEqual(Object v1,Object v2,Object ...errorTip) throws BusinessException{
		// Two nulls pass; null against a non-null value fails in either order.
		if((v1 == null && v2 != null) || (v1 != v2 && !v1.equals(v2))){
			StringBuffer sb = new StringBuffer();
			for(Object o : errorTip){
				sb.append(o);
			}
			throw new BusinessException(sb.toString());
		}
	}
}
