/*
 * Holds one plan's schedule fields and works out, in cal, the next time that plan is due. The type
 * decides which fields count: a full date, a yearly month and day, a monthly day, a weekly weekday
 * or a daily time. makeCalendar runs from the constructor and from setType, and sets the fields
 * the type does not use to -1. updateCalendar moves cal on by one period. getConfirm turns cal
 * into a yyyymmddHHmm string.
 */
package jp.eldeza.apli.ymdtimer;

import java.util.Calendar;

/**
 * 日付データクラス
 *
 */
class PlanDate {

	/** 年月日時 or 月日時分 or 日時分で、yyyy年mm月dd日 hh時を意味する */
	public static final int TYPE_YYYYMMDDHHmm = 0;
	/** 月日時分 or 日時分で、mm月dd日 hh時を意味する */
	public static final int TYPE_MMDDHHmm = 1;
	/** 日時分で、dd日 hh時を意味する */
	public static final int TYPE_DDHHmm = 2;
	/** 曜日時分で、毎週ww曜日のhh時を意味する ww:1～7 日～土*/
	public static final int TYPE_WHHmm = 3;
	/** 時分で、毎日hh時を意味する */
	public static final int TYPE_HHmm = 4;

	/** 年月日時分 */
	private int year;
	private int month;
	private int dayOfWeek; // 曜日(1:日～7:土)
	private int day;
	private int hour;
	private int minute;
	/**
	 * The computed due time. It stays null only until the constructor has run makeCalendar.
	 */
	private Calendar cal = null;
	private String yoteiNaiyou;

	/** 種類 */
	private int type;

	/**
	 * Only the weekly branch of makeCalendar writes status itself, setting STATUS_STILL when the
	 * time moves to next week; otherwise the value from the constructor or setStatus stays.
	 */
	public static final int STATUS_STILL = 0;
	public static final int STATUS_PAST = 1;
	private int status;

	/**
	 * cal is computed before the constructor returns, so month must be passed 1-based (1 to 12)
	 * and every field the type uses must already be filled.
	 */
	public PlanDate(int typ, int yer, int mon, int day, int dayOfWeek, int hour, int min, String yoteiNaiyou, int status)
			throws Exception {
		type = typ;
		year = yer;
		month = mon;
		this.day = day;
		this.dayOfWeek = dayOfWeek;
		this.hour = hour;
		minute = min;
		this.yoteiNaiyou = yoteiNaiyou;
		this.status = status;
		makeCalendar();
	}

	/**
	 * 設定準備用のフォームデータ(yyyymmddHHmm)を作成する
	 *
	 * @return フォームデータ
	 */
	public String getConfirm() {
		// Reads from cal, not from the fields, so the result is the computed due time. Each value
		// shorter than two digits gets a leading zero: month 3, day 5, hour 9 and minute 7 give
		// "03050907" after the four-digit year.
		String str = "";
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int n = cal.get(Calendar.MINUTE);
		str += y;
		if ((String.valueOf(m).length()) == 1) { str += "0"; }
		str += m;
		if ((String.valueOf(d).length()) == 1) { str += "0"; }
		str += d;
		if ((String.valueOf(h).length()) == 1) { str += "0"; }
		str += h;
		if ((String.valueOf(n).length()) == 1) { str += "0"; }
		str += n;
		return str;
	}

	/**
	 * 種類を設定する
	 *
	 * @param num
	 *            種類
	 * @throws Exception 例外を投げる
	 */
	public void setType(int num) throws Exception {
		// Only this method and the constructor recompute cal; the other setters just store their
		// value.
		type = num;
		makeCalendar();
	}

