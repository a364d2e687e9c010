package com.dordabex.commons.html.parser.filter.css;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;
import org.htmlparser.util.NodeList;

/**
 * Labels a node matching if one of its previous sibling is a match, but only if it
 * is a tag.
 *
 */
public class GeneralSiblingFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;
    private NodeFilter sibtest;
    
    public GeneralSiblingFilter(NodeFilter n)
    {
	sibtest = n;
    }
    public boolean accept(Node node)
    {
	// Only a tag with a parent can match.
	if (!(node instanceof Tag) || node.getParent() == null)
	    return false;
	NodeList nl = node.getParent().getChildren();
	boolean catchup = false;
	// Siblings after node are passed over. Then any earlier Tag accepted by sibtest is enough,
	// whatever lies between.
	for (int i = nl.size()-1;i>=0;i--) {
	    Node sibling = nl.elementAt(i);
	    if (!catchup)
		catchup = sibling == node;
	    else if (sibling instanceof Tag && sibtest.accept(sibling))
		return true;
	}
	return false;
    }
}
