package com.dordabex.commons.html.parser.filter.css;

import org.apache.commons.lang.ArrayUtils;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Tag;

/**
 * This class accepts all html tags, which have a css class attribute with the same name as
 * specified
 * 
 */
public class HasClassFilter implements NodeFilter {
  private static final long serialVersionUID = 1L;

  /**
   * The CSS class name to accept.
   */
  private String className;

  /**
   * Creates a css class label filter accepting all tags with the given
   * class name.
   * 
   * @param className
   *          The name to check the labels against.
   */
  public HasClassFilter(String className) {
    // Rejecting null here lets accept call methods on className without checking.
    if (className == null)
      throw new IllegalArgumentException("The class name must not be null!");

    this.className = className;
  }

  /**
   * Only tags with the proper css class are accepted.
   * 
   * @param node
   *          your html tag node to be filtered
   * @return true if the tag node to be accepted, false otherwise
   */
  public boolean accept(Node node) {
    // allowed node types
    if (node instanceof Tag) {
      String cssClasses = ((Tag) node).getAttribute("class");
      if (cssClasses != null) {
        // Fast path for the whole attribute equal to the name, ignoring case.
        if (className.equalsIgnoreCase(cssClasses)) {
          return true;
        }
        else {
          // This splits on single spaces only. "a  b" leaves an empty token, and tabs or newlines
          // do not separate classes. Uppercasing both sides keeps the match case-insensitive.
          String[] classes = cssClasses.toUpperCase().split(" ");
          return ArrayUtils.contains(classes, className.toUpperCase());
        }
      }
    }
    return false;
  }
}
