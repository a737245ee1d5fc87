package com.zenlatix.ds.trigger.schedule;

import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyKeys.PropertyKeys;
import com.zenlatix.ds.trigger.schedule.common.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTriggerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the wizard's stored strings (HH:mm:ss times, yyyy/MM/dd dates, lower-case
 * keywords) and the compact trigger values (HHmm, MMdd, HHmmss, int codes). Each call builds its
 * own SimpleDateFormat because that class is not thread-safe.
 */
public class ScheduleTriggerPropertyUtil {
	/**
	 * 時刻フォーマット
	 */
	private static final String FORMAT_TIME = "HH:mm:ss";
	
	/**
	 * 日付フォーマット
	 */
	private static final String FORMAT_DATE = "yyyy/MM/dd";
	
	/**
	 * 月日フォーマット
	 */
	private static final String FORMAT_MONDH_DAY = "MMdd";
	
	/**
	 * 時分フォーマット
	 */
	private static final String FORMAT_HOUR_MINUTES = "HHmm";
	
	/**
	 * 時分秒フォーマット
	 */
	private static final String FORMAT_INTEVAL_TIME = "HHmmss";

	/**
	 * <pre>
	 * boolean値の取得を行う
	 * </pre>
	 * 
	 * @param wizard ウィザード
	 * @param key    指定キー
	 * @return true:指定のキーに対する設定値はtrueであるか
	 * @throws Exception
	 */
	public static boolean getWizardBooleanValue(Wizard wizard, String key) throws Exception {
		// Boolean.parseBoolean gives false for null and for anything but "true" in any case, so a
		// missing key reads as false.
		return Boolean.parseBoolean(wizard.getValue(key));
	}

	/**
	 * <pre>
	 * 時刻のプロパティ用の値に変換
	 * </pre>
	 * 
	 * @param date 日付
	 * @return HH:mm:ss形式の時刻の文字列
	 */
	public static String toTimePropertyValue(Date date) {
		return new SimpleDateFormat(FORMAT_TIME).format(date);
	}

	/**
	 * <pre>
	 * 実行時刻のプロパティ用の値に変換
	 * </pre>
	 * 
	 * @param value 実行時刻(HHmm)
	 * @return 時刻のプロパティ用の値
	 */
	public static String toExecuteTimePropertyValue(String value) {
		if (value == null || value.isEmpty()) return "";
			
		// Expects exactly "HHmm": "0930" becomes "09:30:00". A value under two characters throws
		// StringIndexOutOfBoundsException, and extra characters end up in the minutes.
		return value.substring(0, 2) + ":" + value.substring(2) + ":00";
	}

	/**
	 * <pre>
	 * 実行時刻の情報画面用の値に変換
	 * プロパティの値は時分秒
	 * </pre>
	 * 
	 * @param propertyValue 時刻のプロパティ用の値
	 * @return 実行時刻の情報画面用の値(HH:mm)
	 */
	public static String toExecuteTimeInformationValue(String propertyValue) {
		// Unlike its siblings this has no null or empty check; it needs at least five characters,
		// so "09:30:00" gives "09:30".
		return propertyValue.substring(0, 2) + ":" + propertyValue.substring(3, 5);
	}

	/**
	 * <pre>
	 * 実行時刻の値へ変換
	 * プロパティの値は時分秒
	 * </pre>
	 * 
	 * @param propertyValue 時刻のプロパティ用の値
	 * @return 実行時刻の値(HHmm)
	 */
	public static String toExecuteTimeValue(String propertyValue) {
		if (propertyValue == null || propertyValue.isEmpty()) return "";
			
		String[] values = propertyValue.split(":");
		// Case 2 falls through on purpose, so "09:30" and "09:30:00" both give "0930"; any other
		// part count gives "".
		switch (values.length) {
		case 2:
			// 時間の後に秒が省略された場合
		case 3:
			// 時分秒
			return values[0] + values[1];
		default:
			return "";
		}
	}

	/**
	 * <pre>
	 * 年月日の日を取得
	 * </pre>
	 * 
	 * @param propertyValue 年月日のプロパティ値
	 * @return 日
	 */
	public static String toExecuteDayOfMonthInformationValue(String propertyValue) {
		if (propertyValue == null || propertyValue.isEmpty()) return "";
			
		String[] values = propertyValue.split("/");
		switch (values.length) {
		// The day is returned as written, without reparsing, so a leading zero is kept.
		case 3:
			// 年月日
			return values[2];
		default:
			return "";
		}
	}

