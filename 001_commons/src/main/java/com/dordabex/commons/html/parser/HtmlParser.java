/*
 * Parses an HTML string into a node list once and answers CSS-selector, sibling and text queries
 * against it. setHtml must run before the queries that use the stored nodes, since they read the
 * list it fills. Each selector query builds a new CssSelector and extracts the matching nodes,
 * either through whole subtrees or only at the given level; the sel0 forms take the first match,
 * and str and trim turn nodes into plain text.
 */
package com.dordabex.commons.html.parser;

import com.dordabex.commons.Loggable;
import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.html.parser.filter.CssSelector;
import com.dordabex.commons.html.parser.filter.EmptyNodeFilter;
import com.dordabex.commons.html.parser.filter.NodeTypeFilter;

import org.apache.commons.lang.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.NotFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.Translate;

public class HtmlParser extends Loggable {
	/**
	 * Top-level nodes of the last parsed document; null until setHtml runs.
	 */
	protected NodeList nodes;
	private String html;

	/**
	 * Throws DevException while no document has been parsed; the boolean is boxed, so assertEqual
	 * compares true with true.
	 */
	protected void assertHtmlParserPrepared() throws DevException {
		DevException.assertEqual(nodes != null, true, "html hasn't set yet!");
	}

	/**
	 * Returns the element at index 0 with an unchecked cast; the caller's T decides the type, and
	 * a wrong choice fails only where the result is used.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Node> T e0(NodeList nodes) {
		return (T) nodes.elementAt(0);
	}

	/**
	 * Stricter form of e0: the list must hold exactly one node, so a result with two matches
	 * throws with size 2 in the message.
	 */
	protected <T extends Node> T e00(NodeList nodes) {
		if (nodes == null) {
			throw new IllegalArgumentException("the nodes can't be null!");
		}
		if (nodes.size() != 1) {
			throw new IllegalArgumentException(new StringBuilder("the size of nodes is expected to 1 but actually is:")
					.append(nodes.size()).toString());
		}
		return e0(nodes);
	}

	public String getHtml() {
		return html;
	}

	public String getTitle() {
		// Takes the first title element found under head, and gives null when there is none.
		NodeList titleNodes = sel("head title",true);
		TitleTag titleTag = (TitleTag) titleNodes.elementAt(0);
		return titleTag != null ? titleTag.getTitle() : null;
	}

	public NodeList sel(String cssSelector) {
		return sel(cssSelector, true);
	}

	/**
	 * Searches the whole parsed document; recursive=false tests only the top-level nodes, not
	 * their descendants.
	 */
	public NodeList sel(String cssSelector, boolean recursive) {
		return sel(cssSelector, nodes, recursive);
	}

	/**
	 * Searches the node's children and their subtrees, never the node itself.
	 */
	protected NodeList sel(String cssSelector, Node node) {
		return sel(cssSelector, node.getChildren(), true);
	}

	protected NodeList sel(String cssSelector, Node node, boolean recursive) {
		return sel(cssSelector, node.getChildren(), recursive);
	}

	protected NodeList sel(String cssSelector, NodeList nodes) {
		NodeFilter filter = new CssSelector(cssSelector);
		return nodes.extractAllNodesThatMatch(filter, true);
	}

	protected NodeList sel(String cssSelector, NodeList nodes, boolean recursive) {
		NodeFilter filter = new CssSelector(cssSelector);
		return nodes.extractAllNodesThatMatch(filter, recursive);
	}

	public <T extends Tag> T sel0(String cssSelector) {
		return e0(sel(cssSelector));
	}

	protected <T extends Tag> T sel0(String cssSelector, Node node) {
		return e0(sel(cssSelector, node, true));
	}

	protected <T extends Tag> T sel0(String cssSelector, Node node, boolean recursive) {
		return e0(sel(cssSelector, node, recursive));
	}

