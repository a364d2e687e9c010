package com.dordabex.commons.html.parser.filter.css;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;

/**
 * Accepts all nodes having an ancestor accepted by the parameter nodefilter.
 *
 */
public class HasAncestorFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;
    private NodeFilter atest;
    
    public HasAncestorFilter(NodeFilter n)
    {
	atest = n;
    }
    public boolean accept (Node n)
    {
	while (true) {
	    if (n == null)
		return false;
	    // The node itself is never tested. The first test is on its parent, and the walk stops
	    // only at a match or after the root.
	    n = n.getParent();
	    if (atest.accept(n))
		return true;
	}
    }
}
