package com.dordabex.commons.util.callback;

/**
 * a simple single-method callback interface.
 * 
 * eg. can be simply written as a lambda-expression in later java versions. {@link Function}, {@link BiFunction}, {@link IFunction},
 * {@link BiConsumer}, {@link IConsumer} as well.
 */
public interface Consumer<T> {
	/**
	 * Takes one item and returns nothing. Function is the variant that returns a result.
	 */
	void accept(T item);
}
