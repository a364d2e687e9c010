/*
 * Two-argument function whose second argument is the item's Integer position, as Pages.convert
 * passes it.
 */
package com.dordabex.commons.util.callback;

public interface IFunction<I, O> extends BiFunction<I, Integer, O> {
	O apply(I item, Integer index);
}
