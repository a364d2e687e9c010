/*
 * Accepts any node that is an instance of the given class or of a subclass, so Tag.class accepts
 * every tag; a null class is rejected at construction.
 */
package com.dordabex.commons.html.parser.filter;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;

public class NodeTypeFilter implements NodeFilter{

	private static final long serialVersionUID = 1L;
	private Class<? extends Node> clazz;

	public NodeTypeFilter(Class<? extends Node> clazz) {
		if(clazz == null){
			throw new IllegalArgumentException("The Type Cannot be null");
		}
		this.clazz = clazz;
	}

	@Override
	public boolean accept(Node node) {
		return clazz.isInstance(node);
	}

}
