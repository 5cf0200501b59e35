/*
 * Drives MainActivity under Robolectric and checks what it shows, the toasts it raises, the
 * "ymdtimer" preferences it writes and the alarms it schedules. Views are clicked by finding them
 * by label text, or by child index on the input screen. The helper tap idles the main looper after
 * each click so that posted work has run before a test asserts. Tests that need stored plans write
 * them with Plans.store before launch, so the activity reads them when it builds its screens.
 */
package jp.eldeza.apli.ymdtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Children of the input screen, in the order that dspSet adds them.
	private static final int YEAR = 1, MONTH = 2, DAY = 3, WEEK = 4, HOUR = 5, MINUTE = 6, CONTENT = 7, VOLUME = 12;

	/**
	 * Set by launch or by launchShowsInputScreen; screen, field and the menu test read it, so each
	 * needs a launched activity first.
	 */
	private MainActivity activity;

	private void launch() {
		// setup takes the activity through create, start and resume, so its content view exists
		// before screen() reads it.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Root of the content view: a TableLayout for the input screen or a ListView for a list, as
	 * later tests check with instanceof.
	 */
	private View screen() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Only valid while the input screen is shown; the index is one of the child constants above.
	 */
	private TextView field(int child) {
		return (TextView) ((ViewGroup) screen()).getChildAt(child);
	}

	/**
	 * Depth-first in child order, so the first TextView whose text matches exactly wins, spaces
	 * included; buttons and radio buttons match too because they are TextViews. Returns null when
	 * nothing matches.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static void tap(View v) {
		v.performClick();
		// A click can post work to the main looper, and idling runs it before the caller's
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(String text) {
		// If no view has the label, find returns null and performClick throws a
		// NullPointerException, so a missing label fails the test at once.
		tap(find(screen(), text));
	}

	/** Presses the digit keys, labelled with full-width digits. */
	private void type(String digits) {
		// Each ASCII digit is shifted onto the full-width digits, so "42" taps " ４ " and then " ２
		// ".
		for (char c : digits.toCharArray()) tap(" " + (char) ('０' + c - '0') + " ");
	}

	private void confirmDialog() {
		// Takes the latest dialog, so it must come right after the click that opens the
		// confirmation.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private ListView list() {
		ListView lv = (ListView) screen();
		// A ListView only creates its row children after measure and layout, and rowText and
		// getChildAt read those children.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv;
	}

	private static String rowText(ListView lv, int row, int id) {
		// row is a child position on screen, not an adapter index, so it matches the adapter only
		// while the list is scrolled to the top.
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static ShadowAlarmManager alarms() {
		// Same application alarm manager that the activity uses for scheduling.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static int nextYear() {
		// A date a year ahead stays in the future on any day the tests run.
		return Calendar.getInstance().get(Calendar.YEAR) + 1;
	}

	@Test
	public void launchShowsInputScreen() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("jp.eldeza.apli.ymdtimer");
		// Resolving the launcher intent checks that MainActivity is the launcher entry for the
		// package.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		for (String t : new String[] {"日時", "毎日", "毎週", "毎月", "毎年", "予定一覧", "内容クリア", "現在日時", "登録", " ０ ", " ９ "}) {
			assertNotNull(t, find(screen(), t));
		}
		// The year field starts at the current year, followed by 年.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", field(YEAR).getText().toString());
		assertTrue(field(MINUTE).getText().toString().endsWith("分"));
		assertTrue(((ViewGroup) screen()).getChildAt(VOLUME) instanceof SeekBar);
	}

	@Test
	public void planTypeShowsItsFields() {
		launch();
		// The weekly type hides the year and day fields and shows the weekday field.
		tap("毎週");
		assertEquals(View.INVISIBLE, field(YEAR).getVisibility());
		assertEquals(View.INVISIBLE, field(DAY).getVisibility());
		assertEquals(View.VISIBLE, field(WEEK).getVisibility());
		tap("毎日");
		for (int f : new int[] {YEAR, MONTH, DAY, WEEK}) assertEquals(View.INVISIBLE, field(f).getVisibility());
		tap("日時");
		for (int f : new int[] {YEAR, MONTH, DAY}) assertEquals(View.VISIBLE, field(f).getVisibility());
		assertEquals(View.INVISIBLE, field(WEEK).getVisibility());
	}

	@Test
	public void digitAndWeekdayKeysFillTheSelectedField() {
		launch();
		// Tapping a field makes it the target of the key pad.
		tap(field(MINUTE));
		type("42");
		assertEquals("42分", field(MINUTE).getText().toString());
		tap("毎週");
		tap(field(WEEK));
		assertNotNull(find(screen(), " 日 "));
		assertNotNull(find(screen(), " 土 "));
		// While the weekday field is selected, digit keys are hidden and weekday keys are shown.
		assertEquals(View.INVISIBLE, find(screen(), " ８ ").getVisibility());
		assertEquals(View.INVISIBLE, find(screen(), " ０ ").getVisibility());
		tap(" 火 ");
		assertEquals("火", field(WEEK).getText().toString());
	}

	@Test
	public void currentTimeAndClearContentButtons() {
		launch();
		tap(field(MINUTE));
		type("99");
		// The minute is read before and after the tap so the check still holds when the clock
		// passes a minute boundary; %02d gives "07分" for minute 7.
		String before = String.format("%02d分", Calendar.getInstance().get(Calendar.MINUTE));
		tap("現在日時");
		String after = String.format("%02d分", Calendar.getInstance().get(Calendar.MINUTE));
		assertTrue(Arrays.asList(before, after).contains(field(MINUTE).getText().toString()));
		// The current-time button also resets the content field to its placeholder text.
		assertEquals("-- 予定内容 --", field(CONTENT).getText().toString());
		tap("内容クリア");
		assertEquals("", field(CONTENT).getText().toString());
	}

	@Test
	public void registerSavesFuturePlanAndSchedulesService() {
		launch();
		tap(field(YEAR));
		type(String.valueOf(nextYear()));
		// The content text is set on the field directly, not through the key pad.
		field(CONTENT).setText("歯医者");
		tap("登録");
		assertEquals("予定を登録しました。", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = Plans.preferences();
		assertEquals(1, prefs.getInt("planMax", 0));
		// Type 0 is the plan with a full date, the type selected at launch.
		assertEquals(0, prefs.getInt("type0", -1));
		assertEquals(nextYear(), prefs.getInt("year0", -1));
		assertEquals("歯医者", prefs.getString("yoteiNaiyou0", null));
		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
		// One repeating alarm every 15000 ms, whose PendingIntent starts MainService.
		assertEquals(15000, alarm.getIntervalMs());
		assertEquals(MainService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void registerRefusesInvalidOrPastTime() {
		launch();
		// With every field left at its launch value, registering is refused as already past.
		tap("登録");
		assertEquals("入力した日時は既に過ぎています。", ShadowToast.getTextOfLatestToast());
		tap(field(YEAR));
		type(String.valueOf(nextYear()));
		tap(field(MONTH));
		// Month 13 makes the date invalid, so nothing is stored and no alarm is set.
		type("13");
		tap("登録");
		assertEquals("入力した日時に異常があります。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Plans.preferences().getInt("planMax", 0));
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void releasingVolumeBarStoresShareOfMaximum() {
		launch();
		SeekBar bar = (SeekBar) ((ViewGroup) screen()).getChildAt(VOLUME);
		// A touch at 80% of the bar's width; the matching release ends tracking, which is when the
		// volume is stored.
		float x = bar.getWidth() * 0.8f, y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(bar.getProgress() > 50);
		float max = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The stored value is the music stream's maximum times progress / 100, so a maximum of 15
		// and progress 80 give 12.0.
		assertEquals(max / 100 * bar.getProgress(), Plans.preferences().getFloat("vol", -1), 0.0001);
	}

	@Test
	public void planListShowsPlansAndTitleRowReturns() {
		launch();
		tap("予定一覧");
		// With no stored plans, the list button only shows a toast and stays on the input screen.
		assertEquals("登録された予定はありません。", ShadowToast.getTextOfLatestToast());
		// A daily plan at 7:05 (type 4) and a dated plan next year on 3/4 at 5:06 (type 0).
		Plans.store(new int[] {4, -1, -1, -1, -1, 7, 5, 0}, new int[] {0, nextYear(), 3, 4, -1, 5, 6, 0});
		// Launched again so that the new activity reads the stored plans.
		launch();
		tap("予定一覧");
		ListView lv = list();
		// Three rows: a title row and one row per plan.
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(rowText(lv, 0, R.id.tvPlan).startsWith("《予定一覧》"));
		// The list text does not zero-pad the time, unlike the input fields.
		assertEquals("毎日 7時5分\nplan0", rowText(lv, 1, R.id.tvPlan));
		assertTrue(rowText(lv, 2, R.id.tvPlan).startsWith(nextYear() + "年 3月4日("));
		assertEquals("削除", rowText(lv, 2, R.id.btnDel));
		// Tapping the title row goes back to the input screen.
		tap(lv.getChildAt(0).findViewById(R.id.tvPlan));
		assertTrue(screen() instanceof TableLayout);
	}

	@Test
	public void planRowReusingTitleRowViewShowsItsButtons() {
		Plans.store(new int[] {4, -1, -1, -1, -1, 7, 5, 0});
		launch();
		tap("予定一覧");
		ListView lv = list();
		// The laid-out title row is passed as convertView, so a recycled title view must have its
		// edit and delete buttons shown and enabled again for a plan row.
		View row = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
		assertTrue(row.findViewById(R.id.btnEdt).isShown() && row.findViewById(R.id.btnEdt).isEnabled());
		assertTrue(row.findViewById(R.id.btnDel).isShown() && row.findViewById(R.id.btnDel).isEnabled());
		tap(row.findViewById(R.id.tvPlan));
		// Tapping a plan row's text leaves the list on screen, unlike the title row.
		assertTrue(screen() instanceof ListView);
	}

	@Test
	public void deleteRemovesPlanAndLastOneReturnsToInput() {
		Plans.store(new int[] {4, -1, -1, -1, -1, 7, 5, 0}, new int[] {4, -1, -1, -1, -1, 8, 9, 0});
		launch();
		tap("予定一覧");
		// Child 2 is the second plan; the dialog deletes only after it is confirmed.
		tap(list().getChildAt(2).findViewById(R.id.btnDel));
		confirmDialog();
		assertEquals(1, Plans.preferences().getInt("planMax", 0));
		// The remaining plan sits at index 0, so stored plans are compacted after a delete.
		assertEquals("plan0", Plans.preferences().getString("yoteiNaiyou0", null));
		ListView lv = list();
		assertEquals(2, lv.getAdapter().getCount());
		// Deleting the last plan leaves planMax at 0 and goes back to the input screen.
		tap(lv.getChildAt(1).findViewById(R.id.btnDel));
		confirmDialog();
		assertEquals(0, Plans.preferences().getInt("planMax", -1));
		assertTrue(screen() instanceof TableLayout);
	}

	@Test
	public void editFillsInputScreenAndRemovesPlan() {
		// A weekly plan (type 3) on Wednesday at 7:05.
		Plans.store(new int[] {3, -1, -1, -1, Calendar.WEDNESDAY, 7, 5, 0});
		launch();
		tap("予定一覧");
		tap(list().getChildAt(1).findViewById(R.id.btnEdt));
		confirmDialog();
		// Editing selects the plan's type, shows its fields and fills them zero-padded, then
		// removes the plan from storage.
		assertTrue(((RadioButton) find(screen(), "毎週")).isChecked());
		assertEquals(View.VISIBLE, field(WEEK).getVisibility());
		assertEquals("水", field(WEEK).getText().toString());
		assertEquals("07時", field(HOUR).getText().toString());
		assertEquals("05分", field(MINUTE).getText().toString());
		assertEquals("plan0", field(CONTENT).getText().toString());
		assertEquals(0, Plans.preferences().getInt("planMax", -1));
	}

	@Test
	public void arrivalListsDuePlansAndTitleRowStopsThenReturns() {
		Plans.store(new int[] {0, nextYear() - 2, 3, 4, -1, 5, 6, 0}, new int[] {4, -1, -1, -1, -1, 7, 5, 0});
		// With timeupFlg set, launch shows the arrived-plans list. SendPlanNum holds 1-based plan
		// numbers, and the non-number "x" gets no row.
		Plans.preferences().edit().putBoolean("timeupFlg", true).putString("SendPlanNum", "1,x,2").commit();
		launch();
		ListView lv = list();
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(rowText(lv, 0, R.id.TextView01).startsWith("《到来済み予定一覧》"));
		assertTrue(rowText(lv, 1, R.id.TextView01).endsWith("\nplan0"));
		assertEquals("毎日 7時5分\nplan1", rowText(lv, 2, R.id.TextView01));
		// Showing the arrived plans sets the status of both to 1.
		assertEquals(1, Plans.preferences().getInt("status0", -1));
		assertEquals(1, Plans.preferences().getInt("status1", -1));
		// Tapping the title row clears the flag and removes the past dated plan, so the daily plan
		// moves to index 0.
		tap(lv.getChildAt(0));
		assertFalse(Plans.preferences().getBoolean("timeupFlg", true));
		assertEquals(1, Plans.preferences().getInt("planMax", -1));
		assertEquals(4, Plans.preferences().getInt("type0", -1));
		// The title row of the list shown next leads back to the input screen.
		tap(list().getChildAt(0));
		assertTrue(screen() instanceof TableLayout);
	}

	@Test
	public void menuPagesLoadTheirUrls() {
		launch();
		// Menu item 1 loads the privacy policy page and item 2 the home page; the web view is
		// looked up again after each click.
		shadowOf(activity).clickMenuItem(1);
		WebView web = (WebView) activity.findViewById(R.id.webview);
		assertEquals("https://apps.example/android_appli/ex/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(activity).clickMenuItem(2);
		web = (WebView) activity.findViewById(R.id.webview);
		assertEquals("https://apps.example/home/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}
}
