/*
 * Base class for schedule-based triggers. It holds the scheduling state that all schedule types
 * share: the holiday calendar, the holiday operation, the validity window, the execution time and
 * a cached next execution date. Subclasses supply the date arithmetic through nextExecuteDate,
 * getFirstDate and getScheduleType. recalculate empties the cached date and then asks the subclass
 * for a new one. The holiday-shift helpers walk one day at a time through isHoliday, which needs a
 * Holiday to have been set first. The static deserialize reads an XML trigger definition, puts the
 * common settings into a ScheduleConfiguration and picks the concrete subclass from the numeric
 * type element.
 */
package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the shared state only; every calculation of an actual run date is left to the abstract
 * methods that each schedule type implements.
 */
public abstract class ScheduleTrigger extends Trigger {

    // 日毎のトリガー
    public static final int SCHEDULE_TYPE_DAILY = 0;

    // 週毎のトリガー
    public static final int SCHEDULE_TYPE_WEEKLY = 1;

    // 月毎のトリガー
    public static final int SCHEDULE_TYPE_MONTHLY = 2;

    // 年毎のトリガー
    public static final int SCHEDULE_TYPE_YEARLY = 3;

    // インターバルのトリガー
    public static final int SCHEDULE_TYPE_INTERVAL = 4;

    // 祝日設定による動作を無視し、予定通りに実行
    public static final int HOLIDAY_OPERATION_TYPE_PERFORM = 0;

    // 祝日設定による動作を無視し、予定通りに実行しない
    public static final int HOLIDAY_OPERATION_TYPE_NOT_PERFORM = 1;

    // 祝日の前日にずらす
    public static final int HOLIDAY_OPERATION_TYPE_BEFORE = 2;

    // 祝日の翌日にずらす
    public static final int HOLIDAY_OPERATION_TYPE_AFTER = 3;

    /**
     * Holiday calendar consulted by isHoliday; it stays null until setHoliday runs, and isHoliday
     * uses it without a null check.
     */
    private Holiday holiday = null;

    /**
     * Cached next execution date; recalculate sets it back to null before it delegates to the
     * subclass.
     */
    private Date nextExecuteDate = null;

    /**
     * Filled only from outside through setFirstCandidateDate; nothing in this class computes it.
     */
    private Date firstCandidateDate = null;

    /**
     * Start of the validity window; the setter stores a non-null value truncated to 00:00:00.000
     * of its day, so the window opens at midnight.
     */
    private Date startAvaiablePeriodDate = null;

    /**
     * End of the validity window; the setter moves a non-null value to 23:59:59.999 of its day, so
     * the whole end day is inside. Null means no end, which isPassed treats as never passed.
     */
    private Date endAvaiablePeriodDate = null;

    /**
     * -1 is none of the HOLIDAY_OPERATION_TYPE values, so it marks an operation that has not been
     * chosen yet.
     */
    private int holidayOperation = -1;

    /**
     * Kept as unparsed text; ScheduleTriggerUtil.setTime accepts either a colon form such as 12:40
     * or four digits such as 1240.
     */
    private String executionTime = null;

    /**
     * 有効期限の終わりの日時を取得する
     *
     * @return 有効期限の終わりの日時{@link Date}
     */
    public Date getEndAvaiablePeriodDate() {
        return endAvaiablePeriodDate;
    }

    /**
     * 有効期限の終わりの日時を設定する。引数がnullの場合は設定されていないものとして扱われる。
     *
     * @param endAvaiablePeriodDate
     *            有効期限の終わりの日時{@link Date}。有効期間の終了日時を含む。
     */
    public void setEndAvaiablePeriodDate(Date endAvaiablePeriodDate) {
        // A non-null end is widened to the last millisecond of its day, e.g. 2005/12/12 20:15:50
        // becomes 2005/12/12 23:59:59.999. Null is stored as is rather than passed to endDateTrim,
        // which would turn it into a date two years ahead.
        if (endAvaiablePeriodDate != null) {
            this.endAvaiablePeriodDate = ScheduleTriggerUtil
                    .endDateTrim(endAvaiablePeriodDate);
        } else {
            this.endAvaiablePeriodDate = null;
        }
    }

    /**
     * トリガーにセットされている祝日設定を取得する
     *
     * @return トリガーにセットされている{@link Holiday}
     */
    public Holiday getHoliday() {
        return holiday;
    }

