/*
 * Static helpers over collections: grouping elements by a computed key, turning raw query rows
 * into key-to-value maps, and mapping elements through a callback that also receives each
 * element's position.
 */
package com.dordabex.commons.util;

import com.dordabex.commons.util.callback.Function;
import com.dordabex.commons.util.callback.IFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Collections {
	public static <E, K> Map<K, List<E>> groupBy(Collection<E> elements, Function<E, K> keyGenerator) {
		Map<K, List<E>> ret = new HashMap<K, List<E>>();
		for(E element: elements) {
			// Elements with equal keys share one list in iteration order; a null key is accepted
			// because HashMap allows it.
			K key = keyGenerator.apply(element);
			List<E> value = ret.get(key);
			if(value == null){
				value = new ArrayList<E>();
				ret.put(key, value);
			}
			value.add(element);
		}
		return ret;
	}
	
	/**
	 *原生的SQL查询的返回结果List<Object[]> 转换成 List<Map>对象，方便对应SQL语法的列名，把值设置进去，方便进行填充操作
	 * @param list List<?>原生的查询的结果
	 * @param keys String[]  字段名称列表，自定义
	 * @return  List<Map<String, Object>> 
	 * 
	 */
	public static List<Map<String,Object>> covert2MapList(List<?> list, String[] keys) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		for (Object obj : list) {
			// A row that is not exactly an Object[] is wrapped as a one-element array, so
			// single-column results go through the same conversion.
			Object[] values = obj.getClass().equals(Object[].class) ? (Object[]) obj : new Object[] { obj };
			Map<String, Object> map = Arrays.convert2Map(keys, values);
			res.add(map);
		}
		return res;
	}

	public static <I, O> List<O> collect(Collection<I> objs, IFunction<I, O> callback) {
		List<O> ret = new ArrayList<O>(objs.size());
		int i = 0;
		for(I obj: objs) {
			// The index passed is the element's zero-based position in iteration order.
			ret.add(callback.apply(obj, i));
			i++;
		}
		return ret;
	}
}
