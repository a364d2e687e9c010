package com.dordabex.commons.html.parser.filter.css.pseudo;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;

/**
 * Labels a node matching if exactly n of its following siblings are accepted
 * by the core filter.
 *
 */
public class NSiblingAfterFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;
    private NodeFilter core;
    private int n;
    
    public NSiblingAfterFilter(int n, NodeFilter core)
    {
	this.n = n;
	this.core = core;
    }
    public boolean accept(Node node)
    {
	Node parent = node.getParent();
	int after = 0;
	int i = 0;
	// Counts siblings core accepts, from the last child back to node. Text nodes are offered to
	// core too. With no parent, only n == 0 matches.
	Node sibling = parent != null ? parent.getChildren().elementAt(i = parent.getChildren().size()-1) : node;
	while (sibling != node) {
	    if (core.accept(sibling)) {
		after ++;
		if (after > n)
		    return false;
	    }
	    sibling = parent.getChildren().elementAt(--i);
	}
	if (after == n)
	    return true;
	return false;
    }
}
