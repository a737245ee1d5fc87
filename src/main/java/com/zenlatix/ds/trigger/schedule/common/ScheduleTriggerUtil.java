/*
 * Static helpers shared by the schedule triggers. They normalise the bounds of a validity window,
 * test a date against that window, shift dates by calendar fields, apply an execution time to a
 * date and return format patterns stored under message keys. All date arithmetic goes through
 * Calendar.getInstance, so results follow the JVM's default time zone and locale. The class also
 * holds one static CalendarManager that ScheduleTrigger reads; it stays null until
 * setCalendarManager is called.
 */
package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * スケジュールトリガーに対して便利なメソッドを集めたクラス
 *
 * @see ScheduleTrigger
 */

public class ScheduleTriggerUtil {

    /**
     * CalenderManager
     */
    private static CalendarManager calendarManager;

    /**
     * 開始日時の時刻以下を切り捨て<br>
     * 例）当時刻が 2005/12/12 20:15:50
     *
     * <pre>
     * 当メソッドを通すと 2005/12/12 00:00:00
     * </pre>
     *
     * @param startDate
     *            開始日時
     * @return 時刻以下の情報を切り捨てられた日時
     */
    public static Date startDateTrim(Date startDate) {

        // A null start means today, which is then truncated to midnight like any other date.
        if (startDate == null) {
            startDate = new Date();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * 有効期限の時刻情報設定<br>
     * nullだった場合は、現日時の2年後とする。<br>
     * 例）当時刻が 2005/12/12 20:15:50
     *
     * <pre>
     * 当メソッドを通すと 2005/12/12 23:59:59
     * </pre>
     *
     * @param endDate
     *            有効期限
     * @return 有効期限に時刻情報を加えた日時
     */
    public static Date endDateTrim(Date endDate) {

        // A null end means two years from now; for example, a call on 2005/12/12 gives 2007/12/12
        // before the time is set below.
        if (endDate == null) {
            endDate = new Date();

            Calendar passed2years = Calendar.getInstance();
            passed2years.setTime(endDate);
            passed2years.add(Calendar.YEAR, 2);
            endDate = passed2years.getTime();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Setting 999 milliseconds makes the end the last instant of the day, so comparisons
        // against any time on that day count it as inside.
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime();
    }

    /**
     * 有効期限内の日時であるか判断する
     *
     * @param startAvaiableDate
     *            有効期限開始日付
     * @param endAvaiableDate
     *            有効期限終了日付
     * @param targetDate
     *            チェックの対象日付
     * @return 有効期限内 true / 有効期限外 false
     */
    public static boolean isTermOfValidity(Date startAvaiableDate,
            Date endAvaiableDate, Date targetDate) {
        // Both bounds are inclusive: a target equal to the start or to the end is inside the
        // window. A null bound leaves that side open, so two nulls accept every date.
        if (isBefore(targetDate, startAvaiableDate)
                || isPassed(targetDate, endAvaiableDate)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 指定された日付が、有効期間を過ぎているか判断する
     *
     * @param targetDate
     *            判定する日付
     * @param endAvaiablePeriodDate
     *            有効期間の終了日付
     * @return 過ぎていれば、<code>true</code>
     */
    public static boolean isPassed(Date targetDate, Date endAvaiablePeriodDate) {

        // A null target is rejected rather than counted as inside or outside the window.
        if (targetDate == null) {
            throw new IllegalArgumentException("targetDate is null");
        }

        if (endAvaiablePeriodDate == null) {
            return false;
        }

        // Only a target strictly after the end counts as passed; a target equal to the end is
        // still valid.
        if (endAvaiablePeriodDate.compareTo(targetDate) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 指定された日付が、有効期間より前であるか判断する
     *
     * @param targetDate
     *            判定する日付
     * @param startAvaiablePeriodDate
     *            有効期間の開始日付
     * @return 有効期間より前であれば、<code>true</code>
     */
    public static boolean isBefore(Date targetDate, Date startAvaiablePeriodDate) {

        if (targetDate == null) {
            throw new IllegalArgumentException("targetDate is null");
        }

        if (startAvaiablePeriodDate == null) {
            return false;
        }

        // Only a target strictly before the start counts as before; a target equal to the start is
        // valid.
        if (startAvaiablePeriodDate.compareTo(targetDate) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 引数で与えられたフィールドに対して日付に指定された計算を行う
     *
     * @param field
     *            計算を行う項目名
     * @param amount
     *            計算数
     * @param targetDate
     *            計算の対象となる日付
     * @return Date
     */
    public static Date addDate(int field, int amount, Date targetDate) {
        // field is a Calendar constant such as Calendar.DATE, and a negative amount moves
        // backwards. Calendar carries into larger fields, so adding one day to Dec 31 gives Jan 1
        // of the next year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 時刻を設定<br>
     * 例）以下の日付情報と時刻の組合せの場合<br>
     * 日付：2006/01/01 00:00:00、時刻：1240
     *
     * <pre>
     * 当メソッドを通すと 2006/01/01 12:40:00
     * </pre>
     *
     *
     * @param targetDate
     *            設定する日付
     * @param time
     *            設定する時刻
     * @return 時刻を設定した日付
     */
    public static Date setTime(Date targetDate, String time) {
        return setTime(targetDate, time, true);

    }

    /**
     * 時刻を加えて返す
     * <p>
     * 時刻が加えられた日時の最後の日時をとる必要がある場合は、このメソッドを使用して取得する。
     * </p>
     *
     * @param targetDate
     *            設定する日付
     * @param time
     *            設定する時刻
     * @return 時刻を設定した日付
     */
    public static Date setTimeForMax(Date targetDate, String time) {
        return setTime(targetDate, time, false);
    }

    /**
     * flag true sets the seconds and milliseconds to 0, and false sets them to 59 and 999, giving
     * the first or the last instant of the minute. For example, 2006/01/01 with 12:40 gives
     * 12:40:00.000 or 12:40:59.999. A null date returns null before the time is read.
     */
    private static Date setTime(Date targetDate, String time, boolean flag) {
        int hour = 0;
        int minite = 0;
        if (targetDate == null) {
            return null;
        }

        // With a colon, the first two tokens are the hour and the minute, so 9:05 gives 9 and 5. A
        // token that fails to parse leaves that part at 0.
        if (time.contains(":")) {
            StringTokenizer token = new StringTokenizer(time, ":");
            if (token.hasMoreTokens()) {
                try {
                    hour = Integer.parseInt(token.nextToken());
                } catch (NumberFormatException e) {

                }
            }

            if (token.hasMoreTokens()) {
                try {
                    minite = Integer.parseInt(token.nextToken());
                } catch (NumberFormatException e) {

                }
            }
        } else {
            // Without a colon, the first two characters are the hour and the rest the minute, so
            // 1240 gives 12 and 40.
            String hourValue = time.substring(0, 2);
            String miniteValue = time.substring(2);
            try {
                hour = Integer.parseInt(hourValue);
            } catch (NumberFormatException e) {

            }
            try {
                minite = Integer.parseInt(miniteValue);
            } catch (NumberFormatException e) {

            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        // Values are not range-checked here; Calendar is lenient by default and rolls them over,
        // so hour 25 lands at 01:00 of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minite);
        int second = 0;
        int millisecond = 0;
        if (flag == false) {
            second = 59;
            millisecond = 999;
        }
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        targetDate = calendar.getTime();

        return targetDate;

    }

    /**
     * 指定された日付と同じ週の、指定された曜日の日付を算出する
     *
     * @param targetDate
     *            設定する日付
     * @param dayOfWeek
     *            曜日
     * @return 日付を設定した日
     */
    public static Date setWeek(Date targetDate, int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);

        // Moves to the given DAY_OF_WEEK within the same calendar week and keeps the time of day.
        // Whether the result falls before or after targetDate depends on the locale's first day of
        // the week.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        if (targetDate.compareTo(calendar.getTime()) < 0) {
        }
        return calendar.getTime();
    }

    /**
     * 明示的に指定された日付の曜日を取得する
     *
     * @param targetDate
     *            対象の日付
     * @return DAY_OF_WEEK 曜日
     */
    public static int getDayOfWeek(Date targetDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(targetDate);
        // Returns a Calendar.DAY_OF_WEEK value, from 1 for Sunday through 7 for Saturday.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 使用される時刻の形式
     *
     * @return String 時刻の形式
     */
    public static String getTimeFormat() {
        // Each format getter returns the text stored under its format key through Messages;
        // deserialize uses the date pattern to parse validity dates.
        return Messages.getString("format.time");
    }

    /**
     * インターバルトリガーのタイマ情報の形式
     *
     * @return String タイマ情報の形式
     */
    public static String getTimerFormat() {
        return Messages.getString("format.timer");
    }

    /**
     * 使用される日付の形式
     *
     * @return String 日付の形式
     */
    public static String getDateFormat() {
        return Messages.getString("format.date");
    }

    /**
     * 繰り返しスケジュールトリガーで使用される曜日情報の形式
     *
     * @return String 曜日情報の形式
     */
    public static String getDayFormat() {
        return Messages.getString("format.day");
    }

    /**
     * 使用される月日の形式
     *
     * @return String 月日の形式
     */
    public static String getMonthDayFormat() {
        return Messages.getString("format.monthday");
    }

    /**
     * カレンダーマネジャーをセットする。
     *
     * @param manager
     *            カレンダーマネジャー
     */
    public static void setCalendarManager(CalendarManager manager) {
        // One manager is shared by every trigger in the JVM, and each call replaces it.
        ScheduleTriggerUtil.calendarManager = manager;
    }

    /**
     * @return manager 取得したいmanager
     */
    public static CalendarManager getCalendarManager() {
        return ScheduleTriggerUtil.calendarManager;
    }

    /**
     * Builds a new Date from the millisecond value, so the result equals the input but is a
     * separate object; null stays null.
     */
    public static Date newDateInstance(Date orgDate) {
        if (orgDate == null) {
            return null;
        }

        long epoch = orgDate.getTime();
        return new Date(epoch);
    }
}
