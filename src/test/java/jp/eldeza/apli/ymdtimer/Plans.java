package jp.eldeza.apli.ymdtimer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Writes plans into the "ymdtimer" preferences under the keys that the app uses. */
class Plans {

	static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ymdtimer", Context.MODE_MULTI_PROCESS);
	}

	/** Stores plans given as {type, year, month, day, dayOfWeek, hour, minute, status}, with texts "plan0", "plan1", ... */
	static void store(int[]... plans) {
		SharedPreferences.Editor editor = preferences().edit().putInt("planMax", plans.length);
		for (int i = 0; i < plans.length; i++) {
			int[] p = plans[i];
			editor.putInt("type" + i, p[0]).putInt("year" + i, p[1]).putInt("month" + i, p[2])
					.putInt("day" + i, p[3]).putInt("dayOfWeek" + i, p[4]).putInt("hour" + i, p[5])
					.putInt("minute" + i, p[6]).putString("yoteiNaiyou" + i, "plan" + i).putInt("status" + i, p[7]);
		}
		editor.commit();
	}

	/** Starts MainService as the alarm does and waits until its worker thread has handled the start. */
	static MainService startService() {
		MainService service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
		Shadows.shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		return service;
	}
}
