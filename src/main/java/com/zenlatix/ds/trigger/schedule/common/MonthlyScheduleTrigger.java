/*
 * Works out when a trigger that fires once a month, on a set day at a set time, should run next.
 * The constructors check the settings and store them. nextExecuteDate computes a date, stores it
 * and returns it: it starts from the current time when no next date is stored, and from the stored
 * date otherwise. calculateNextExecuteDate walks forward one month at a time, applying the
 * execution day, the time, the holiday rule and the available period. When a retry manager and a
 * task are both given, each missed past date is queued as a retry record, and all queued database
 * operations run together at the end.
 */
package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 月次スケジュールトリガー
 */
public class MonthlyScheduleTrigger extends ScheduleTrigger {

	private static final long serialVersionUID = 6920901238768091977L;

	/**
	 * 実行日が存在しない月の処理内容：なし
	 */
	public static final int OPERATION_NONE = 0;

	/**
	 * 実行日が存在しない月の処理内容：月末日
	 */
	public static final int OPERATION_BEFORE = 1;

	/**
	 * 実行日が存在しない月の処理内容：月末の翌日
	 */
	public static final int OPERATION_AFTER = 2;

	/** 実行日*/
	private int executionDay;

	/** 実行日が月に存在しない場合の処理方法 */
	private int lastDayOperation;

	public MonthlyScheduleTrigger(final String triggerName, final int executionDay, final int lastDayOperation,
			final String executionTime, final ScheduleConfiguration config) {
		// Each call draws a fresh id from GID.nextID, so two triggers built this way never share
		// an id.
		this(GID.nextID(), triggerName, executionDay, lastDayOperation, executionTime, config);
	}

	public MonthlyScheduleTrigger(final String triggerId, final String triggerName, final int executionDay,
			final int lastDayOperation, final String executionTime, final ScheduleConfiguration config) {
		// Every schedule setting except the id, name, day, last-day rule and time is read from
		// config.
		this(triggerId, triggerName, config.getHoliday(), config.getStartDate(), config.getEndDate(), config
				.getHolidayOperation(), config.getArgs(), config.getOutput(), executionDay, lastDayOperation,
				executionTime, config.getUser(), config.getPassword());
	}

