/*
 * Renders an object graph as an indented text tree. The public obj2String starts at depth zero
 * with a fresh buffer. The private overload appends to that shared buffer and recurses into map
 * values and list or array elements, indenting each nested level two more spaces after a "|__"
 * branch. Null and simple values print on one line. Any other object prints its class name
 * followed by its getters' toString values, without recursing further.
 */
package com.dordabex.commons.util.text.report;

import com.dordabex.commons.util.bean.BeanUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class ObjectViewer {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String obj2String(Object obj, int deep, StringBuffer sb) {
		if (obj == null || BeanUtil.isSimpleClass(obj.getClass())) {
			sb.append(obj);
			sb.append("\r\n");
		} else if (obj instanceof Map) {
			sb.append("[Map]\r\n");

			Map map = (Map) obj;

			for (Object key : map.keySet()) {
				appendItemBranch(sb, deep);
				sb.append(key);
				sb.append(":");
				Object value = map.get(key);
				obj2String(value, deep + 1, sb);
			}
		} else if (obj instanceof List || obj instanceof Object[]) {
			int size = obj instanceof List ? ((List) obj).size()
					: ((Object[]) obj).length;

			sb.append("[List:" + size + "]\r\n");
			for (int i = 0; i < size; i++) {
				appendItemBranch(sb, deep);
				sb.append("[" + i + "]");
				sb.append(":");

				Object value = obj instanceof List ? ((List) obj).get(i)
						: ((Object[]) obj)[i];
				obj2String(value, deep + 1, sb);
			}
		} else {
			sb.append(obj.getClass().getName());
			sb.append("\r\n");

			Method[] methods = obj.getClass().getMethods();

			for (Method method : methods) {
				String name = method.getName();
				Class<?> returnType = method.getReturnType();

				// Keeps getX methods other than getClass, and isX methods returning primitive
				// boolean; an isX returning Boolean is skipped.
				if ((!name.startsWith("get") || name.equals("getClass"))
						&& !(name.startsWith("is") && returnType
								.equals(Boolean.TYPE))) {
					continue;
				}
				if (method.getParameterTypes().length != 0) {
					continue;
				}

				String value = null;
				try {
					Object result = method.invoke(obj);
					if (result != null) {
						value = result.toString();
					}
				} catch (Exception e) {
					// A getter that throws shows this marker instead of aborting the whole dump.
					value = "x!!fetch error!";
				}

				appendItemBranch(sb, deep);
				sb.append(name + ":" + value);
				sb.append("\r\n");
			}
		}

		return sb.toString();
	}

	private void appendItemBranch(StringBuffer sb, int deep) {
		for (int i = 0; i < deep; i++) {
			sb.append("  ");
		}
		sb.append("|");
		sb.append("__");
	}

	public String obj2String(Object obj) {
		return obj2String(obj, 0, new StringBuffer());
	}

}
