/*
 * Runs a foreground IntentService that checks the stored schedule against the current time and
 * brings MainActivity to the front when plans come due. onStartCommand makes the service
 * foreground and passes the intent to the worker thread, which calls process. process reads the
 * plan count and reloads every plan from the "ymdtimer" preferences into planDates. It then scans
 * the plans inside the lock monitor, marks due plans and resets some already-notified ones, and
 * saves the changes back. When any plan is due, it wakes the screen, disables the keyguard, stores
 * the due plan numbers and starts the activity.
 */
package jp.eldeza.apli.ymdtimer;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Calendar;

/*
* Notification of the plan is sent at the alarm.
*/
public class MainService extends IntentService {
    /**
     * Reassigned by each process and reloadData call; editor is created from the instance present
     * when process starts.
     */
    private SharedPreferences preferences = null;	//key, value input space
    private SharedPreferences.Editor editor = null;
    /**
     * Number of stored plans; reloadData reads key suffixes 0 to planMax-1, so it must be set
     * before that call.
     */
    private int planMax = 0;	//full number of schedule data
    /**
     * Index 0 holds null, so a plan's list index equals its 1-based plan number; stored key
     * suffixes are that index minus one.
     */
    private ArrayList<PlanDate> planDates = null;	//schedule data object
    private Intent activityIntent = null;	//screen transition
    private Context context = null;	//connection to original app environment
    /**
     * The int array serves only as a monitor shared by process and reloadData; Java monitors are
     * reentrant, so nesting on the same thread is allowed.
     */
    private int[] lock = new int[10];	//lock object guarding the schedule data
    /**
     * Filled with 1-based plan numbers during the scan and cleared after they are joined into
     * "SendPlanNum".
     */
    private  ArrayList<Integer> planDatesNum = null;	//Data number ready to notice
    private PendingIntent pendingIntent = null;
    private KeyguardManager.KeyguardLock keylock;	//Release when lock screen is operated
    private PowerManager.WakeLock wakelock;
    //  Constructor
    public MainService() {
        // The name is passed to IntentService and used for its worker thread.
        super("YMDTimer");
    }

    // When Intent is called
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on IntentService's worker thread, one intent at a time, so process never runs on
        // the main thread.
        process();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /*
    * Main process
    */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // During service operation, displayed in the status bar.
        // Create a Notification Channel for Service(service)
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW plus the null sound and disabled vibration keep the foreground
        // notification silent.
        NotificationChannel channel = new NotificationChannel("service", "年月日タイマー", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("");
        channel.setSound(null, null);
        channel.enableLights(false);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(false);
        if(notificationManager != null){
            notificationManager.createNotificationChannel(channel);
            // Notification id 1 marks the service as foreground; this only happens when the
            // NotificationManager lookup succeeded.
            startForeground(1, new Notification.Builder(getApplicationContext(), "service")
                    .setContentTitle("年月日タイマー")
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setContentText("アプリを開始しました")
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .build());
        }
        // Must still be called: IntentService queues the intent here, which later triggers
        // onHandleIntent.
        super.onStartCommand(intent, flags, startId);
        // Overrides IntentService's own return value, so the system does not restart the service
        // after it is killed.
        return Service.START_NOT_STICKY;
    }

