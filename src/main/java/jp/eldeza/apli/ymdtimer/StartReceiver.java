/*
 * Runs when a broadcast arrives. If the "ymdtimer" preferences record a planMax above zero, it
 * sets a repeating wake-up alarm that starts MainService, first at once and then about every 15
 * seconds. With no plans it does nothing.
 */
package jp.eldeza.apli.ymdtimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class StartReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Context applicationContext = context.getApplicationContext();
		SharedPreferences data = applicationContext.getSharedPreferences("ymdtimer", Context.MODE_MULTI_PROCESS);
		if ( data.getInt("planMax",0) > 0 ) {

			Intent intentStartMain = new Intent(context, MainService.class);
			intentStartMain.setPackage("jp.eldeza.apli.ymdtimer");
			// The request code and intent are the same on each call, so FLAG_UPDATE_CURRENT reuses
			// one PendingIntent, and the alarm set again with it replaces the earlier one instead
			// of adding another.
			PendingIntent alarmStartMain = PendingIntent.getService(
					context, -1, intentStartMain, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			am.setInexactRepeating(
					AlarmManager.RTC_WAKEUP, //アラーム時刻の指定があるため(とりあえず)今の時刻を指定
					System.currentTimeMillis(), // アラームを起動するときの時刻
					15000, //アラーム間隔15秒後
					alarmStartMain); //アラーム完了後に実行するPendingIntent
		}
	}
}