    /**
     * 祝日設定をトリガーにセットする
     *
     * @param holiday
     *            セットする、{@link Holiday}
     */
    public void setHoliday(Holiday holiday) {
        this.holiday = holiday;
    }

    /**
     * 次回実行予定日時をセットする。
     *
     * @param nextExecuteDate
     *            次回実行予定日時を表す{@link Date}
     */
    public void setNextExecuteDate(Date nextExecuteDate) {
        this.nextExecuteDate = nextExecuteDate;
    }

    /**
     * 内部保持している次回実行予定日時を取得する。
     *
     * @return 次回実行予定日時の{@link Date}
     */
    public Date getNextExecuteDate() {
        return nextExecuteDate;
    }

    /**
     * スケジュール設定された実行予定日のうち，最初にタスク実行可能になる実行予定日の日時をセットする。
     *
     * @param firstCandidateDate
     *            最初にタスクが実行可能になる実行予定日時{@link Date}。
     * @see ScheduleTrigger#getFirstCandidateDate()
     */
    public void setFirstCandidateDate(Date firstCandidateDate) {
        this.firstCandidateDate = firstCandidateDate;
    }

    /**
     * スケジュール設定された実行予定日のうち，最初にタスク実行可能になる実行予定日を取得する。
     *
     * @see ScheduleTrigger#getFirstDate(TriggerRetryManager, Task)
     * @return 最初に実行可能となる実行予定日時。<code>null</code>の場合は、setを行っていないことを表す。
     */
    public Date getFirstCandidateDate() {
        return firstCandidateDate;
    }

    /**
     * 有効期限の始まりの日時を取得する
     *
     * @return 有効期限の始まりの日時
     */
    public Date getStartAvaiablePeriodDate() {
        return startAvaiablePeriodDate;
    }

    /**
     * 有効期限の始まりの日時を設定する。引数がnullの場合は設定されていないものとして扱われる。
     *
     * @param startAvaiablePeriodDate
     *            有効期限の始まりの日時。有効期間の開始日時を含む。
     */
    public void setStartAvaiablePeriodDate(Date startAvaiablePeriodDate) {
        // A non-null start is truncated to midnight, e.g. 2005/12/12 20:15:50 becomes 2005/12/12
        // 00:00:00. Null is stored directly, because startDateTrim would replace it with today.
        if (startAvaiablePeriodDate != null) {
            this.startAvaiablePeriodDate = ScheduleTriggerUtil
                    .startDateTrim(startAvaiablePeriodDate);
        } else {
            this.startAvaiablePeriodDate = null;
        }
    }

    /**
     * 次回実行予定日時を計算する。
     *
     * @return 次回実行予定日時
     * @exception Exception
     *                実行予定日時の計算中に例外が発生した場合
     *
     * @see ScheduleTrigger#recalculate()
     */
    public abstract Date nextExecuteDate() throws Exception;

    /**
     * 次回実行予定日時を計算する。
     *
     * @param trMgr
     *            {@link TriggerRetryManager}
     * @param task
     *            実行予定を行う{@link Task}
     * @return 次回実行予定日時
     * @exception Exception
     *                実行予定日時の計算中に例外が発生した場合
     *
     * @see ScheduleTrigger#recalculate(TriggerRetryManager,Task)
     */
    public abstract Date nextExecuteDate(TriggerRetryManager trMgr,
            Task task) throws Exception;

    /**
     * 祝日設定による動作を取得する
     *
     * @return 祝日設定による動作<br>
     *         HOLIDAY_OPERATION_TYPE_PERFORM<br>
     *         HOLIDAY_OPERATION_TYPE_NOT_PERFORM<br>
     *         HOLIDAY_OPERATION_TYPE_BEFORE（祝日だった場合、前日に設定しなおす）<br>
     *         HOLIDAY_OPERATION_TYPE_AFTER（祝日だった場合、翌日に設定しなおす）
     */
    public int getHolidayOperation() {
        return this.holidayOperation;
    }

    /**
     * 祝日動作設定を設定する
     *
     * @param holidayOperation
     */
    public void setHolidayOperation(int holidayOperation) {
        this.holidayOperation = holidayOperation;
    }

