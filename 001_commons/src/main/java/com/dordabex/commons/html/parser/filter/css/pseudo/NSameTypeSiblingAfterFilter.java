package com.dordabex.commons.html.parser.filter.css.pseudo;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;

/**
 * Labels a node matching if exactly n of its following siblings have the same
 * tag name.
 *
 */
public class NSameTypeSiblingAfterFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;
    private int n;
    public NSameTypeSiblingAfterFilter(int n)
    {
	this.n = n;
    }
    public boolean accept(Node node)
    {
	Node parent = node.getParent();
	int after = 0;
	int i = 0;
	// With no parent, sibling starts as node and the loop is skipped, so only n == 0 matches.
	Node sibling = parent != null ? parent.getChildren().elementAt(i = parent.getChildren().size()-1) : node;
	while (sibling != node) {
	    // Same-name tags are counted from the last child back to node. Once the count exceeds n,
	    // the scan stops with false. A node that is not a tag has no name, so nothing counts.
	    if (sibling instanceof Tag && node instanceof Tag && ((Tag)node).getTagName().equals(((Tag)sibling).getTagName())) {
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
