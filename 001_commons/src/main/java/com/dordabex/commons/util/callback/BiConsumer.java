/*
 * Callback taking an item and a second argument, returning nothing.
 */
package com.dordabex.commons.util.callback;

public interface BiConsumer<I, II> {
	void accept(I item, II index);
}
