/*
 * Tests PlanDate's next-time calculation without Robolectric by pinning "now" through the default
 * time zone. The zone's offset moves the current instant to a local Wednesday between the 15th and
 * the 21st at 12:00:30. Expected dates are derived from that pinned today. Plans are built at
 * minute 0, so one set for the current hour is 30 seconds past and one set for hour 11 is an hour
 * past. The real zone is restored after each test.
 */
package jp.eldeza.apli.ymdtimer;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlanDateTest {

	private final TimeZone saved = TimeZone.getDefault();
	private Calendar today;

	/** Moves the local clock, through the default time zone, to a Wednesday near the 15th at 12:00:30. */
	@Before
	public void pinClockToMidMonthWednesdayNoon() {
		Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Offset from now to the target: on a Monday the 15th at 08:00:00 UTC, the target is
		// Wednesday the 17th at 12:00:30, 2 days 4 hours 30 seconds ahead. The offset spans at
		// most about three weeks either way, which fits in int milliseconds.
		long now = noon.getTimeInMillis();
		noon.set(Calendar.DAY_OF_MONTH, 15);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 30);
		while (noon.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) noon.add(Calendar.DATE, 1);
		TimeZone.setDefault(new SimpleTimeZone((int) (noon.getTimeInMillis() - now), "noon"));
		// Read after the zone changes, so it holds the pinned local time.
		today = Calendar.getInstance();
	}

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(saved);
	}

	private static PlanDate plan(int type, int year, int month, int day, int dayOfWeek, int hour) throws Exception {
		return new PlanDate(type, year, month, day, dayOfWeek, hour, 0, "", 0);
	}

	/** Asserts the plan's next time: today moved on by the given days, months and years, at hour:00. */
	private void assertNext(PlanDate pd, int years, int months, int days, int hour) {
		// Today's day is 15 to 21, so adding months or years never clamps the day of month.
		Calendar expected = (Calendar) today.clone();
		expected.add(Calendar.YEAR, years);
		expected.add(Calendar.MONTH, months);
		expected.add(Calendar.DATE, days);
		Calendar cal = pd.getCalendar();
		for (int field : new int[] {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH}) {
			assertEquals(expected.get(field), cal.get(field));
		}
		assertEquals(hour, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, cal.get(Calendar.MINUTE));
	}

	@Test
	public void dateTypeKeepsItsDate() throws Exception {
		PlanDate pd = plan(PlanDate.TYPE_YYYYMMDDHHmm, 2020, 5, 6, -1, 7);
		assertEquals(2020, pd.getCalendar().get(Calendar.YEAR));
		// Calendar counts months from 0, so the 1-based month 5 becomes MAY, while getMonth
		// returns 5.
		assertEquals(Calendar.MAY, pd.getCalendar().get(Calendar.MONTH));
		assertEquals(6, pd.getCalendar().get(Calendar.DAY_OF_MONTH));
		assertEquals(5, pd.getMonth());
		// May 6, 2020 falls on a Wednesday.
		assertEquals(Calendar.WEDNESDAY, pd.getDayOfWeek());
		// getConfirm packs year, month, day, hour and minute as yyyyMMddHHmm digits.
		assertEquals("203005061530", new PlanDate(PlanDate.TYPE_YYYYMMDDHHmm, 2030, 5, 6, -1, 15, 30, "", 0).getConfirm());
	}

	@Test
	public void yearlyMonthlyDailyMoveOnOnlyWhenPassedOverAMinuteAgo() throws Exception {
		// Adding 1 converts Calendar's 0-based month to the 1-based month PlanDate takes.
		int month = today.get(Calendar.MONTH) + 1, day = today.get(Calendar.DAY_OF_MONTH), hour = today.get(Calendar.HOUR_OF_DAY);
		// Hour 11 today is an hour past, so yearly, monthly and daily plans move on by one period,
		// while the current hour at minute 0, only 30 seconds past, stays today.
		assertNext(plan(PlanDate.TYPE_MMDDHHmm, -1, month, day, -1, 11), 1, 0, 0, 11);
		assertNext(plan(PlanDate.TYPE_MMDDHHmm, -1, month, day, -1, hour), 0, 0, 0, hour);
		assertNext(plan(PlanDate.TYPE_DDHHmm, -1, -1, day, -1, 11), 0, 1, 0, 11);
		assertNext(plan(PlanDate.TYPE_DDHHmm, -1, -1, day, -1, hour), 0, 0, 0, hour);
		assertNext(plan(PlanDate.TYPE_HHmm, -1, -1, -1, -1, 11), 0, 0, 1, 11);
		assertNext(plan(PlanDate.TYPE_HHmm, -1, -1, -1, -1, hour), 0, 0, 0, hour);
	}

	@Test
	public void monthlyOnThe31stKeepsItsDayAfterAShortMonth() throws Exception {
		PlanDate pd = plan(PlanDate.TYPE_DDHHmm, -1, -1, 31, -1, 11);
		for (int i = 0; i < 12; i++) {
			// Each call moves the plan on by one month, and the day must come back to 31 whenever
			// the month has one.
			pd.updateCalendar();
			Calendar cal = pd.getCalendar();
			assertEquals(Math.min(31, cal.getActualMaximum(Calendar.DAY_OF_MONTH)), cal.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Test
	public void weeklyMovesToTheNextOfItsWeekday() throws Exception {
		// From Wednesday, Friday is 2 days ahead and Monday is 5 days ahead. Wednesday at 11 has
		// passed and moves a week on, while Wednesday at 13 is still ahead today.
		assertNext(plan(PlanDate.TYPE_WHHmm, -1, -1, -1, Calendar.FRIDAY, 9), 0, 0, 2, 9);
		assertNext(plan(PlanDate.TYPE_WHHmm, -1, -1, -1, Calendar.MONDAY, 9), 0, 0, 5, 9);
		assertNext(plan(PlanDate.TYPE_WHHmm, -1, -1, -1, Calendar.WEDNESDAY, 11), 0, 0, 7, 11);
		assertNext(plan(PlanDate.TYPE_WHHmm, -1, -1, -1, Calendar.WEDNESDAY, 13), 0, 0, 0, 13);
	}
}
