/*
 * Runs MainService through Plans.startService, which delivers one start command and idles the
 * service's worker looper, then checks what the service writes to the preferences and which
 * activity it starts. One test stores two dated plans from last year, which are both due. The
 * other stores a daily plan that has already played (status 1) and is set half a day away.
 */
package jp.eldeza.apli.ymdtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	@Test
	public void duePlansAreSentToMainActivity() {
		// Dates in the previous year make both plans due on any day the test runs.
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		Plans.store(new int[] {0, lastYear, 3, 4, -1, 5, 6, 0}, new int[] {0, lastYear, 5, 6, -1, 7, 8, 0});
		MainService service = Plans.startService();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(Plans.preferences().getBoolean("timeupFlg", false));
		// Due plans are listed by 1-based number, comma separated.
		assertEquals("1,2", Plans.preferences().getString("SendPlanNum", null));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void playedRecurringPlanWhoseNextTimeIsAheadWaitsAgain() {
		// Adding 12 and taking mod 24 puts the plan half a day away (hour 15 gives 3), so the plan
		// is never due when the test runs.
		int otherHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		Plans.store(new int[] {4, -1, -1, -1, -1, otherHour, 0, 1});
		Plans.startService();
		// The played plan goes back to waiting (status 0), and nothing is flagged as arrived.
		assertEquals(0, Plans.preferences().getInt("status0", -1));
		assertFalse(Plans.preferences().getBoolean("timeupFlg", false));
	}
}