    /**
     * 指定の日付が祝日か判断する。
     *
     * @param manager
     *            {@link CalendarManager}
     * @param targetDate
     *            判定する日
     * @return 祝日の場合は<code>true</code>、そうでない場合は<code>false</code>
     * @exception Exception
     *                判定結果を出す上で例外が発生した場合
     *
     */
    public boolean isHoliday(CalendarManager manager, Date targetDate)
    throws Exception {
        // Delegates to the configured Holiday and passes the calendar manager along; setHoliday
        // must have been called before this.
        return this.holiday.isHoliday(manager, targetDate);
    }

    /**
     * 最初の実行予定日を取得する
     *
     * @see TriggerRetryManager
     * @param trMgr
     *             {@link TriggerRetryManager}実装を取得
     * @param task
     *            タスクを取得
     * @return FirstDate 最初の実行予定日
     * @exception Exception
     */
    public abstract Date getFirstDate(TriggerRetryManager trMgr,
            Task task) throws Exception;

    /**
     * スケジュールタイプを取得する
     *
     * @return スケジュールタイプ<br>
     *         SCHEDULE_TYPE_DAILY<br>
     *         SCHEDULE_TYPE_WEEKLY<br>
     *         SCHEDULE_TYPE_MONTHLY<br>
     *         SCHEDULE_TYPE_YEARLY<br>
     *         SCHEDULE_TYPE_INTERVAL
     */
    public abstract int getScheduleType();

    /**
     * 実行時刻を設定する。
     *
     * @param executionTime
     */
    public void setExecutionTime(String executionTime) {
        this.executionTime = executionTime;
    }

    /**
     * 実行時刻を取得する
     *
     * @return 実行時刻を返す
     */
    public String getExecutionTime() {
        return executionTime;
    }

    /**
     * 祝日動作が祝日の前に設定されている場合、直前の平日を取得する。
     *
     * @param manager
     *            {@link CalendarManager}
     * @param date
     *            対象の日付
     * @return 直前の平日
     * @throws Exception
     */
    protected Date getBeforeHoliday(CalendarManager manager, Date date)
    throws Exception {
        // Steps back one day and recurses while that day is still a holiday, so the result is the
        // nearest earlier non-holiday. For example, from a Monday with Saturday and Sunday marked
        // as holidays it returns the Friday. The input date itself is never checked or returned.
        date = ScheduleTriggerUtil.addDate(Calendar.DATE, -1, date);
        if (isHoliday(manager, date)) {
            date = getBeforeHoliday(manager, date);
        }
        return date;
    }

    /**
     * 祝日動作が祝日の後に設定されている場合、直後の平日を取得する。
     *
     * @param manager
     *            {@link CalendarManager}
     * @param date
     *            対象の日付
     * @return 直後の平日
     * @throws Exception
     */
    protected Date getAfterHoliday(CalendarManager manager, Date date)
    throws Exception {
        // Mirror of getBeforeHoliday: it steps forward one day and recurses while that day is a
        // holiday. For example, from a Friday with Saturday and Sunday marked as holidays it
        // returns the Monday.
        date = ScheduleTriggerUtil.addDate(Calendar.DATE, +1, date);
        if (isHoliday(manager, date)) {
            date = getAfterHoliday(manager, date);
        }
        return date;
    }

    /**
     * 内部保持する次回実行予定日時をクリアし、次回実行予定日時を再度計算する。
     *
     * @return 次回実行予定日時
     * @exception Exception
     *                実行予定日時の計算中に例外が発生した場合
     *
     * @see ScheduleTrigger#recalculate(TriggerRetryManager,Task)
     */
    public Date recalculate() throws Exception {
        // Passes null for both the retry manager and the task, so the subclass computes without
        // either.
        return recalculate(null, null);
    }

    /**
     * 内部保持する次回実行予定日時をクリアし、次回実行予定日時を再度計算する。
     *
     * @param trMgr
     *            {@link TriggerRetryManager}
     * @param task
     *            実行予定を行う{@link Task}
     * @return 次回実行予定日時
     * @exception Exception
     *                実行予定日時の計算中に例外が発生した場合
     *
     * @see ScheduleTrigger#nextExecuteDate(TriggerRetryManager,Task)
     */
    public Date recalculate(TriggerRetryManager trMgr, Task task)
    throws Exception {
        // The cache is reset to null first; the returned date is then whatever the subclass's
        // two-argument nextExecuteDate produces.
        setNextExecuteDate(null);
        return nextExecuteDate(trMgr, task);
    }

