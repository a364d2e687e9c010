/*
 * Exercises Dates: formatting and parsing in the default yyyy-MM-dd HH:mm:ss layout, day and month
 * arithmetic around the leap day, day counts, splitting a period, month-end and weekend checks,
 * and CleverParser with learned patterns. day parses date-only text for the expected values.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.regex.Pattern;

import org.junit.Test;

public class DatesTest {
	private static Date day(String text) {
		return Dates.parse(text, "yyyy-MM-dd");
	}

	@Test
	public void formatsParsesAndShifts() {
		Date date = Dates.parse("2020-02-29 13:45:10");
		assertEquals("2020-02-29 13:45:10", Dates.format(date));
		// Text in another layout parses to null rather than throwing.
		assertNull(Dates.parse("29.02.2020"));
		assertEquals("2020-03-01 13:45:10", Dates.format(Dates.addDay(date, 1)));
		// One month after 2020-02-29 lands on 2020-03-29, keeping day and time.
		assertEquals("2020-03-29 13:45:10", Dates.format(Dates.addMonth(date, 1)));
		assertEquals("2020-02-29 00:00:00", Dates.format(Dates.clearTime(date)));
		// endDayOfMonth takes a 1-based month, February here, and returns its last day at
		// midnight.
		assertEquals("2020-02-29 00:00:00", Dates.format(Dates.endDayOfMonth(2020, 2)));
	}

	@Test
	public void countsDaysAcrossYears() {
		Date late = Dates.parse("2021-01-02 01:00:00");
		Date early = Dates.parse("2020-12-31 23:00:00");
		// Only 26 hours apart but on dates two days apart across the year boundary, the result is
		// 2, so diffDay counts calendar days; swapping the arguments negates it.
		assertEquals(2, Dates.diffDay(late, early));
		assertEquals(-2, Dates.diffDay(early, late));
	}

	@Test
	public void splitsPeriodsAndTellsDays() {
		// Splitting 1 to 10 March with 4 gives boundaries on the 1st, 5th and 9th, and the
		// period's end closes the last part.
		assertArrayEquals(new Date[] { day("2020-03-01"), day("2020-03-05"), day("2020-03-09"), day("2020-03-10") },
				Dates.split(day("2020-03-01"), day("2020-03-10"), 4));
		assertTrue(Dates.isEndOfMonth(day("2020-02-29")));
		// 2021 is not a leap year, so February 27 is not its last day.
		assertFalse(Dates.isEndOfMonth(day("2021-02-27")));
		// 2020-02-29 is a Saturday and 2020-03-01 a Sunday, while Monday the 2nd is not a weekend.
		assertTrue(Dates.isWeekend(day("2020-02-29")));
		assertTrue(Dates.isWeekend(day("2020-03-01")));
		assertFalse(Dates.isWeekend(day("2020-03-02")));
	}

	@Test
	public void cleverParserUsesLearnedPatterns() {
		Dates.CleverParser parser = new Dates.CleverParser();
		parser.learn("yyyy/MM/dd", Pattern.compile("\\d{4}/\\d{2}/\\d{2}"));
		assertEquals(day("2020-02-29"), parser.parse("2020/02/29"));
		// The built-in layout still works beside the learned one; after forget, the slash form
		// parses to null.
		assertEquals(Dates.parse("2020-02-29 13:45:10"), parser.parse("2020-02-29 13:45:10"));
		parser.forget("yyyy/MM/dd");
		assertNull(parser.parse("2020/02/29"));
	}
}
