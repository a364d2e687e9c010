/*
 * Compiles a CSS selector string into a tree of htmlparser filters once, in the constructor;
 * accept then just hands each node to that tree. A regex splits the text into typed tokens, and
 * the parse methods share the current one through the token and tokentype fields. parse handles
 * combinators and commas, and parseSimple handles one compound of tag, class, id, attribute and
 * pseudo-class parts. parseSimple advances past what it consumes, while parseAttributeExp and
 * parsePseudoClass leave the cursor on their last token for parseSimple to step over.
 */
package com.dordabex.commons.html.parser.filter;

import com.dordabex.commons.html.parser.filter.css.AdjacentSiblingFilter;
import com.dordabex.commons.html.parser.filter.css.AttribMatchFilter;
import com.dordabex.commons.html.parser.filter.css.GeneralSiblingFilter;
import com.dordabex.commons.html.parser.filter.css.HasAncestorFilter;
import com.dordabex.commons.html.parser.filter.css.HasClassFilter;
import com.dordabex.commons.html.parser.filter.css.pseudo.NSameTypeSiblingAfterFilter;
import com.dordabex.commons.html.parser.filter.css.pseudo.NSameTypeSiblingBeforeFilter;
import com.dordabex.commons.html.parser.filter.css.pseudo.NSiblingAfterFilter;
import com.dordabex.commons.html.parser.filter.css.pseudo.NSiblingBeforeFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.HasParentFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.filters.TagNameFilter;

/**
 *
 * A CSS Selector build upon HTMLParser.
 *
 */
public class CssSelector implements NodeFilter {

	private static final long serialVersionUID = 1L;

	/**
	 * a filter only match Tag
	 */
	public static final NodeFilter TAG_FILTER = new NodeTypeFilter(Tag.class);
	public static final NodeFilter PSEUDO_FIRST_CHILD = new NSiblingBeforeFilter(0, TAG_FILTER);
	public static final NodeFilter PSEUDO_FIRST_TYPE = new NSameTypeSiblingBeforeFilter(0);
	public static final NodeFilter PSEUDO_LAST_CHILD = new NSiblingAfterFilter(0, TAG_FILTER);
	public static final NodeFilter PSEUDO_LAST_TYPE = new NSameTypeSiblingAfterFilter(0);
	public static final NodeFilter PSEUDO_ONLY_CHILD = new AndFilter(PSEUDO_FIRST_CHILD, PSEUDO_LAST_CHILD);
	public static final NodeFilter PSEUDO_ONLY_TYPE = new AndFilter(PSEUDO_FIRST_TYPE, PSEUDO_LAST_TYPE);

	/**
	 * These token types equal the capture-group numbers in tokens, so nextToken can store the
	 * matching group's index directly.
	 */
	private static final int COMMENT = 1;
	private static final int QUOTEDSTRING = 2;
	private static final int RELATION = 3;
	private static final int NAME = 4;
	private static final int COMBINATOR = 5;
	private static final int DELIM = 6;
	private static final int COMMA = 7;

	/**
	 * Alternatives are tried left to right at each position, and COMMENTS mode ignores the literal
	 * spaces in the pattern. For example, 'a , b' is not read as a combinator, because the
	 * lookahead rejects the space before the comma; the COMMA group then takes ' , ' whole.
	 */
	private static Pattern tokens = Pattern.compile(
			"(/\\*.*?\\*/) | " + // 注释
					"(   \".*?[^\"]\" | '.*?[^']' | \"\" | '' ) | " + // QUOTEDSTRING
					"( [\\~\\*\\$\\^|]? = ) | " + // relation
					"( [a-zA-Z_\\*](?:[a-zA-Z0-9_-]|\\\\.)* ) | " + // identifier
					"\\s*( [+>~\\s] )\\s*(?![\\s,]) | " + // combinator, unless a comma follows
					"( [\\.\\[\\]\\#\\:)(] ) | " + // delimiter
					"\\s*( [\\,] )\\s* | " + // opt comma delimiter, with the spaces around it
					"( . )", // error!
			Pattern.CASE_INSENSITIVE | Pattern.COMMENTS | Pattern.DOTALL);

	private Matcher m = null;
	private NodeFilter therule;

	/**
	 * Current token text and its group number, read and advanced by every parse method; they
	 * become null and 0 once no further token is read.
	 */
	private String token = null;
	private int tokentype = 0;

	public CssSelector(String selector) {
		this.m = tokens.matcher(selector);

		// Primes token and tokentype, because parse expects to start on the first token.
		if (nextToken()) // start reading
			therule = parse();
	}

	public boolean accept(Node node) {
		return therule.accept(node);
	}