    /**
     * @return manager 取得したいmanager
     */
    CalendarManager getCalendarManager() {
        // Reads the static manager held by ScheduleTriggerUtil, so every trigger shares whichever
        // manager setCalendarManager registered last.
        return ScheduleTriggerUtil
        .getCalendarManager();
    }

    /**
     * Parses the XML and reads the shared elements: id, name, type, validity period, holiday
     * settings, user, password, arguments and outputs. It then builds one ScheduleConfiguration
     * and reads the extra elements that the chosen schedule type needs. Number and date parse
     * errors propagate to the caller, and an unknown type throws IllegalArgumentException.
     */
    public static ScheduleTrigger deserialize(String xml) throws Exception {

        Document doc = XMLUtil.parseString(xml);

        Element triggerNode = doc.getDocumentElement();

        // Both validity dates are parsed with the pattern from ScheduleTriggerUtil.getDateFormat,
        // so the XML text must match that pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil
                .getDateFormat());

        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, "triggerId"));

        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, "triggerName"));

        // Selects the subclass in the switch below: 0 daily, 1 weekly, 2 monthly, 3 yearly, 4
        // interval.
        int scheduleType = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, "type")));

        String startOfAvaiablePeriod = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, "startOfAvaiablePeriod"));

        String endOfAvaiablePeriod = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, "endOfAvaiablePeriod"));

        String holidayOperationType = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, "holidayOperationType"));

        String holidaySetting = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, "holidaySetting"));
        // An empty holidaySetting element becomes null before it reaches HolidayImpl.
        if (holidaySetting.equals("")) {
            holidaySetting = null;
        }

        // 認証ユーザー情報を取得
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, "user"));
        // The password element's text goes through Crypto.decrypt, and the decrypted value is what
        // the configuration receives.
        String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, "password")));

        // LinkedHashMap keeps the arguments in document order; a repeated key keeps its first
        // position but takes the last value.
        Map args = new LinkedHashMap();
        Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
        // getElementsByTagName matches argument elements at any depth below the arguments node,
        // not only its direct children.
        NodeList argList = ((Element) arguments).getElementsByTagName("argument");
        for (int i = 0; i < argList.getLength(); i++) {
            Element argNode = (Element) argList.item(i);
            String key = argNode.getAttribute("key");
            String value = TriggerUtil.getNodeValue(argNode);
            args.put(key, value);
        }

        // ここでoutputsを読み込む
        Map output = new LinkedHashMap();
        // Outputs are gathered the same way as arguments: a key attribute plus element text, kept
        // in document order.
        Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
        NodeList outputList = ((Element) outputNode).getElementsByTagName("output");
        int length = outputList.getLength();
        for (int i = 0; i < length; i++) {
            Element element = (Element) outputList.item(i);
            String key = element.getAttribute("key");
            String value = TriggerUtil.getNodeValue(element);
            output.put(key, value);
        }

        Date startDate = null;
        // A missing period date stays null; the parsed date is not adjusted to midnight or end of
        // day here.
        if (startOfAvaiablePeriod != null) {
            startDate = sdf.parse(startOfAvaiablePeriod);
        }

        Date endDate = null;
        if (endOfAvaiablePeriod != null) {
            endDate = sdf.parse(endOfAvaiablePeriod);
        }

        // Parsed with no fallback, so non-numeric holidayOperationType text throws
        // NumberFormatException.
        int holidayType = Integer.parseInt(holidayOperationType);

        Holiday holiday = new HolidayImpl(holidaySetting);

        // One shared configuration object carries the common settings into whichever subclass
        // constructor runs below.
        ScheduleConfiguration config = new ScheduleConfiguration();
        config.setHoliday(holiday);
        config.setHolidayOperation(holidayType);
        config.setStartDate(startDate);
        config.setEndDate(endDate);
        config.setArgs(args);
        config.setOutput(output);
        config.setUser(user);
        config.setPassword(password);

        ScheduleTrigger trigger = null;

        switch (scheduleType) {
            // A daily trigger needs only the time element beyond the shared settings.
            case ScheduleTrigger.SCHEDULE_TYPE_DAILY: {
                String daylyTime = TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "time"));

                trigger = new DailyScheduleTrigger(triggerId, triggerName,
                        daylyTime, config);
            }
            break;
            case ScheduleTrigger.SCHEDULE_TYPE_WEEKLY: {
                String weeklyTime = TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "time"));

                String weeks = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                        triggerNode, "week"));

                List<Integer> executionWeekList = new ArrayList<Integer>();
                // Splits the week element on commas and trims each token. For example, "2, 4,,2,x"
                // yields [2, 4]: the empty token is skipped, the second 2 is dropped and x is
                // logged.
                StringTokenizer tz = new StringTokenizer(weeks, ",");
                while (tz.hasMoreTokens()) {
                    String strWeek = tz.nextToken().trim();
                    if (strWeek.equals("")) {
                        continue;
                    }
                    try {
                        int week = Integer.parseInt(strWeek);
                        // Duplicate days are ignored, and the remaining days keep the order in
                        // which they first appear.
                        if (!executionWeekList.contains(week)) {
                            executionWeekList.add(week);
                        }
                    } catch (NumberFormatException ne) {
                        // A day that cannot be parsed is logged and skipped, so the rest of the
                        // trigger is still built.
                        Res.boot().warn(
                                "Could not parse day of week.[" + strWeek + "]",
                                ne);
                        continue;
                    }
                }

                // Unboxes the list into the int[] that the WeeklyScheduleTrigger constructor
                // takes.
                Integer[] executionWeekArray = executionWeekList.toArray(new Integer[0]);
                int[] executionWeeks = new int[executionWeekArray.length];
                for (int i = 0; i < executionWeekArray.length; i++) {
                    executionWeeks[i] = executionWeekArray[i].intValue();
                }
                trigger = new WeeklyScheduleTrigger(triggerId, triggerName,
                        executionWeeks, weeklyTime, config);
            }
            break;
            case ScheduleTrigger.SCHEDULE_TYPE_MONTHLY: {
                String monthlyTime = TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "time"));

                // dayOfMonth and lastDayOperation must both be numeric text, or Integer.parseInt
                // throws.
                int dayOfMonth = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "dayOfMonth")));

                int lastDayOperation = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "lastDayOperation")));

                trigger = new MonthlyScheduleTrigger(triggerId, triggerName,
                        dayOfMonth, lastDayOperation, monthlyTime, config);
            }
            break;
            case ScheduleTrigger.SCHEDULE_TYPE_YEARLY: {
                String yearlyTime = TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "time"));
                // The yearly date is passed through as raw text; the yearly subclass interprets
                // it.
                String date = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                        triggerNode, "date"));

                trigger = new YearlyScheduleTrigger(triggerId, triggerName,
                        date, yearlyTime, config);
            }
            break;

            case ScheduleTrigger.SCHEDULE_TYPE_INTERVAL: {
                String interval = TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "interval"));
                String fromTime = TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "fromTime"));
                String toTime = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                        triggerNode, "toTime"));
                String waitMode = TriggerUtil.getNodeValue(TriggerUtil
                        .searchNode(triggerNode, "waitMode"));

                // waitMode is true only for the exact text "true"; any other value, including
                // "TRUE", gives false.
                trigger = new IntervalScheduleTrigger(triggerId, triggerName,
                        fromTime, toTime, interval, waitMode.equals("true"), config);
            }
            break;
            default:
                // An unknown type stops deserialization instead of returning a null trigger.
                throw new IllegalArgumentException("Unknown schedule type.: "
                        + scheduleType);
        }

        return trigger;
    }

    /*
     * モジュール管理のための定義。 ----- ここから -----
     */

    /**
     * Scheduleトリガーの名称を取得する。
     *
     */
    public String getDisplayName() {
        return "ScheduleTrigger";
    }

    /**
     *
     * @return Schedule Trigger
     */
    public static String getModuleComponentName() {
        return "Schedule Trigger";
    }

    /**
     * スケジュールトリガーを許可するパッケージ種別を取得する。
     *
     * @return ここで指定したパッケージタイプのみ許可する。
     *
     */
    public static int[] getPermittedPackageType() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new int[] {5, 4, 2};
    }
    /*
     * モジュール管理のための定義。 ----- ここまで -----
     */

}
