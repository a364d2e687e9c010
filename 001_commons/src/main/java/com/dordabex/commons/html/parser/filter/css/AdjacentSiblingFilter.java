package com.dordabex.commons.html.parser.filter.css;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;
import org.htmlparser.util.NodeList;

/**
 * Labels a node matching if its previous sibling is a match, but only if it
 * is a tag.
 *
 */
public class AdjacentSiblingFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;
    private NodeFilter sibtest;
    
    public AdjacentSiblingFilter(NodeFilter n)
    {
	sibtest = n;
    }
    public boolean accept(Node node)
    {
	// Text nodes, comments and parentless nodes never match, because only a tag with a parent has
	// siblings to compare against.
	if (!(node instanceof Tag) || node.getParent() == null)
	    return false;
	NodeList nl = node.getParent().getChildren();
	boolean catchup = false;
	// The scan runs backwards from the last child. Once node is passed, the first earlier Tag
	// decides the result, and text in between is skipped.
	for (int i = nl.size()-1;i>=0;i--) {
	    Node sibling = nl.elementAt(i);
	    if (!catchup)
		catchup = sibling == node;
	    else if (sibling instanceof Tag)
		return sibtest.accept(sibling);
	}
	return false;
    }
}
