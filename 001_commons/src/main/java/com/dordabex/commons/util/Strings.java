/*
 * Tests whether the whole input, not just part of it, matches the regex, ignoring letter case.
 */
package com.dordabex.commons.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings {

	public static boolean matchesIgnoreCase(String input, String regex) {
		Pattern p = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);

		return m.matches();
    }

}
