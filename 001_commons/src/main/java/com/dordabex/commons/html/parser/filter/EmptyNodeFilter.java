/*
 * Accepts a node whose plain text consists only of characters from additional, or only of
 * whitespace when additional is null; stripping from the start is enough, because the result is
 * empty exactly then.
 */
package com.dordabex.commons.html.parser.filter;

import org.apache.commons.lang.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;

public class EmptyNodeFilter implements NodeFilter{

	private static final long serialVersionUID = 1L;

	private String additional;

	public EmptyNodeFilter() {

	}

	public EmptyNodeFilter(String additional) {
		this.additional = additional;
	}

	@Override
	public boolean accept(Node node) {
		String str = node.toPlainTextString();
		str =StringUtils.stripStart(str, additional);
		return str.isEmpty();
	}

}
