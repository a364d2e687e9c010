package com.dordabex.commons.html.parser.filter.css;

import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;

/**
 * Attribute tag matcher using a regular expression,
 *
 */
public class AttribMatchFilter implements NodeFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * The regular expression to search the attribute value for.
     */
    private Pattern pattern;
    private String attrib;

    /**
     * Creates a filter accepting tags whose given attribute matches the
     * regular expression.
     */
    public AttribMatchFilter (String attrib, String regex)
    {
        pattern = Pattern.compile (regex);
        this.attrib = attrib;
    }
    
    public boolean accept (Node node)
    {
        // A tag without the attribute never matches, even if the pattern would match an empty
        // string.
        if (node instanceof Tag
            && (((Tag) node).getAttribute(attrib) != null))
        {
            // find() matches anywhere in the value, so "b" accepts "abc". Anchor the regex with ^
            // and $ to match the whole value.
            if (pattern != null && !pattern.matcher(((Tag) node).getAttribute(attrib)).find())
                return false;
            return true;
        }

        return false;
    }
}
