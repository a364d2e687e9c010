package com.dordabex.commons.html.parser.filter.css.pseudo;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;

/**
 * Labels a node matching if exactly n of its previous siblings are accepted
 * by the core filter.
 *
 */
public class NSiblingBeforeFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;
    private NodeFilter core;
    private int n;
    
    public NSiblingBeforeFilter(int n, NodeFilter core)
    {
	this.n = n;
	this.core = core;
    }
   public boolean accept(Node node)
    {
	Node parent = node.getParent();
	int pre = 0;
	// Scans from the first child up to node, and every sibling, tag or not, goes to core. With no
	// parent, only n == 0 matches.
	Node sibling = parent != null ? parent.getChildren().elementAt(0) : node;
	int i = 0;
	while (sibling != node) {
	    if (core.accept(sibling)) {
		pre ++;
		if (pre > n)
		    return false;
	    }
	    sibling = parent.getChildren().elementAt(++i);
	}
	if (pre == n)
	    return true;
	return false;
    }
}