    /*
    * Main process
    */
    public void process(){
        context = getApplicationContext();

        preferences = getApplicationContext().getSharedPreferences("ymdtimer", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();

        //PendingIntent that starts this service, used to cancel its alarm.
        Intent intent = new Intent(context, MainService.class);
        intent.setPackage("jp.eldeza.apli.ymdtimer");
        // Request code -1 with FLAG_UPDATE_CURRENT yields a PendingIntent equal to any other made
        // with the same intent and code, which lets am.cancel remove that alarm.
        pendingIntent = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Cancel alarm when number of schedule data is 0
        planMax = preferences.getInt("planMax", 0);
        // stopSelf only asks the service to stop; the method goes on, and reloadData then builds a
        // list holding only the null slot, so the scan finds nothing.
        if(planMax == 0){
            am.cancel(pendingIntent);
            stopSelf();
        }
        //Reflect the latest change immediately
        reloadData();
        //Get current system time.
        Calendar calender = Calendar.getInstance();
        //The data numbers that are ready to notice.
        planDatesNum = new ArrayList<Integer>();
        boolean planFlag = false;
        boolean saveFlag = false;
        // Holding the lock across the scan and the save keeps reloadData on another thread from
        // replacing planDates midway.
        synchronized (lock) {
            int roopCnt = 0;
            // For example, with planDates [null, A, B], the null is skipped before roopCnt++, so A
            // gets roopCnt 0 and number 1, and B gets number 2.
            for(PlanDate planDate : this.planDates){
                if(planDate == null){
                    continue;
                }
                //Get the timer setting time.
                Calendar timerCalender = planDate.getCalendar();

                int clsYear = planDate.getCalendar().get(Calendar.YEAR);
                int clsMonth = planDate.getCalendar().get(Calendar.MONTH);
                int clsDay = planDate.getCalendar().get(Calendar.DAY_OF_MONTH);
                int clsHour = planDate.getCalendar().get(Calendar.HOUR_OF_DAY);
                int clsMinute = planDate.getCalendar().get(Calendar.MINUTE);
                int clsSecond = planDate.getCalendar().get(Calendar.SECOND);
                //Timer setting time plus one minute.
                Calendar afterOneMinuteCalender = Calendar.getInstance();
                // Copies the plan's fields into a fresh Calendar; its milliseconds stay those of
                // the current time.
                afterOneMinuteCalender.set(clsYear, clsMonth, clsDay, clsHour, clsMinute, clsSecond);
                afterOneMinuteCalender.add(Calendar.MINUTE, +1);

                //Notice if the alarm sounding time has passed and the status has no notification.
                if(planDate.getStatus() == PlanDate.STATUS_STILL && timerCalender.compareTo(calender) != 1 ){
                    // Calendar.compareTo gives -1, 0 or 1, so "!= 1" above means the timer time is
                    // at or before now.
                    planDatesNum.add(new Integer(roopCnt+1));
                    planFlag = true;
                }else if(planDate.getStatus() == PlanDate.STATUS_PAST
                        && planDate.getType() != PlanDate.TYPE_YYYYMMDDHHmm
                        //Reset the status when the timer time is still ahead of the current time.
                        && timerCalender.compareTo(calender) == 1
                        && afterOneMinuteCalender.compareTo(calender) == 1 ){
                    // A plan already notified, of a type other than TYPE_YYYYMMDDHHmm, whose time
                    // lies ahead again is armed for another notification.
                    planDate.setStatus(PlanDate.STATUS_STILL);
                    saveFlag = true;
                }
                roopCnt++;
            }
            //Once the data update is completed, update the preference.
            if (saveFlag) {
                // Runs only when a status was reset; newly due plans do not change status here.
                saveData();
            }
        }
        //If a notification is made, run the activity.
        if(planFlag){
            // Wake the screen
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
            // ON_AFTER_RELEASE keeps it on briefly after release.
            wakelock = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE |
                    PowerManager.SCREEN_DIM_WAKE_LOCK),
                    "ymdtimer:disableLock");
            wakelock.acquire();
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keylock = km.newKeyguardLock("disableLock");
            // Cancel lock
            keylock.disableKeyguard();

            //Join the plan numbers with commas
            String targetNum = "";
            // For example, numbers [1, 3] give "1,3"; the empty check keeps a comma from leading
            // the string.
            for (Integer dateNum : planDatesNum) {
                if (!"".equals(targetNum)) {
                    targetNum += ",";
                }
                targetNum += dateNum.toString();
            }
            planDatesNum.clear();
            // commit writes synchronously, so the flag and numbers are stored before the activity
            // starts and reads them.
            editor.putBoolean("timeupFlg", true);
            editor.putString("SendPlanNum", targetNum);
            editor.commit();

            activityIntent = new Intent(context, MainActivity.class);
            activityIntent.setPackage("jp.eldeza.apli.ymdtimer");
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Runtime r = Runtime.getRuntime();
            r.gc();
            context.startActivity(activityIntent);

            // Both are undone right after startActivity returns, so the screen wake and keyguard
            // release last only for the launch.
            wakelock.release();
            keylock.reenableKeyguard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
    * Data storage
    */
    private void saveData(){
        // One less than the list size because of the null at index 0.
        planMax = planDates.size() - 1;
        //Save each field under its own key
        editor.putInt("planMax", planMax);
        // List index roopCnt+1 is written under key suffix roopCnt, the reverse of the mapping in
        // reloadData.
        for(int roopCnt=0; roopCnt<planDates.size()-1;roopCnt++){
            editor.putInt("type" + roopCnt, planDates.get(roopCnt+1).getType());
            editor.putInt("year" + roopCnt, planDates.get(roopCnt+1).getYear());
            editor.putInt("month" + roopCnt, planDates.get(roopCnt+1).getMonth());
            editor.putInt("day" + roopCnt, planDates.get(roopCnt+1).getDay());
            editor.putInt("dayOfWeek" + roopCnt, planDates.get(roopCnt+1).getDayOfWeek());
            editor.putInt("hour" + roopCnt, planDates.get(roopCnt+1).getHour());
            editor.putInt("minute" + roopCnt, planDates.get(roopCnt+1).getMinute());
            editor.putString("yoteiNaiyou" + roopCnt, planDates.get(roopCnt+1).getYoteiNaiyou());
            editor.putInt("status" + roopCnt, planDates.get(roopCnt+1).getStatus());
        }
        editor.commit();
    }

    public void reloadData(){
        synchronized (lock) {
            planDates = new ArrayList<PlanDate>();
            // Placeholder for index 0, matching the 1-based plan numbers used in process.
            planDates.add(null);
            for(int roopCnt=0; roopCnt<planMax;roopCnt++){
                try {
                    // Keys missing from the preferences give -1 for numbers and "" for the text.
                    preferences = getApplicationContext().getSharedPreferences("ymdtimer", MODE_MULTI_PROCESS);
                    //Read each field from its own key
                    PlanDate planDate = new PlanDate(
                            preferences.getInt("type" + roopCnt, -1),
                            preferences.getInt("year" + roopCnt, -1),
                            preferences.getInt("month" + roopCnt, -1),
                            preferences.getInt("day" + roopCnt, -1),
                            preferences.getInt("dayOfWeek" + roopCnt, -1),
                            preferences.getInt("hour" + roopCnt, -1),
                            preferences.getInt("minute" + roopCnt, -1),
                            preferences.getString("yoteiNaiyou" + roopCnt, ""),
                            preferences.getInt("status" + roopCnt, -1)
                    );
                    planDates.add(planDate);
                } catch (Exception e) {
                    // If building a PlanDate throws, that plan is left out of the list and the
                    // loop continues.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through started intents.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind, here empty, when clients bind again.
        return true;
    }

}
