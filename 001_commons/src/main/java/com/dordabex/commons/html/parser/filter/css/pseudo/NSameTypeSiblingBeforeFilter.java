package com.dordabex.commons.html.parser.filter.css.pseudo;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;

/**
 * Labels a node matching if exactly n of its previous siblings have the same
 * tag name.
 *
 */
public class NSameTypeSiblingBeforeFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;
    private int n;
    public NSameTypeSiblingBeforeFilter(int n)
    {
	this.n = n;
    }
    public boolean accept(Node node)
    {
	Node parent = node.getParent();
	int pre = 0;
	// With no parent the loop is skipped, so only n == 0 matches.
	Node sibling = parent != null ? parent.getChildren().elementAt(0) : node;
	int i = 0;
	while (sibling != node) {
	    // Same-name tags from the first child up to node are counted. Exceeding n ends the scan
	    // early with false. A node that is not a tag has no name, so nothing counts.
	    if (sibling instanceof Tag && node instanceof Tag && ((Tag)node).getTagName().equals(((Tag)sibling).getTagName())) {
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
