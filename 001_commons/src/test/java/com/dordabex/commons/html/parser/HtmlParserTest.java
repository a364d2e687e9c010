/*
 * Checks the CSS-selector queries of HtmlParser against one fixed page: setUp loads the page
 * through setHtml, each test picks nodes with sel or sel0 and reads their text with str. The page
 * puts three p elements and a span under div#main, so child, sibling and of-type rules each pick a
 * different element. Later tests load another page, feed bad selectors to CssSelector and check
 * its unescape.
 */
package com.dordabex.commons.html.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dordabex.commons.html.parser.filter.CssSelector;

import org.htmlparser.Node;
import org.htmlparser.Tag;
import org.htmlparser.util.NodeList;
import org.junit.Before;
import org.junit.Test;

public class HtmlParserTest {
	/**
	 * The li follows a space inside ul, and the link's span ends in an &nbsp; entity, so the
	 * expected texts show where whitespace and entities are kept.
	 */
	private static final String PAGE = "<html><head><title>Demo</title></head><body>"
			+ "<div id=\"main\" class=\"box wide\">"
			+ "<p lang=\"en-US\" title=\"a first\">one</p><p class=\"x\">two</p><span>three</span><p>four</p>"
			+ "</div><ul> <li>a</li></ul><a href=\"http://x.org/page.html\">link<span> hi&nbsp;</span></a>"
			+ "</body></html>";

	/** Opens the protected helpers, as a subclass of the parser would. */
	static class Parser extends HtmlParser {
	}

	private Parser parser;

	@Before
	public void setUp() throws Exception {
		parser = new Parser();
		parser.setHtml(PAGE);
	}

	/**
	 * Joins str of every selected node with commas, in document order; a selector that finds
	 * nothing gives the empty string.
	 */
	private String texts(String selector) {
		NodeList nodes = parser.sel(selector);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.size(); i++) {
			sb.append(i > 0 ? "," : "").append(parser.str(nodes.elementAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void selectsBySelectorKind() {
		assertEquals("Demo", parser.getTitle());
		assertEquals("one,two,four", texts("div p"));
		// str gathers all text beneath a node, so the ul yields the blank before li plus a.
		assertEquals(" a", texts("body > ul"));
		assertEquals("three", texts("p + span"));
		assertEquals("four", texts("span ~ p"));
		assertEquals("two", texts(".x"));
		// A container's text is its descendants' text run together with no separator.
		assertEquals("onetwothreefour", texts("div.wide"));
		assertEquals("onetwothreefour", texts("#main"));
		assertEquals("one", texts("[lang]"));
		assertEquals("one", texts("[title=\"a first\"]"));
		assertEquals("one", texts("[title~=first]"));
		// ~= matches whole space-separated words only, so the prefix fir of first finds nothing.
		assertEquals("", texts("[title~=fir]"));
		assertEquals("link hi&nbsp;", texts("a[href^=http]"));
		assertEquals("link hi&nbsp;", texts("a[href$=\".html\"]"));
		assertEquals("link hi&nbsp;", texts("a[href*=\"x.org\"]"));
		assertEquals("one", texts("p[lang|=en]"));
		assertEquals("one", texts("div > :first-child"));
		assertEquals("four", texts("div > :last-child"));
		assertEquals("a", texts("li:only-child"));
		assertEquals("three", texts("div > span:first-of-type"));
		assertEquals("four", texts("div > p:last-of-type"));
		// Of the div's children only the span is alone of its tag, so :only-type picks three.
		assertEquals("three", texts("div > :only-type"));
		assertEquals("one", texts("p:x-first-child"));
		assertEquals("four", texts("p:x-last-child"));
		// Matches come in document order, and spaces around the comma are allowed.
		assertEquals("one,two,four,a", texts("p,li"));
		assertEquals("one,two,four,a", texts("p, li"));
		// With div in the list its whole text is one entry, ahead of the li.
		assertEquals("onetwothreefour,a", texts("div , li"));
	}

	@Test
	public void readsTextAndSiblings() {
		Tag b = parser.sel0("a span");
		// With both flags the entity is gone; with one flag the leading space is trimmed but the
		// entity stays.
		assertEquals("hi", parser.str(b, true, true));
		assertEquals("hi&nbsp;", parser.str(b, true));
		// selText counts no text node on the ul, while the span holds exactly one.
		assertEquals(0, parser.selText((Node) parser.sel0("ul")).size());
		assertEquals(1, parser.selText((Node) b).size());

		Tag two = parser.sel0(".x");
		// Sibling searches start from the .x paragraph: the next span is three, the previous p is
		// one, and no span precedes it, so that lookup returns null.
		Tag span = parser.selNextSibling("span", two);
		assertEquals("three", parser.str(span));
		Tag first = parser.selPreSibling("p", two);
		assertEquals("one", parser.str(first));
		assertNull(parser.selPreSibling("span", two));
		// Without a tag name the sibling found is four, not the span right after, so the search
		// keeps to the node's own tag.
		assertEquals("four", parser.str((Node) parser.selNextSibling(two)));
	}

	@Test
	public void readsPagesWithoutTitleAndTextBetweenTags() throws Exception {
		// The new page has an empty head and a div whose text x sits between two empty tags.
		parser.setHtml("<html><head></head><body><div><span></span>x<a></a></div></body></html>");
		// A page with no title element gives null instead of throwing.
		assertNull(parser.getTitle());
		// The text node x has a tag before and after it, and no sibling of its own type.
		NodeList children = ((Node) parser.sel0("div")).getChildren();
		assertEquals(3, children.extractAllNodesThatMatch(CssSelector.PSEUDO_ONLY_TYPE).size());
	}

	@Test
	public void rejectsBadSelectorsAndUnescapes() {
		// Each string breaks a different rule: an unsupported pseudo-class, an attribute test with
		// no name, and a quoted string outside brackets; the constructor must throw
		// IllegalArgumentException for each.
		for (String bad : new String[] { "p:hover", "a[=x]", "p 'x'" }) {
			try {
				new CssSelector(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
		// A hex escape becomes its character, and an escaped dot becomes a literal dot.
		assertEquals("aA", CssSelector.unescape("a\\41"));
		assertEquals(".x", CssSelector.unescape("\\.x"));
	}
}
