/*
 * Sends a boot-completed broadcast and checks the repeating alarm it leads to: one alarm every
 * 15000 ms when the preferences hold plans, none when they hold none. The last test then sets the
 * plan count to 0 and runs MainService, which cancels the alarm set at boot.
 */
package jp.eldeza.apli.ymdtimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StartReceiverTest {

	/**
	 * Same application alarm manager that the receiver and MainService use for scheduling and
	 * cancelling.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.ALARM_SERVICE));

	private void boot() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so idling runs the receiver before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootWithPlansSchedulesPollingAlarm() {
		Plans.store(new int[] {4, -1, -1, -1, -1, 12, 0, 0});
		boot();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(15000, alarms.getScheduledAlarms().get(0).getIntervalMs());
	}

	@Test
	public void bootWithoutPlansSchedulesNothing() {
		boot();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void serviceWithNoPlansLeftCancelsBootAlarm() {
		Plans.store(new int[] {4, -1, -1, -1, -1, 12, 0, 0});
		boot();
		// Only planMax is reset; the service treats a count of 0 as no plans left.
		Plans.preferences().edit().putInt("planMax", 0).commit();
		Plans.startService();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