	/**
	 * 获取下一个Token 设置 tokentype 和 token<br>
	 * tokens 这个正则中有8个分组, 只遍历前7个, 匹配到最后一个(error)分组时视为结束<br>
	 *
	 * @return 是否读到了Token
	 */
	private boolean nextToken() {
		if (m != null && m.find()) {
			int i = 1;
			// 遍历分组
			for (; i < m.groupCount(); i++) { // ignore group 0
				if (m.group(i) != null) { // 找到非空分组后
					tokentype = i; // 保存该组下标
					token = m.group(i); // 保存该组
					return true; // 并返回 true
				}
			}
		}
		// Reached at the end of input or on an error-group match; parse and parseSimple loop only
		// while token is non-null, so this ends them.
		tokentype = 0;
		token = null;
		return false;
	}

	private NodeFilter parse() {

		NodeFilter currentrule = null;

		// For example, 'div p': parseSimple gives TagNameFilter(div) and stops at the space, the
		// descendant combinator wraps that as HasAncestorFilter(div), and the next NAME is ANDed
		// on, giving And(HasAncestor(div), Tag p). So the rule left of a combinator becomes a
		// condition on the relatives of the matched node.
		do {
			switch (tokentype) {

			case COMMENT:
			case NAME:
			case DELIM:
				if (currentrule == null)
					currentrule = parseSimple();
				else
					currentrule = new AndFilter(currentrule, parseSimple());
				break;

			case COMBINATOR:
				// A combinator token is a single character, so its first char picks the relation;
				// any whitespace character falls to the default descendant case.
				switch (token.charAt(0)) {
				case '+':
					currentrule = new AdjacentSiblingFilter(currentrule);
					break;
				case '>':
					currentrule = new HasParentFilter(currentrule);
					break;
				case '~':
					currentrule = new GeneralSiblingFilter(currentrule);
					break;
				default:
					currentrule = new HasAncestorFilter(currentrule);
					break;
				}
				nextToken();
				break;
			case COMMA:
				// Moves past the comma, then the rest of the selector becomes the other branch.
				nextToken();
				// The recursive call consumes everything to the end, so 'a, b, c' nests as Or(a,
				// Or(b, c)) and this loop then exits on the null token.
				currentrule = new OrFilter(currentrule, parse());
				break;
			default:
				// A quoted string or a relation outside brackets would never be consumed.
				throw new IllegalArgumentException("Syntax error at " + token + tokentype);
			}
		} while (token != null);

		return currentrule;
	}

	private NodeFilter parseAttributeExp() {
		String rel;
		String rval;
		String attrib;
		NodeFilter result = null;

		// Entered on the token just after '['; a name is required there, otherwise result stays
		// null and the syntax error below fires.
		if (tokentype == NAME) {
			attrib = token;
			nextToken();
			if ("]".equals(token)) { // [name]
				result = new HasAttributeFilter(unescape(attrib));
			} else if (tokentype == RELATION) { // [name rel val]
				String rvalquoted = null;
				rel = token;
				nextToken();
				if (tokentype == QUOTEDSTRING) { // quoted val
					rvalquoted = token;
					rval = rvalquoted.substring(1, rvalquoted.length() - 1); // 去除引号
					rval = unescape(rval); // 转义 QUOTEDSTRING
				} else if (tokentype == NAME) { // unquoted val
					rval = token;
					rval = unescape(rval); // 转义 NAME
				} else {
					// Any other value token leaves rval null, which every relation branch below
					// rejects with the Not Support error.
					rval = null;
				}

				if ("~=".equals(rel) && rval != null) {
					// Each non-alphanumeric character of the value gets a backslash, so the value
					// is matched literally; ~= adds word boundaries, so [class~=big] matches 'a
					// big b' but not 'bigger'.
					result = new AttribMatchFilter(unescape(attrib), "\\b" + rval.replaceAll("([^a-zA-Z0-9])", "\\\\$1")
							+ "\\b");
				} else if ("=".equals(rel) && rval != null) {
					result = new HasAttributeFilter(attrib, rval);
				} else if ("^=".equals(rel) && rval != null) {
					// ^= anchors at the start, so [href^="a.b"] becomes the pattern ^a\.b.
					result = new AttribMatchFilter(unescape(attrib), "^"
							+ rval.replaceAll("([^a-zA-Z0-9])", "\\\\$1"));
				} else if ("$=".equals(rel) && rval != null) {
					result = new AttribMatchFilter(unescape(attrib), rval.replaceAll("([^a-zA-Z0-9])", "\\\\$1") + "$");
				} else if ("*=".equals(rel) && rval != null) {
					result = new AttribMatchFilter(unescape(attrib), rval.replaceAll("([^a-zA-Z0-9])", "\\\\$1"));
				} else if ("|=".equals(rel) && rval != null) {
					// |= accepts the exact value or the value followed by a hyphen: [lang|=en]
					// gives ^en(-.*)?$, which matches en and en-US.
					result = new AttribMatchFilter(unescape(attrib), "^"
							+ rval.replaceAll("([^a-zA-Z0-9])", "\\\\$1") + "(-.*)?$");
				} else {
					throw new IllegalArgumentException("Not Support Relation:[" + rel + token + "]" + tokentype);
				}
				nextToken();
				if (!"]".equals(token)) {
					throw new IllegalArgumentException("Syntax error at " + token + tokentype);
				}

			}
		}
		if (result == null)
			throw new IllegalArgumentException("Syntax error at " + token + tokentype);

		return result;
	}

