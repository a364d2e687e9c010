/*
 * Two-argument consumer whose second argument is an Integer index.
 */
package com.dordabex.commons.util.callback;

public interface IConsumer<I> extends BiConsumer<I, Integer> {

}
