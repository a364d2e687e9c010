/*
 * Splits one CSV line into exactly len fields. Quoted fields lose their quotes, and a leading
 * apostrophe is dropped. Fields past the end of the line become empty strings.
 */
package com.dordabex.commons.util;

public class Csvs {
	public static String[] splitCsvLine(String line, int len) {
		String[] values = new String[len];
		int from = 0, to = 0;

		for (int n = 0; n < len; n++) {
			if (from >= line.length()) {
				values[n] = "";
				continue;
			}

			boolean withQuote = (line.charAt(from) == '\"');
			if (withQuote) {
				int endQuote = line.indexOf("\"", from + 1);
				// The comma is searched for after the closing quote, so commas inside quotes stay
				// in the field.
				to = line.indexOf(",", endQuote);
			} else {
				to = line.indexOf(",", from);
			}

			if (to == -1) {
				to = line.length();
			}

			String value = withQuote ? line.substring(from + 1, to - 1) : line.substring(from, to);

			values[n] = value.startsWith("'") ? value.substring(1) : value;

			from = to + 1;
		}

		return values;
	}
}