	/**
	 * 解析伪类, "x-" 前缀的伪类基于前面的规则
	 *
	 * @param preRule
	 * @return
	 */
	private NodeFilter parsePseudoClass(NodeFilter preRule) {

		if (tokentype == NAME) {
			// The x- prefix is checked case-sensitively and stripped, and the remaining name is
			// compared ignoring case. The rule built so far is passed to the sibling filter in
			// place of TAG_FILTER, so li:x-first-child passes TagNameFilter(li).
			if (token.startsWith("x-")) {
				token = token.substring(2);
				if ("first-child".equalsIgnoreCase(token)) {
					return new NSiblingBeforeFilter(0, preRule);
				} else if ("last-child".equalsIgnoreCase(token)) {
					return new NSiblingAfterFilter(0, preRule);
				}
			} else {
				// Plain names return the shared static filters; an unknown name, or an x- name
				// other than first-child or last-child, falls through to the exception.
				if ("first-child".equalsIgnoreCase(token)) {
					return PSEUDO_FIRST_CHILD;
				} else if ("last-child".equalsIgnoreCase(token)) {
					return PSEUDO_LAST_CHILD;
				} else if ("only-child".equalsIgnoreCase(token)) {
					return PSEUDO_ONLY_CHILD;
				} else if ("first-of-type".equalsIgnoreCase(token)) {
					return PSEUDO_FIRST_TYPE;
				} else if ("last-of-type".equalsIgnoreCase(token)) {
					return PSEUDO_LAST_TYPE;
				} else if ("only-type".equalsIgnoreCase(token)) {
					return PSEUDO_ONLY_TYPE;
				}
			}
			throw new IllegalArgumentException("pseudoclasses:" + token + " not implemented yet");
		}
		throw new IllegalArgumentException("pseudoclasses:" + token + " not implemented yet");
	}

	/*
	 * 如 div[name="td1"] div.container th[name] 等 按顺序 根据token的type 进行 parse, 遇到不同的
	 * type 做不同的处理.
	 */
	private NodeFilter parseSimple() {

		NodeFilter result = null;
		boolean done = false;
		if (token == null)
			return result;

		// Loops over the tokens of one compound, ANDing each part onto result, until a combinator,
		// comma, quoted string or relation token sets done, or the input ends.
		do {
			switch (tokentype) {
			case COMMENT:
				nextToken();
				break;
			case NAME:
				if ("*".equals(token)) {
					result = TAG_FILTER;
				} else if (result == null) {
					result = new TagNameFilter(unescape(token));
				} else {
					result = new AndFilter(result, new TagNameFilter(unescape(token)));
				}
				nextToken();
				break;
			case DELIM:
				switch (token.charAt(0)) {
				// '.' and '#' require a NAME next, so 'div.a#x' builds And(And(Tag div, class a),
				// id=x).
				case '.':
					nextToken();
					if (tokentype != NAME)
						throw new IllegalArgumentException("Syntax error at " + token);
					if (result == null)
						result = new HasClassFilter(unescape(token));
					else
						result = new AndFilter(result, new HasClassFilter(unescape(token)));
					break;
				case '#':
					nextToken();
					if (tokentype != NAME)
						throw new IllegalArgumentException("Syntax error at " + token);
					if (result == null)
						result = new HasAttributeFilter("id", unescape(token));
					else
						result = new AndFilter(result, new HasAttributeFilter("id", unescape(token)));
					break;
				case '[':
					nextToken();
					if (result == null)
						result = parseAttributeExp();
					else
						result = new AndFilter(result, parseAttributeExp());
					break;
				case ':':
					nextToken();
					if (result == null) {
						result = TAG_FILTER;
					}
					result = new AndFilter(result, parsePseudoClass(result));
					break;
				}
				// Steps past the last token the case used: the class or id name, the ']' or the
				// pseudo-class name. Delimiters with no case of their own are simply skipped here.
				nextToken();
				break;

			default:
				done = true;
			}
		} while (!done && token != null);

		return result;
	}

	// 将转义字符 replace 成正常字符
	public static String unescape(String escaped) {
		StringBuffer result = new StringBuffer(escaped.length());
		// A backslash followed by 2 to 6 hex digits becomes the char with that code, so \41
		// becomes A (0x41 = 65). A backslash before any other character keeps just that character,
		// so the NAME a\.b becomes a.b, and a single hex digit such as \a stays the letter a.
		Matcher m = Pattern.compile("\\\\(?:([a-fA-F0-9]{2,6})|(.))").matcher(escaped);
		while (m.find()) {
			if (m.group(1) != null)
				m.appendReplacement(result,
						Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
			else if (m.group(2) != null)
				m.appendReplacement(result, Matcher.quoteReplacement(m.group(2)));
		}

		m.appendTail(result);
		return result.toString();
	}
}