	/**
	 * <pre>
	 * 月日の情報画面を生成
	 * </pre>
	 * 
	 * @param propertyValue 年月日のプロパティ値
	 * @return 月日が(MM/dd)の情報画面
	 */
	public static String toExecuteMonthDayOfYearInformationValue(String propertyValue) {
		if (propertyValue == null || propertyValue.isEmpty()) return "";
			
		String[] values = propertyValue.split("/");
		switch (values.length) {
		case 3:
			// 年月日(yyyy/MM/ddとしてここにくるのでMM/ddの情報を生成)
			return values[1] + "/" + values[2];
		default:
			return "";
		}
	}
	
	/**
	 * <pre>
	 * 日付の変換
	 * </pre>
	 * 
	 * @param propertyValue 年月日のプロパティ値
	 * @return 日付型に変換
	 * @throws Exception
	 */
	public static Date toDate(String propertyValue) throws Exception {
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing. Unparseable text throws ParseException.
		return new SimpleDateFormat(FORMAT_DATE).parse(propertyValue);
	}
	
	/**
	 * <pre>
	 * 時刻から日付型に変換
	 * </pre>
	 * 
	 * @param propertyValue 時刻
	 * @return 日付型に変換
	 * @throws Exception
	 */
	public static Date toDateFromTime(String propertyValue) throws Exception {
		// Only the time of day matters; with no date in the pattern the result falls on the epoch
		// day in the default time zone.
		return new SimpleDateFormat(FORMAT_TIME).parse(propertyValue);
	}

	/**
	 * <pre>
	 * 年月日のプロパティの値に変換
	 * </pre>
	 * 
	 * @param date 日付
	 * @return yyyy/MM/dd形式の日付の文字列
	 * @throws Exception
	 */
	public static String toDatePropertyValue(Date date) throws Exception {
		return new SimpleDateFormat(FORMAT_DATE).format(date);
	}
	
	/**
	 * <pre>
	 * スケジュールタイプの文字列を数値に変換
	 * </pre>
	 * 
	 * @param scheduleTypeStr スケジュールタイプ
	 * @return 数値のスケジュールタイプ
	 */
	public static int toScheduleType(String scheduleTypeStr) {
		// These codes are the ones the save action switches on (0 daily to 4 interval). Matching
		// is case-sensitive, and null or unknown text throws.
		if ("daily".equals(scheduleTypeStr)) {
			return ScheduleTrigger.SCHEDULE_TYPE_DAILY;
		} else if ("weekly".equals(scheduleTypeStr)) {
			return ScheduleTrigger.SCHEDULE_TYPE_WEEKLY;
		} else if ("monthly".equals(scheduleTypeStr)) {
			return ScheduleTrigger.SCHEDULE_TYPE_MONTHLY;
		} else if ("yearly".equals(scheduleTypeStr)) {
			return ScheduleTrigger.SCHEDULE_TYPE_YEARLY;
		} else if ("interval".equals(scheduleTypeStr)) {
			return ScheduleTrigger.SCHEDULE_TYPE_INTERVAL;
		}
		throw new IllegalArgumentException("Unsupported scheduleType. scheduleType=" + scheduleTypeStr);
	}
	
	/**
	 * <pre>
	 * 実行時刻を取得
	 * </pre>
	 * 
	 * @return 実行時刻
	 * @throws Exception
	 */
	public static String getExecuteTime(Wizard wizard) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		// Every type-dependent accessor reads "TYPE" on each call, so TYPE must be set before
		// these setters run. Otherwise the value goes under another type's key.
		PropertyKeys propertyKeys = PropertyKeys.getPropertyKey(scheduleType);
		
