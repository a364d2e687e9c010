/*
 * Checks ChineseCharacters.getInitials, Csvs.splitCsvLine and Strings.matchesIgnoreCase on short
 * inputs.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ChineseCharacters, Csvs and Strings.
 */
public class TextsTest {
	@Test
	public void initialsOfChineseText() {
		// Chinese characters give their initials and Latin letters are upper-cased; the flag
		// changes what the digit becomes, 0 or A.
		assertEquals("BJAB0", ChineseCharacters.getInitials("北京Ab1"));
		assertEquals("BJABA", ChineseCharacters.getInitials("北京Ab1", true));
	}

	@Test
	public void splitsCsvLines() {
		// Double quotes keep a comma inside a field and a leading single quote is dropped; short
		// lines are padded with "" up to the count, and extra fields are cut off.
		assertArrayEquals(new String[] { "a", "b,c", "007", "" }, Csvs.splitCsvLine("a,\"b,c\",'007", 4));
		assertArrayEquals(new String[] { "a", "b", "", "" }, Csvs.splitCsvLine("a,b", 4));
		assertArrayEquals(new String[] { "", "x" }, Csvs.splitCsvLine(",x,y", 2));
	}

	@Test
	public void matchesWholeInputIgnoringCase() {
		assertTrue(Strings.matchesIgnoreCase("Hello", "hel+o"));
		// The pattern must match the whole input, ignoring case.
		assertFalse(Strings.matchesIgnoreCase("Hello world", "hello"));
	}
}