	/**
	 * カレンダーを作成する
	 * Plandateの判定データを元に直近[年数日時分]のcalendarを作成する
	 *
	 * @throws Exception
	 *             例外を投げる
	 */
	public void makeCalendar() throws Exception {
		// Only the first two cases add the 1 back; the others set month to -1.
		month--; // Calendarの月(0始まり)に合わせる
		cal = Calendar.getInstance();
		Calendar cal0 = Calendar.getInstance();
		Calendar cal1 = Calendar.getInstance();
		switch (type) {
		case TYPE_YYYYMMDDHHmm:
			cal.set(year, month, day, hour, minute, 0);
			month++;
			// Only this type keeps a real weekday, taken from the fixed date.
			dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			break;

		case TYPE_MMDDHHmm:
			cal.set(cal.get(Calendar.YEAR), month, day, hour, minute, 0);
			// cal0 is the target plus one minute, compared with cal1, which holds the current
			// time. A target less than a minute in the past therefore still counts as due. At
			// 12:00, a plan for 09:00 on a past day gives cal0 at 09:01, which is earlier, so the
			// plan moves to next year.
			cal0.set(cal.get(Calendar.YEAR), month, day, hour, minute, 0);
			cal0.add(Calendar.MINUTE, 1);
			dayOfWeek = -1;
			year = -1;
			// 年を繰り上げる
			if (cal0.compareTo(cal1) == -1) {
				cal1.add(Calendar.YEAR, 1);
				cal.set(cal1.get(Calendar.YEAR), month, day, hour, minute, 0);
			}
			month++;
			break;

		case TYPE_DDHHmm:
			// Puts the target day in the current month; the same one-minute check below moves it
			// to next month.
			cal.set(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)), day, hour, minute, 0); // 先頭は0の月となる
			cal0.set(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)), day, hour, minute, 0);
			cal0.add(Calendar.MINUTE, 1);
			dayOfWeek = -1;
			year = -1;
			month = -1;
			// 月を繰り上げる
			if (cal0.compareTo(cal1) == -1) {
				cal1.add(Calendar.MONTH, 1);
				cal.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), day, hour, minute, 0);
			}
			break;

		case TYPE_WHHmm:
			cal.set(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)),
					(cal.get(Calendar.DAY_OF_MONTH)), hour, minute, 0); // 実時刻
			cal0.set(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)),
					(cal.get(Calendar.DAY_OF_MONTH)), hour, minute, 0); // 基準時刻
			cal0.add(Calendar.MINUTE, 1);
			year = -1;
			month = -1;
			day = -1;
			// 曜日のマイナスなら次の曜日まで進める
			if ((cal1.get(Calendar.DAY_OF_WEEK) - dayOfWeek) < 0) {
				cal1.add(Calendar.DATE, (dayOfWeek - cal1.get(Calendar.DAY_OF_WEEK)));
				cal.set(cal1.get(Calendar.YEAR), (cal1.get(Calendar.MONTH)),
						(cal1.get(Calendar.DAY_OF_MONTH)), hour, minute, 0);
				// 曜日のプラスなら次の曜日まで進める
			} else if ((cal1.get(Calendar.DAY_OF_WEEK) - dayOfWeek) > 0) {
				cal1.add(Calendar.DATE,
						(7 - cal1.get(Calendar.DAY_OF_WEEK) + dayOfWeek));
				cal.set(cal1.get(Calendar.YEAR), (cal1.get(Calendar.MONTH)),
						(cal1.get(Calendar.DAY_OF_MONTH)), hour, minute, 0);
				// 曜日が同じなら日時を比較
			} else if ((cal1.get(Calendar.DAY_OF_WEEK) - dayOfWeek) == 0) {
				// 現在時刻と比較
				if (cal0.compareTo(cal1) == -1) {
					cal1.add(Calendar.DATE, 7); // 来週に進める
					cal.set(cal1.get(Calendar.YEAR), (cal1.get(Calendar.MONTH)),
							(cal1.get(Calendar.DAY_OF_MONTH)), hour, minute, 0);
					status = STATUS_STILL; // 来週のフラグ
				}
			}

			break;

		case TYPE_HHmm:
			cal.set(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)),
					(cal.get(Calendar.DAY_OF_MONTH)), hour, minute, 0); // 今日の時分秒
			cal0.set(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)),
					(cal.get(Calendar.DAY_OF_MONTH)), hour, minute, 0);
			cal0.add(Calendar.MINUTE, 1);
			dayOfWeek = -1;
			year = -1;
			month = -1;
			day = -1;
			// 現在時刻と比較
			if (cal0.compareTo(cal1) == -1) {
				cal1.add(Calendar.DATE, 1);
				cal.set(cal1.get(Calendar.YEAR), (cal1.get(Calendar.MONTH)),
						(cal1.get(Calendar.DAY_OF_MONTH)), hour, minute, 0);
			}
			break;
		}
	}

	/**
	 * カレンダーを更新する type毎に更新する
	 *
	 * @throws Exception
	 *             例外を投げる
	 */
	public void updateCalendar() throws Exception {
		// Advances cal by one period of its type. TYPE_YYYYMMDDHHmm has no case, so its cal stays
		// as it is.
		switch (type) {
			case TYPE_MMDDHHmm:
				cal.add(Calendar.YEAR, 1);
				// add clamps the day when the month is short, so the stored day is set again where
				// the month allows it.
				cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
				break;
			case TYPE_DDHHmm:
				cal.add(Calendar.MONTH, 1);
				// Day 31 goes from Jan 31 to Feb 28 when add clamps it. The next call lands on Mar
				// 28, and this line puts it back to Mar 31.
				cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
				break;
			case TYPE_WHHmm:
				cal.add(Calendar.DATE, 7);
				break;
			case TYPE_HHmm:
				cal.add(Calendar.DATE, 1);
				break;
		}
	}

	/**
	 * 曜日文字列を返す
	 *
	 * @param week
	 *            曜日(1:日 - 7:土)
	 * @return 全角の曜日文字列を返す
	 */
	public static String getWeekString(int week) {
		// Stays null for any value outside 1 to 7.
		String str = null;
		switch (week) {
		case Calendar.SUNDAY:
			str = "日";
			break;

		case Calendar.MONDAY:
			str = "月";
			break;

		case Calendar.TUESDAY:
			str = "火";
			break;

		case Calendar.WEDNESDAY:
			str = "水";
			break;

		case Calendar.THURSDAY:
			str = "木";
			break;

		case Calendar.FRIDAY:
			str = "金";
			break;

		case Calendar.SATURDAY:
			str = "土";
			break;
		}
		return str;
	}

	/**
	 * カレンダーを返す
	 */
	public Calendar getCalendar() {
		return cal;
	}

	/**
	 * 日を返す
	 *
	 * @return 日を返す
	 */
	public int getDay() {
		return day;
	}

	/**
	 * 曜日を返す
	 *
	 * @return 曜日を返す
	 */
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * 時を返す
	 *
	 * @return 時を返す
	 */
	public int getHour() {
		return hour;
	}

	/**
	 * 分を返す
	 *
	 * @return 分を返す
	 */
	public int getMinute() {
		return minute;
	}

	/**
	 * 月を返す
	 *
	 * @return 月を返す
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * ステータスを返す
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 種類を返す
	 *
	 * @return 種類を返す
	 */
	public int getType() {
		return type;
	}

	/**
	 * 年を返す
	 *
	 * @return 年を返す
	 */
	public int getYear() {
		return year;
	}

	/**
	 * 予定名を返す
	 */
	public String getYoteiNaiyou() {
		return yoteiNaiyou;
	}

	/**
	 * 日を設定する
	 *
	 * @param day
	 *            日(1～31)
	 */
	public void setDay(int day) {
		// Like the other field setters, this does not recompute cal; call setType or makeCalendar
		// after changing fields.
		this.day = day;
	}

	/**
	 * 曜日を設定する
	 *
	 * @param dayOfWeek
	 *            曜日(1:日 - 7:土)
	 */
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * 時を設定する
	 *
	 * @param hour
	 *            時(0～23)
	 */
	public void setHour(int hour) {
		this.hour = hour;
	}

	/**
	 * 分を設定する
	 *
	 * @param minute
	 *            分(0～59)
	 */
	public void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * 月を設定する
	 *
	 * @param month
	 *            月(1～12)
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * ステータスを設定する
	 *
	 * @param status
	 *            ステータス(STATUS_STILL or STATUS_PAST)
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 年を設定する
	 *
	 * @param year
	 */
	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * 予定名を設定する
	 *
	 * @param str
	 */
	public void setYoteiNaiyou(String str) {
		yoteiNaiyou = str;
	}

}