		return toExecuteTimeValue(wizard.getValue(propertyKeys.getExecuteTimeParamKey()));
	}

	/**
	 * <pre>
	 * 実行時刻を設定
	 * </pre>
	 * 
	 * @param time 実行時刻(HHmm)
	 * @throws Exception
	 */
	public static void setExecuteTime(Wizard wizard, String time) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKeys = PropertyKeys.getPropertyKey(scheduleType);

		// A null or empty time is stored as "", not rejected.
		wizard.setValue(propertyKeys.getExecuteTimeParamKey(), toExecuteTimePropertyValue(time));
	}
	
	/**
	 * <pre>
	 * 実行曜日を取得
	 * </pre>
	 * 
	 * @return 実行曜日
	 * @throws Exception
	 */
	public static int[] getDayOfWeeks(Wizard wizard) throws Exception {
		// Days are checked in Calendar order, SUNDAY (1) to SATURDAY (7). If no day is set, an
		// empty array is returned.
		List<Integer> dayOfWeekList = new ArrayList<Integer>();

		if (getWizardBooleanValue(wizard, "SUNDAY")) {
			dayOfWeekList.add(Calendar.SUNDAY);
		}
		if (getWizardBooleanValue(wizard, "MONDAY")) {
			dayOfWeekList.add(Calendar.MONDAY);
		}
		if (getWizardBooleanValue(wizard, "TUESDAY")) {
			dayOfWeekList.add(Calendar.TUESDAY);
		}
		if (getWizardBooleanValue(wizard, "WEDNESDAY")) {
			dayOfWeekList.add(Calendar.WEDNESDAY);
		}
		if (getWizardBooleanValue(wizard, "THURSDAY")) {
			dayOfWeekList.add(Calendar.THURSDAY);
		}
		if (getWizardBooleanValue(wizard, "FRIDAY")) {
			dayOfWeekList.add(Calendar.FRIDAY);
		}
		if (getWizardBooleanValue(wizard, "SATURDAY")) {
			dayOfWeekList.add(Calendar.SATURDAY);
		}
		
		int i = 0;
		int[] dayOfWeeks = new int[dayOfWeekList.size()];
		for (int dayOfWeek : dayOfWeekList) {
			dayOfWeeks[i] = dayOfWeek;
			i++;
		}
		// The list is already ascending; the sort keeps the result ascending if the checks are
		// reordered.
		Arrays.sort(dayOfWeeks);
		
		return dayOfWeeks;
	}
	
	/**
	 * <pre>
	 * 実行曜日の設定
	 * </pre>
	 * 
	 * @param dayOfWeekValues 実行曜日
	 * @throws Exception
	 */
	public static void setDayOfWeekProperty(Wizard wizard, int[] dayOfWeekValues) throws Exception {
		// Built on each call because entries are removed as days are set; what is left are the
		// days to clear.
		Map<Integer, String> weekOfDayMap = new HashMap<Integer, String>();
		weekOfDayMap.put(Calendar.SUNDAY, "SUNDAY");
		weekOfDayMap.put(Calendar.MONDAY, "MONDAY");
		weekOfDayMap.put(Calendar.TUESDAY, "TUESDAY");
		weekOfDayMap.put(Calendar.WEDNESDAY, "WEDNESDAY");
		weekOfDayMap.put(Calendar.THURSDAY, "THURSDAY");
		weekOfDayMap.put(Calendar.FRIDAY, "FRIDAY");
		weekOfDayMap.put(Calendar.SATURDAY, "SATURDAY");

		for (int dayOfWeek : dayOfWeekValues) {
			Integer dayOfWeekIntegerValue = dayOfWeek;
			String wizardKey = weekOfDayMap.get(dayOfWeekIntegerValue);
			// Values outside 1..7 throw. So does a repeated day, because its entry was already
			// removed. Days handled before the throw have already been written.
			if (wizardKey == null) {
				throw new IllegalStateException("Invalid dayOfWeekValue:" + dayOfWeek);
			}
			wizard.setValue(wizardKey, Boolean.TRUE.toString());
			weekOfDayMap.remove(dayOfWeekIntegerValue);
		}

		// Every day key ends up written, so days left over from an earlier setting are cleared.
		for (String key : weekOfDayMap.values()) {
			wizard.setValue(key, Boolean.FALSE.toString());
		}
	}
	
	/**
	 * <pre>
	 * 実行日を取得
	 * </pre>
	 * 
	 * @return 実行日
	 * @throws Exception
	 */
	public static int getDayOfMonth(Wizard wizard) throws Exception {
		String dayOfMonthValue = wizard.getValue("DAY_OF_MONTH");
		// DAY_OF_MONTH holds a full yyyy/MM/dd date, but only its day part is used as the trigger
		// value.
		Date date = toDate(dayOfMonthValue);
		String dayOfMonthTriggerValue = new SimpleDateFormat(ScheduleTriggerUtil.getDayFormat()).format(date);
		
		return Integer.parseInt(dayOfMonthTriggerValue);
	}
	
	/**
	 * <pre>
	 * 月の実行日に関するプロパティの設定
	 * </pre>
	 * 
	 * @param dayOfMonth 実行日
	 * @throws Exception
	 */
	public static void setDayOfMonthPropertyProperty(Wizard wizard, int dayOfMonth) throws Exception {
		Date date = new SimpleDateFormat(ScheduleTriggerUtil.getDayFormat()).parse(Integer.toString(dayOfMonth));
		
		// Only the day part of this stored date is read back by getDayOfMonth.
		String propertyValue = toDatePropertyValue(date);
		wizard.setValue("DAY_OF_MONTH", propertyValue);
	}
	
	/**
	 * <pre>
	 * 月日を取得
	 * </pre>
	 * 
	 * @return 月日(MMDD)
	 * @throws Exception
	 */
	public static String getMonthDay(Wizard wizard) throws Exception {
		String monthDayalue = wizard.getValue("MONTH_DAY");
		Date date = toDate(monthDayalue);
		// MONTH_DAY is also a full date; only month and day come out, so "yyyy/03/05" gives
		// "0305".
		return new SimpleDateFormat(FORMAT_MONDH_DAY).format(date);
	}
	
	/**
	 * <pre>
	 * 月日に関するプロパティの設定
	 * </pre>
	 * 
	 * @param monthDayValue 月日
	 * @throws Exception
	 */
	public static void setMonthDayProperty(Wizard wizard, String monthDayValue) throws Exception {
		// The value is parsed in a leap year so that "0229" stays February 29; only month and day
		// are read back by getMonthDay.
		Date date = new SimpleDateFormat("yyyy" + FORMAT_MONDH_DAY).parse("2000" + monthDayValue);
		wizard.setValue("MONTH_DAY", toDatePropertyValue(date));
	}
	
	/**
	 * <pre>
	 * 実行日に該当日がいない場合の操作を取得
	 * </pre>
	 * 
	 * @return 実行日に該当日がいない場合の操作
	 * @throws Exception
	 */
	public static int getLastDayOperation(Wizard wizard) throws Exception {
		String lastDayOperationValue = wizard.getValue("LAST_DAY_OPERATION");
		
		// Must stay the inverse of setLastDayProperty: none=0, before=1, after=2. Null or other
		// text throws.
		if ("none".equals(lastDayOperationValue)) {
			
			// 何もしない
			return MonthlyScheduleTrigger.OPERATION_NONE;
			
		} else if ("before".equals(lastDayOperationValue)) {
			
			// 月末を実行日にする
			return MonthlyScheduleTrigger.OPERATION_BEFORE;
			
		} else if ("after".equals(lastDayOperationValue)) {
			
			// 月初を実行日にする
			return MonthlyScheduleTrigger.OPERATION_AFTER;
			
		} else {
			throw new IllegalArgumentException("invalid last day of month operation:" + lastDayOperationValue);
		}
	}
	
	/**
	 * <pre>
	 * 実行日に該当する日が存在しない場合のアクションに関するプロパティ設定
	 * </pre>
	 * 
	 * @param lastDayValue 実行日に該当日がいない場合の操作
	 * @throws Exception
	 */
	public static void setLastDayProperty(Wizard wizard, int lastDayValue) throws Exception {
		String propertyValue;
		// Must stay the inverse of getLastDayOperation.
		if (lastDayValue == MonthlyScheduleTrigger.OPERATION_NONE) {
			
			// 何もしない
			propertyValue = "none";
			
		} else if (lastDayValue == MonthlyScheduleTrigger.OPERATION_BEFORE) {
			
			// 月末を実行日にする
			propertyValue = "before";
			
		} else if (lastDayValue == MonthlyScheduleTrigger.OPERATION_AFTER) {
			
			// 月初を実行日にする
			propertyValue = "after";
			
		} else {
			throw new IllegalArgumentException("invalid last day of month operation:" + lastDayValue);
		}
		
		wizard.setValue("LAST_DAY_OPERATION", propertyValue);
	}

	/**
	 * <pre>
	 * 開始時刻を取得
	 * </pre>
	 * 
	 * @return 開始時刻(HHmm)
	 * @throws Exception
	 */
	public static String getFromTime(Wizard wizard) throws Exception {
		boolean fromToTimeEnabled = getWizardBooleanValue(wizard,
				"FROM_TO_TIME_FLAG");

		// 開始実行時刻有効
		Date date = null;
		// When the range is off, FROM_TIME is ignored and "0000" is returned.
		if (fromToTimeEnabled) {
			date = toDateFromTime(wizard.getValue("FROM_TIME"));
		} else {
			// 開始実行時刻無効の場合はデフォルト値(00:00)
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			
			// 秒とミリ秒を取り除く
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			date = calendar.getTime();
		}

		
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_HOUR_MINUTES);
		return sdf.format(date);
	}
	
	/**
	 * <pre>
	 * 終了時刻の取得
	 * </pre>
	 * 
	 * @return 終了時刻(HHmm)
	 * @throws Exception
	 */
	public static String getToTime(Wizard wizard) throws Exception {
		boolean fromToTimeEnabled = getWizardBooleanValue(wizard,
				"FROM_TO_TIME_FLAG");
		
		// 終了実行時刻有効
		Date date = null;
		if (fromToTimeEnabled) {
			date = toDateFromTime(wizard.getValue("TO_TIME"));
		} else {
			// 終了実行時刻無効の場合はデフォルト値(23:59)
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			// Seconds and milliseconds do not reach the HHmm output; the result is always "2359".
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			date = calendar.getTime();
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_HOUR_MINUTES);
		return sdf.format(date);
	}
	
	/**
	 * <pre>
	 * 開始時刻、終了時刻に関するプロパティの設定を行う
	 * </pre>
	 * 
	 * @param fromTimeValue 開始時刻(HHmm)
	 * @param toTimeValue   終了時刻(HHmm)
	 * @throws Exception
	 */
	public static void setFromToTimeProperty(Wizard wizard, String fromTimeValue, String toTimeValue) throws Exception {
		// 24時間で有ればfalse、また24時間でなければtrue
		boolean fromToTypeEnabled = !is24Time(fromTimeValue, toTimeValue);
		
		wizard.setValue("FROM_TO_TIME_FLAG", Boolean.toString(fromToTypeEnabled));
		
		// When the range is off, FROM_TIME and TO_TIME keep their old values; the getters ignore
		// them while the flag is false.
		if (fromToTypeEnabled) {
			SimpleDateFormat hourMinutesFormat = new SimpleDateFormat(FORMAT_HOUR_MINUTES);
			// "0930" is stored as "09:30:00". Lenient parsing lets "2460" roll over to "01:00".
			Date fromDate = hourMinutesFormat.parse(fromTimeValue);
			Date toDate = hourMinutesFormat.parse(toTimeValue);
			
			wizard.setValue("FROM_TIME", toTimePropertyValue(fromDate));
			wizard.setValue("TO_TIME", toTimePropertyValue(toDate));
		}
	}

	/**
	 * Only exactly "0000" and "2359" mean the whole day. The non-short-circuit & runs both equals
	 * calls, so a null in either argument throws.
	 */
	private static boolean is24Time(String from, String to) {
		boolean judge = true;
		
		judge = judge & from.equals("0000");
		judge = judge & to.equals("2359");
		
		return judge;
	}
	
	/**
	 * <pre>
	 * 開始時刻から実行時刻の間をループして処理する場合に
	 * 処理待ちを挟み込むかどうかについて
	 * </pre>
	 * 
	 * @return true:処理待ち有効 false:処理待ち無効
	 * @throws Exception
	 */
	public static boolean isWaitMode(Wizard wizard) throws Exception {
		String waitModeValue = wizard.getValue("WAIT_MODE");
		
		// Exact, case-sensitive keywords; null or anything else throws IllegalStateException.
		if ("NOT_WAIT".equals(waitModeValue)) {
			// 処理待ちなし
			return false;
		} else if ("WAIT".equals(waitModeValue)) {
			// 処理待ちあり
			return true;
		} else {
			throw new IllegalStateException("waiteModeValue is invalid:" + waitModeValue);
		}
	}
	
	/**
	 * <pre>
	 * 待機モードに関するプロパティの設定
	 * </pre>
	 * 
	 * @param waitMode 待機モード
	 * @throws Exception
	 */
	public static void setWaitModeProperty(Wizard wizard, boolean waitMode) throws Exception {
		String waitModeValue;
		if (waitMode == false) {
			waitModeValue = "NOT_WAIT";
		} else {
			waitModeValue = "WAIT";
		}
		wizard.setValue("WAIT_MODE", waitModeValue);
	}
	
	/**
	 * <pre>
	 * 実行間隔時間に関するプロパティの取得
	 * </pre>
	 * 
	 * @return 実行間隔時間(時分秒(HHmmss))
	 * @throws Exception
	 */
	public static String getIntervalTime(Wizard wizard) throws Exception {
		// "01:30:00" is returned as "013000". Hours past 23 roll into the next day, which the
		// format drops.
		Date date = toDateFromTime(wizard.getValue("INTERVAL_TIME"));

		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_INTEVAL_TIME);
		return sdf.format(date);
	}
	
	/**
	 * <pre>
	 * 実行間隔時間に関するプロパティの設定
	 * </pre>
	 * 
	 * @param intervalTimeValue 実行間隔時間(時分秒(HHmmss))
	 * @throws Exception
	 */
	public static void setIntervalTime(Wizard wizard, String intervalTimeValue) throws Exception  {
		// Because of that rollover, "250000" is stored as "01:00:00".
		Date date = new SimpleDateFormat(FORMAT_INTEVAL_TIME).parse(intervalTimeValue);
		wizard.setValue("INTERVAL_TIME", toTimePropertyValue(date));
	}
	
	/**
	 * <pre>
	 * 開始日を取得
	 * </pre>
	 * 
	 * @return 開始日
	 * @throws Exception
	 */
	public static String getStartDate(Wizard wizard) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);

		// Returns the raw yyyy/MM/dd string, without converting it to a Date.
		return wizard.getValue(propertyKey.getStartDateParamKey());
	}
	
	/**
	 * <pre>
	 * 開始日の設定
	 * </pre>
	 * 
	 * @param startDate 開始日
	 * @throws Exception
	 */
	public static void setStartDate(Wizard wizard, Date startDate) throws Exception {
		String startDatePropertyValue = ScheduleTriggerPropertyUtil.toDatePropertyValue(startDate);

		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);

		wizard.setValue(propertyKey.getStartDateParamKey(), startDatePropertyValue);
	}
	
	/**
	 * <pre>
	 * 終了日を取得
	 * </pre>
	 * 
	 * @return 終了日
	 * @throws Exception
	 */
	public static String getEndDate(Wizard wizard) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);
		
		return  wizard.getValue(propertyKey.getEndDateParamKey());
	}
	
	/**
	 * <pre>
	 * 終了日の設定
	 * </pre>
	 * 
	 * @param endDate 終了日
	 * @throws Exception
	 */
	public static void setEndDate(Wizard wizard, Date endDate) throws Exception {
		String endDatePropertyValue = ScheduleTriggerPropertyUtil.toDatePropertyValue(endDate);

		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);
		
		wizard.setValue(propertyKey.getEndDateParamKey(), endDatePropertyValue);
	}
	
	/**
	 * <pre>
	 * 開始日フラグを取得
	 * </pre>
	 * 
	 * @return 開始日フラグ
	 * @throws Exception
	 */
	public static boolean getStartDateFlag(Wizard wizard) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);

		return Boolean.parseBoolean(wizard.getValue(propertyKey.getStartDateFlagParamKey()));
	}
	
	/**
	 * <pre>
	 * 開始日フラグの設定
	 * </pre>
	 * 
	 * @param flag 開始日フラグ
	 * @throws Exception
	 */
	public static void setStartDateFlag(Wizard wizard, boolean flag) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);

		wizard.setValue(propertyKey.getStartDateFlagParamKey(), String.valueOf(flag));
	}
	
	/**
	 * <pre>
	 * 終了日フラグを取得
	 * </pre>
	 * 
	 * @return 終了日フラグ
	 * @throws Exception
	 */
	public static boolean getEndDateFlag(Wizard wizard) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);

		return Boolean.parseBoolean(wizard.getValue(propertyKey.getEndDateFlagParamKey()));
	}
	
	/**
	 * <pre>
	 * 終了日フラグの設定
	 * </pre>
	 * 
	 * @param flag 終了日フラグ
	 * @throws Exception
	 */
	public static void setEndDateFlag(Wizard wizard, boolean flag) throws Exception {
		String scheduleType = wizard.getValue("TYPE");
		PropertyKeys propertyKey = PropertyKeys.getPropertyKey(scheduleType);

		wizard.setValue(propertyKey.getEndDateFlagParamKey(), String.valueOf(flag));
	}
}
