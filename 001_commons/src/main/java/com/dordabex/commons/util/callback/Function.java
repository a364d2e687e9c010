/*
 * Callback mapping a single item to a result.
 */
package com.dordabex.commons.util.callback;

public interface Function<I, O> {
	O apply(I item);
}
