/*
 * Callback mapping an item and a second argument to a result.
 */
package com.dordabex.commons.util.callback;

public interface BiFunction<I, J,O> {
	O apply(I item, J index);
}