	protected <T extends Tag> T sel0(String cssSelector, NodeList nodes) {
		return e0(sel(cssSelector, nodes, true));
	}

	protected <T extends Tag> T sel0(String cssSelector, NodeList nodes, boolean recursive) {
		return e0(sel(cssSelector, nodes, recursive));
	}

	/**
	 * Walks the parent's children left to right, skipping up to and including self (matched by
	 * identity), then returns the first later node the filter accepts. For example, children [a,
	 * self, text, b] with a tag filter give b. Returns null when there is no parent, no later
	 * match, or self is not among the children.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Node> T selNextSibling(NodeFilter filter, Node self) {
		Node parent = self.getParent();
		if (parent == null || parent.getChildren() == null) {
			return null;
		}
		boolean findSelf = false;
		for (int i = 0; i < parent.getChildren().size(); i++) {

			Node next = parent.getChildren().elementAt(i);
			if (!findSelf) {
				findSelf = self == next;
				continue;
			}
			if (filter.accept(next)) {
				return (T) next;
			}
		}
		return null;
	}

	protected <T extends Tag> T selNextSibling(String cssSelector, Node self) {
		return selNextSibling(new CssSelector(cssSelector), self);
	}

	/**
	 * Finds the next sibling that is an instance of self's runtime class or a subclass of it,
	 * because NodeTypeFilter uses isInstance.
	 */
	protected <T extends Node> T selNextSibling(T self) {
		return selNextSibling(new NodeTypeFilter(self.getClass()), self);
	}

	/**
	 * Mirror of selNextSibling: it scans from the last child backwards, so it returns the nearest
	 * earlier sibling the filter accepts.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Node> T selPreSibling(NodeFilter filter, Node self) {
		Node parent = self.getParent();
		if (parent == null || parent.getChildren() == null) {
			return null;
		}
		boolean findSelf = false;
		for (int i = parent.getChildren().size() - 1; i >= 0; i--) {

			Node next = parent.getChildren().elementAt(i);
			if (!findSelf) {
				findSelf = self == next;
				continue;
			}
			if (filter.accept(next)) {
				return (T) next;
			}
		}
		return null;
	}

	protected <T extends Tag> T selPreSibling(String cssSelector, Node self) {
		return selPreSibling(new CssSelector(cssSelector), self);
	}

	protected NodeList selText(Node node) {
		return selText(node.getChildren());
	}

	/**
	 * Keeps text nodes whose plain text is not whitespace only, dropping the blank runs between
	 * tags.
	 */
	protected NodeList selText(NodeList nodes) {
		return nodes.extractAllNodesThatMatch(new AndFilter(new NodeTypeFilter(TextNode.class),
				new NotFilter(new EmptyNodeFilter())));
	}

	/**
	 * Stores the raw string and replaces nodes with a fresh parse, so later queries see only the
	 * new document.
	 */
	public void setHtml(String html) throws ParserException {
		this.html = html;
		Parser htmlParser = new Parser(html);

		// A null filter makes htmlparser return every top-level node.
		nodes = htmlParser.parse(null);
	}

	public String str(Node node) {
		return str(node, false, false);
	}

	public String str(Node node, boolean trim) {
		return str(node, trim, false);
	}

	public String str(Node node, boolean trim, boolean decode) {
		String str = node.toPlainTextString();
		// Decoding runs before trimming, so entities such as &nbsp; become U+00A0 and get stripped
		// too.
		if (decode) {
			str = Translate.decode(str);
		}
		if (trim) {
			str = trim(str);
		}
		return str;
	}

	/**
	 * Strips ordinary whitespace first, then U+00A0 from both ends. For example, U+00A0 followed
	 * by "abc " loses the trailing space in the first step and the leading U+00A0 in the second,
	 * leaving "abc".
	 */
	public String trim(String str) {
		str = StringUtils.strip(str);
		str = StringUtils.strip(str, "\u00A0");// 不间断空格
		return str;
	}

}
