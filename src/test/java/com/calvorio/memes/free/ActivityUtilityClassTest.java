/*
 * Checks the date helpers, the email check and the file check of ActivityUtilityClass. The date
 * test takes getDate(0) as its anchor and checks offsets from it, the day-view wording and the
 * calendar field getters. It ends by confirming that the anchor has not moved after all those
 * calls. The other tests feed fixed inputs, plus a file created in a JUnit temporary folder that
 * is removed after each test.
 */
package com.calvorio.memes.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilityClassTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The month is a zero-based Calendar constant such as Calendar.MARCH, and the time of day is
	 * midnight.
	 */
	private static Date day(int year, int month, int dayOfMonth) {
		return new GregorianCalendar(year, month, dayOfMonth).getTime();
	}

	@Test
	public void datesCountFromCreationAndReadBack() {
		ActivityUtilityClass utility = new ActivityUtilityClass();
		Date today = utility.getDate(0);
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(today);
		// The expected value is built with Calendar arithmetic, so getDate(-1) must step back one
		// calendar day from the anchor.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(yesterday.getTime(), utility.getDate(-1));
		assertEquals("Today", utility.getDayViewDateString(utility.getDate(0)));
		assertEquals("Tomorrow", utility.getDayViewDateString(utility.getDate(1)));

		Date fifthOfMarch = day(2026, Calendar.MARCH, 5);
		assertEquals("05 Mar 2026", utility.parseDateToString(fifthOfMarch));
		// A single-digit day loses its leading zero in the day view, while parseDateToString keeps
		// it ("05" against "5").
		assertEquals("5 Mar 2026", utility.getDayViewDateString(fifthOfMarch));
		assertEquals("16 Dec 2026", utility.getDayViewDateString(day(2026, Calendar.DECEMBER, 16)));
		assertEquals(2026, utility.getYear(fifthOfMarch));
		assertEquals(Calendar.MARCH, utility.getMonth(fifthOfMarch));
		assertEquals(5, utility.getDayOfMonth(fifthOfMarch));
		assertEquals(Calendar.THURSDAY, utility.getDayOfWeek(fifthOfMarch));
		// A second getDate(0) after all the calls above still equals the first one, so the anchor
		// is fixed and no call moves it.
		assertEquals(today, utility.getDate(0));
	}

	@Test
	public void dateToStringGivesDayShortMonthAndCalendarYear() {
		assertEquals("16 Dec 2026", ActivityUtilityClass.dateToString(day(2026, Calendar.DECEMBER, 16)));
		// Null gives an empty string instead of throwing.
		assertEquals("", ActivityUtilityClass.dateToString(null));
	}

	@Test
	public void emailAndFileChecks() throws Exception {
		assertTrue(ActivityUtilityClass.IsEmail("someone@example.com"));
		// An address with no dot after the at sign is rejected, and so is one with no at sign at
		// all.
		assertFalse(ActivityUtilityClass.IsEmail("someone@example"));
		assertFalse(ActivityUtilityClass.IsEmail("no at sign.com"));

		File file = folder.newFile("memes.txt");
		// The directory is passed with a trailing separator and the name separately. The second
		// check uses a name that was never created in that same folder.
		String dir = file.getParent() + File.separator;
		assertTrue(ActivityUtilityClass.fileExists(dir, "memes.txt"));
		assertFalse(ActivityUtilityClass.fileExists(dir, "other.txt"));
	}
}