	public MonthlyScheduleTrigger(final String triggerName, final Holiday holiday,
			final Date startAvaiablePeriodDate, final Date endAvaiablePeriodDate, final int holidayOperation,
			final Map args, final Map output, final int executionDay, final int lastDayOperation,
			final String executionTime, final String user, final String password) {
		this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation,
				args, output, executionDay, lastDayOperation, executionTime, user, password);
	}

	public MonthlyScheduleTrigger(final String triggerId, final String triggerName, final Holiday holiday,
			final Date startAvaiablePeriodDate, final Date endAvaiablePeriodDate, final int holidayOperation,
			final Map args, final Map output, final int executionDay, final int lastDayOperation,
			final String executionTime, final String user, final String password) {
		// The start and end dates are not asserted, so either may be null;
		// calculateNextExecuteDate treats a null bound as open on that side.
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "triggerName");
		Assert.notNull(holiday, "holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNullNorBlank(executionTime, "executionTime");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");

		// Any day from 1 to 31 passes, even one that some months lack; applyExecutionDay decides
		// per month what happens then.
		if (executionDay > 31 || executionDay < 1) {
			throw new IllegalArgumentException("invalid day of month:" + executionDay);
		}
		// Only the three OPERATION_ constants pass here, but setLastDayOperation stores any value
		// unchecked.
		if (lastDayOperation != OPERATION_NONE && lastDayOperation != OPERATION_AFTER
				&& lastDayOperation != OPERATION_BEFORE) {
			throw new IllegalArgumentException("invalid operation:" + lastDayOperation);
		}
		if (holidayOperation != HOLIDAY_OPERATION_TYPE_PERFORM && holidayOperation != HOLIDAY_OPERATION_TYPE_NOT_PERFORM
				&& holidayOperation != HOLIDAY_OPERATION_TYPE_BEFORE && holidayOperation != HOLIDAY_OPERATION_TYPE_AFTER) {
			throw new IllegalArgumentException("Unknown holiday type:" + holidayOperation);
		}

		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setHoliday(holiday);
		setStartAvaiablePeriodDate(startAvaiablePeriodDate);
		setEndAvaiablePeriodDate(endAvaiablePeriodDate);
		setHolidayOperation(holidayOperation);
		setArgs(args);
		setOutput(output);
		setExecutionTime(executionTime);
		setUser(user);
		setPassword(password);

		setExecutionDay(executionDay);
		setLastDayOperation(lastDayOperation);

	}

	/**
	 * 次回実行日時の取得
	 */
	public Date nextExecuteDate() throws Exception {
		return nextExecuteDate(null, null);
	}

	/**
	 * 次回実行日時の取得
	 */
	public Date nextExecuteDate(TriggerRetryManager triggerRetryMgr, Task task) throws Exception {
		// Whether a next date is already stored decides between the first-run path, which can use
		// retry handling, and the plain month-to-month path.
		Date oldNextExecuteDate = getNextExecuteDate();
		Date newNextExecuteDate = null;
		// 初回実行日の算出
		if (oldNextExecuteDate == null) {
			newNextExecuteDate = getFirstDate(triggerRetryMgr, task);
		} else {
			// The previous date is the base, and a result must fall strictly after the base, so
			// the same day is never returned twice. For example, with day 15 and a stored 15 March
			// at the set time, the March candidate is not after the base, so 15 April is chosen.
			newNextExecuteDate = calculateNextExecuteDate(oldNextExecuteDate);
		}
		// The result may be null once the period has ended; the next call then finds no stored
		// date and takes the first-run path again.
		setNextExecuteDate(newNextExecuteDate);
		return newNextExecuteDate;
	}

	/**
	 * 最初に実行する日時を算出する
	 * 
	 * @return 次回実行日時
	 */
	public Date getFirstDate(TriggerRetryManager triggerRetryMgr, Task task) throws Exception {
		// 初回の日付取得をする。
		return calculateNextExecuteDate(new Date(), triggerRetryMgr, task);
	}

	/**
	 * 次回日時の算出
	 * 
	 * @return 次回実行日時
	 */
	private Date calculateNextExecuteDate(final Date baseDate) throws Exception {
		return calculateNextExecuteDate(baseDate, null, null);
	}

	/**
	 * 次回日時の算出
	 * 
	 * @return 次回実行日時
	 */
	private Date calculateNextExecuteDate(final Date baseDate, TriggerRetryManager triggerRetryMgr, Task task)
			throws Exception {
		Assert.notNull(baseDate, "BaseDate");
		final Date availablePeriodStart = getStartAvaiablePeriodDate();
		final Date availablePeriodEnd = getEndAvaiablePeriodDate();

		boolean currentMonth = true;
		Date candidateDate = baseDate;

		Date firstCandidateDate = null;
		DBOperation operation = null;
		// Retry handling starts from getFirstCandidateDate instead of baseDate, and only when both
		// the manager and the task are present.
		if (triggerRetryMgr != null && task != null) {
			firstCandidateDate = getFirstCandidateDate();
			candidateDate = firstCandidateDate;
			// A first candidate still in the future is returned as is, or as null if it lies past
			// the period end, and nothing is saved. Otherwise it is queued as a retry record
			// before the loop.
			if (candidateDate.after(baseDate)) {

				//////////////////////////////////////////////////////////////////////
				// 次回実行日時が未来の場合
				// 有効期間チェック
				if (availablePeriodEnd != null && candidateDate.after(availablePeriodEnd)) {
					candidateDate = null;
				}
				return candidateDate;
			}
			// とりあえず保存しておく。
			operation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, candidateDate.getTime(),
					null, null);
		}

		// 有効期間より小さい場合は、開始日時から始める。
		if (availablePeriodStart != null && candidateDate.before(availablePeriodStart)) {
			// Clamping to the period start means no month before the period is ever examined.
			candidateDate = availablePeriodStart;
		}

		// 月ごとに候補日時を算出する。return した日時が次回実行日時として設定される。
		Date lastLoopDate = candidateDate;
		// Each pass handles one month. The loop ends only when a candidate lies after baseDate or
		// past the period end.
		while (true) {
			// 前回ループの月の基準日時から始める
			candidateDate = lastLoopDate;
			// The first pass tries the month of the starting date itself; each later pass moves
			// one month on.
			if (currentMonth) {
				// 初回は、必ず当月から
				currentMonth = false;
			} else {
				// 翌月にいく。
				candidateDate = addMonth(candidateDate);
			}
			// The month anchor is kept before the day is replaced. Later months are then added to
			// the anchor, not to a date that OPERATION_AFTER or a holiday rule moved into another
			// month.
			lastLoopDate = candidateDate;
			// Null comes back only under OPERATION_NONE, in a month that lacks the execution day.
			candidateDate = applyExecutionDay(candidateDate);
			if (candidateDate == null) {
				// この月は実行日がないので翌月へ
				continue;
			}
			// 日時の時間をあわせる
			candidateDate = ScheduleTriggerUtil.setTime(candidateDate, getExecutionTime());

			// The holiday rule may move the date earlier or later, or drop the month altogether.
			Date holidayAppliedDate = applyHolidayExecutionSetting(candidateDate);
			if (holidayAppliedDate == null) {
				continue;
			}
			candidateDate = holidayAppliedDate;

			// すでに処理失敗している可能性がある場合
			if (firstCandidateDate != null && !candidateDate.after(firstCandidateDate)) {
				continue;
			}
			////////////////////////////////////////////////////////////////////
			// 開始設定日前
			if (availablePeriodStart != null && candidateDate.before(availablePeriodStart)) {
				continue;
			}
			// 有効期限以内の場合のみ実行する。
			// 無限ループ対策
			if (availablePeriodEnd != null && candidateDate.after(availablePeriodEnd)) {
				candidateDate = null;
			}

			// 期限切れ、または基準日時より後であれば終了
			if (candidateDate == null || candidateDate.after(baseDate)) {
				break;
			}

			// 過去日時はリトライ対象として保存する
			if (triggerRetryMgr != null && task != null) {
				// Each missed date is chained onto the same pending operation. The execution
				// request date also moves to it, unless it is the first candidate itself.
				operation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, candidateDate.getTime(),
						null, operation);
				if (!candidateDate.equals(firstCandidateDate)) {
					operation = triggerRetryMgr.updateExecutionRequestDate(task, candidateDate.getTime(), operation);
				}
			}
		}

		// The chosen future date becomes the execution request date, unless it is the first
		// candidate itself.
		if (triggerRetryMgr != null && task != null && candidateDate != null
				&& !candidateDate.equals(firstCandidateDate)) {
			operation = triggerRetryMgr.updateExecutionRequestDate(task, candidateDate.getTime(), operation);
		}
		// The operation is only non-null when the retry manager was given, so the queued saves and
		// updates run here once, together.
		if (operation != null) {
			triggerRetryMgr.executeOperation(operation);
		}
		// return すると次回実行日として記録される。
		return candidateDate;
	}

	/**
	 * 指定日時から1ヶ月加える。
	 * 
	 * @param date 日時
	 * @return 1ヶ月後の日時
	 */
	private Date addMonth(final Date date) {
		// Calendar.roll never carries into the year, so a December date has its year raised first.
		// For example, 15 December becomes 15 December of the next year, and then 15 January. When
		// the day is too large, roll lowers it: 31 January becomes the last day of February.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			// 年を明示的にあげ
			calendar.roll(Calendar.YEAR, true);
		}
		// 月を増やす
		calendar.roll(Calendar.MONTH, true);
		return calendar.getTime();
	}

	/**
	 * 指定した日時の年月の実行日設定した日を設定します。
	 * 
	 * <p>
	 * 存在しない日付の場合は、{@link #setLastDayOperation(int)}の設定に従う。<br>
	 * 
	 * @param lastDate 実行候補日時
	 * @return 実行候補日時
	 */
	private Date applyExecutionDay(final Date lastDate) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(lastDate);
		// The month comes from Calendar.get, so it is zero-based, as calendar.set inside validate
		// expects.
		final boolean validDay = validate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), executionDay);
		if (!validDay) {
			switch (lastDayOperation) {
			case OPERATION_NONE:
				return null;
			case OPERATION_BEFORE:
				// 月末日
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				return calendar.getTime();
			case OPERATION_AFTER:
				// 翌日
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				final Date nextDate = calendar.getTime();
				return ScheduleTriggerUtil.addDate(Calendar.DAY_OF_MONTH, 1, nextDate);
			default:
				throw new IllegalArgumentException("invaild last day operation type:" + lastDayOperation);
			}
		}
		// validな場合
		calendar.set(Calendar.DAY_OF_MONTH, executionDay);
		return calendar.getTime();
	}

	private boolean validate(final int year, final int month, final int day) {
		final Calendar calendar = Calendar.getInstance();
		// A non-lenient calendar throws IllegalArgumentException from getTime for a date such as
		// 30 February, instead of rolling it into March.
		calendar.setLenient(false);
		calendar.set(year, month, day);
		try {
			calendar.getTime();
			return true;
		} catch (final IllegalArgumentException iae) {
			return false;
		}
	}

	/**
	 * 休日対応<br>
	 * <li> 無視：そのまま</li>
	 * <li> 休日の前の日</li>
	 * <li> 休日の後の日</li>
	 * <li> 実行されない </li>
	 * 
	 * @param nextDate 次回実行予定日時
	 * @return 次回実行予定日時。nullの場合には実行されない
	 */
	private Date applyHolidayExecutionSetting(Date nextDate) throws Exception {
		switch (getHolidayOperation()) {
		case HOLIDAY_OPERATION_TYPE_PERFORM:
			// 無視
			break;
		case HOLIDAY_OPERATION_TYPE_NOT_PERFORM:
			if (isHoliday(getCalendarManager(), nextDate)) {
				// 実行されない
				return null;
			}
			break;
		case HOLIDAY_OPERATION_TYPE_BEFORE:
			if (isHoliday(getCalendarManager(), nextDate)) {
				// 前の日付にする。
				nextDate = getBeforeHoliday(getCalendarManager(), nextDate);
			}
			break;
		case HOLIDAY_OPERATION_TYPE_AFTER:
			if (isHoliday(getCalendarManager(), nextDate)) {
				// あとの日付にする。
				nextDate = getAfterHoliday(getCalendarManager(), nextDate);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown holiday type:" + getHolidayOperation());
		}
		return nextDate;
	}

	public String getDescription() {
		final String dayOfMonth = String.valueOf(executionDay);
		// executionTime is read as hours in its first two characters and minutes in the rest. For
		// example, "0930" gives "09" and "30".
		final String hour = getExecutionTime().substring(0, 2);
		final String minite = getExecutionTime().substring(2);
		return MessageFormat.format(Messages.getString("monthly.desc.message"), dayOfMonth, hour, minite);
	}

	public String toString() {
		return getDescription();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger#getScheduleType()
	 */
	public int getScheduleType() {
		return SCHEDULE_TYPE_MONTHLY;
	}

	public int getExecutionDay() {
		return executionDay;
	}

	public void setExecutionDay(int executionDay) {
		this.executionDay = executionDay;
	}

	public int getLastDayOperation() {
		return lastDayOperation;
	}

	public void setLastDayOperation(int lastDayOperation) {
		this.lastDayOperation = lastDayOperation;
	}

	/**
	 * The copy gets a name from TriggerUtil.newName, chosen against all current tasks. It also
	 * gets a new id, because it uses the constructor without an id. args and output go into new
	 * HashMaps, so the copy's maps can change on their own, but the values in them and the Holiday
	 * are the same objects. No next execution date is set on the copy.
	 */
	public Trigger copyTrigger(final TriggerManager triggerManager) throws Exception {
		final Task[] allTasks = triggerManager.getAllTasks();
		final String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		final Holiday holiday = getHoliday();
		final Date startAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getStartAvaiablePeriodDate());
		final Date endAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getEndAvaiablePeriodDate());
		final int holidayOperation = getHolidayOperation();
		final Map args = new HashMap(getArgs());
		final Map output = new HashMap(getOutput());
		final int executionDay = getExecutionDay();
		final int lastDayOperation = getLastDayOperation();
		final String executionTime = getExecutionTime();
		final String user = getUser();
		final String password = getPassword();
		return new MonthlyScheduleTrigger(triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate,
				holidayOperation, args, output, executionDay, lastDayOperation, executionTime, user, password);
	}
}
