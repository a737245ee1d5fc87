/*
 * Manages schedule-based tasks. It keeps them in a static UserTaskManager shared by all instances,
 * stores each one as a file under the module's configuration directory and, when the trigger still
 * has a next run date, records that date through a TriggerRetryManager operation. When
 * recalculation yields a date, most write calls run the retry operation, then the file write, then
 * the in-memory change, and commit only after all three succeed; otherwise they roll back and
 * rethrow. init must run before startService and before any write call, because it sets the
 * license flag, the polling interval and the retry manager they use. Once startService has loaded
 * and recalculated the tasks, a ScheduleExecutor polls them, and the taskStart and taskEnded
 * callbacks advance triggers, record failures for retry and disable tasks whose schedule has run
 * out.
 */
package com.zenlatix.ds.trigger.schedule;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.CalendarListener;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerException;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.schedule.common.CustomTestAction;
import com.zenlatix.ds.trigger.schedule.common.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.HolidayImpl;
import com.zenlatix.ds.trigger.schedule.common.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleConfiguration;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTriggerOperation;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTriggerUtil;
import com.zenlatix.ds.trigger.schedule.common.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.YearlyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.wizard.ScheduleTriggerWizard;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.ScheduleTriggerRecord;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.TriggerRetryOperation;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * タイトル： タスクを管理するコンポーネントクラスです。
 */
public class ScheduleTriggerModuleComponent extends AbstractTriggerModuleComponent implements ScheduleTriggerOperation,
		TaskEventListener {

	/**
	 * Returned by getConfDirName and also used as the last segment of CONF_DIR, where task files
	 * are saved, removed and loaded.
	 */
	private static final String CONF_DIR_NAME = "schedule_trigger";

	/**
	 * Every task file lives at CONF_DIR + SEPARATOR + task name, as removeTaskForFileSystem builds
	 * it.
	 */
	private static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;

	private static final String ACL_FILE_NAME = "schedule_trigger_acl.xml";

	/**
	 * デフォルトのポーリング間隔の時間(ミリ秒)です。
	 */
	private static final int POLLING_TIME_DEFAULT = 1000;

	/**
	 * Static, so the value read by init is shared by every instance; startService passes it to the
	 * ScheduleExecutor.
	 */
	private static int pollingTime;
	/**
	 * Static and therefore shared across instances. reload clears it and loadTasks refills it from
	 * the files under CONF_DIR.
	 */
	private static final UserTaskManager taskManager = new UserTaskManager();

	/**
	 * Set only by init through checkLicense; startService returns at once while it is false.
	 */
	private boolean isAccepted = false;

	/**
	 * Created only in startService, so it stays null until then; stopService checks for that.
	 */
	private ScheduleExecutor executor;

	private final LogAPI log = Res.log();

	/**
	 * Hook run before each next-date calculation; it stays null unless setCustomTestAction is
	 * called.
	 */
	private CustomTestAction action;

	/**
	 * Obtained in init. The write paths, taskEnded and startService all dereference it, so init
	 * has to run first.
	 */
	private TriggerRetryManager triggerRetryMgr;

	/**
	 * {@inheritDoc}
	 */
	public TriggerModuleMetaData getMetaData() throws Exception {
		// Starts from the base class's basic metadata and fills in the labels and UI flags on its
		// module info.
		TriggerModuleMetaDataImpl metaData = createBasicMetaData();
		TriggerModuleInfo info = metaData.getModuleInfo();
		info.setLabel(Messages.getString("trigger.name"));
		info.setShortLabel(Messages.getString("trigger.shortname"));

		info.setShowScriptInputVariableMapping(true);
		info.setShowEnvironmentVariable(true);
		info.setShowManualExecuteButton(true);
		// The dialog launcher is given only as a class-name string, so a renamed launcher class is
		// not caught at compile time.
		info
				.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule.ScheduleTriggerDialogLauncher");

		return metaData;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getConfDirName() throws Exception {
		return CONF_DIR_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAclFileName() throws Exception {
		return ACL_FILE_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized Task getTask(String taskId) throws Exception {
		// Rejects a null or blank id before looking the task up in the current session user's
		// scope.
		Assert.notNullNorBlank(taskId, "taskId");
		DSUser user = getSessionUser();
		return taskManager.getTask(user, taskId);
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void addTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "newTask");

		// This is an unchecked cast, so a non-schedule trigger fails here with ClassCastException
		// before getScheduleTrigger could raise its IllegalArgumentException.
		ScheduleTrigger trigger = (ScheduleTrigger) newTask.getTrigger();
		// recalculate returns null when no run date remains in the trigger's valid term. Such a
		// task is still stored, but disabled and without a retry record.
		Date date = getScheduleTrigger(newTask).recalculate();
		if (date == null) {
			newTask.setEnabled(false);
			Res.log().finfo("expired term. " + newTask);

			// No database operation exists on this path. A file failure is logged and rethrown,
			// and the registry is left as it was.
			try {
				saveTaskForFileSystem(newTask);
			} catch (Exception e) {
				log.error("Failed save schedule trigger file.", e);
				throw e;
			}

			taskManager.addTask(newTask);
		} else {
			// The retry record is written first and committed last, so if the file save or the
			// registry update throws, the rollback undoes the record.
			TriggerRetryOperation operation = triggerRetryMgr.newSaveTaskOperation(trigger);
			try {
				operation.execute(newTask, date);
				saveTaskForFileSystem(newTask);
				taskManager.addTask(newTask);
				operation.commit();
			} catch (Throwable t) {
				log.error("Failed save schedule trigger file.", t);
				try {
					// A failed rollback is only logged, so the caller sees the original failure
					// rather than the SQLException.
					operation.rollback();
				} catch (SQLException sqle) {
					log.error("Rollback failed.", sqle);
				}
				if (t instanceof Exception) {
					throw (Exception) t;
				} else if (t instanceof Error) {
					throw (Error) t;
				} else {
					throw new TriggerException(t);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task");

		DSUser user = getSessionUser();
		// The modified time and the modifier are stamped on the incoming object before the lookup,
		// so they are set even if the call then throws.
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());

		// Finds the stored counterpart by matching the new task against this user's tasks; null
		// means this user has no such task.
		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		if (registeredTask == null) {
			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
		}

		// A running task cannot be replaced. The caller gets TaskRunningException and nothing is
		// written.
		if (registeredTask.isRunning()) {
			throw new TaskRunningException("This task is running.");
		}

		ScheduleTrigger trigger = getScheduleTrigger(newTask);
		Date date = trigger.recalculate();
		if (date == null) {
			newTask.setEnabled(false);
			Res.log().finfo("expired term. " + newTask);

			try {
				// Removes the registered task's file and writes the new task's file. If that write
				// fails, the old task is written back and the error is rethrown.
				replaceTaskForFileSystem(registeredTask, newTask);
			} catch (Exception e) {
				log.error("Failed replace schedule trigger.", e);
				throw e;
			}

			taskManager.replaceTask(registeredTask, newTask);
		} else {
			// Same order as addTask: database update, file swap, registry swap, then commit.
			TriggerRetryOperation operation = triggerRetryMgr.newUpdateTaskOperation(trigger);
			try {
				operation.execute(newTask, date);
				replaceTaskForFileSystem(registeredTask, newTask);
				taskManager.replaceTask(registeredTask, newTask);
				operation.commit();
			} catch (Throwable t) {
				log.error("Failed replace schedule trigger.", t);
				try {
					operation.rollback();
				} catch (SQLException sqle) {
					log.error("Rollback failed.", sqle);
				}
				if (t instanceof Exception) {
					throw (Exception) t;
				} else if (t instanceof Error) {
					throw (Error) t;
				} else {
					throw new TriggerException(t);
				}
			}
		}
	}

	/**
	 * Sets status 5 and stores the task, with three outcomes. An enabled task gets only a file and
	 * registry swap. A disabled task still within its term also gets its retry record updated
	 * inside the usual operation. A disabled task past its term is only logged: file and registry
	 * stay as they were, and the status is not set, although the modified stamp was already
	 * applied to the passed object.
	 */
	public synchronized void suspendTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task");

		DSUser user = getSessionUser();
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());

		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		if (registeredTask == null) {
			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
		}

		if (!newTask.isEnabled()) {
			ScheduleTrigger trigger = getScheduleTrigger(newTask);
			Date date = trigger.recalculate();
			if (date != null) { // within the valid scheduled term
				newTask.setTaskStatus(5);
				TriggerRetryOperation operation = triggerRetryMgr.newUpdateTaskOperation(trigger);
				try {
					operation.execute(newTask, date);
					replaceTaskForFileSystem(registeredTask, newTask);
					taskManager.replaceTask(registeredTask, newTask);
					operation.commit();
				} catch (Throwable t) {
					log.error("Failed replace schedule trigger.", t);
					try {
						operation.rollback();
					} catch (SQLException sqle) {
						log.error("Rollback failed.", sqle);
					}
					if (t instanceof Exception) {
						throw (Exception) t;
					} else if (t instanceof Error) {
						throw (Error) t;
					} else {
						throw new TriggerException(t);
					}
				}
			} else {
				Res.log().finfo("expired term. " + newTask);
			}
		} else {
			// No retry operation runs here, so the stored record keeps whatever next date it held
			// before.
			newTask.setTaskStatus(5);

			try {
				replaceTaskForFileSystem(registeredTask, newTask);
			} catch (Exception e) {
				log.error("Failed replace schedule trigger.", e);
				throw e;
			}

			taskManager.replaceTask(registeredTask, newTask);
		}
	}

	/**
	 * Reads the wizard built from props into a ScheduleConfiguration. It then either creates a
	 * trigger of the wizard's TYPE or updates the task's existing trigger in place. An existing
	 * trigger keeps its class, so a changed TYPE has no effect on it. Nothing is written to files,
	 * the registry or the retry store here.
	 */
	public void configureTask(Task task, Properties props) throws Exception {
		ScheduleTriggerWizard wizard = (ScheduleTriggerWizard) createWizard(
				task.getTaskId(), props);

		String triggerName = wizard.getValue("NAME");
		String user = wizard.getValue("USER");
		String password = wizard.getValue("PASSWORD");

		boolean startDateFlag = ScheduleTriggerPropertyUtil.getStartDateFlag(wizard);
		boolean endDateFlag = ScheduleTriggerPropertyUtil.getEndDateFlag(wizard);

		String startDate = ScheduleTriggerPropertyUtil.getStartDate(wizard);
		String endDate = ScheduleTriggerPropertyUtil.getEndDate(wizard);
		// HOLIDAY must parse as an int; a missing or non-numeric value throws
		// NumberFormatException before any trigger is touched.
		int holidayOperation = Integer.parseInt(wizard.getValue("HOLIDAY"));
		String holidayType = wizard.getValue("HOLIDAY_CALENDAR_TYPE");
		String holiday = wizard.getValue("HOLIDAY_CALENDAR");
		String[][] inputValues = wizard.getTableValues("SCRIPT_INPUT_VALUE");
		String[][] outputValues = wizard.getTableValues("SCRIPT_OUTPUT_VALUE");

		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setUser(user);
		config.setPassword(password);
		config.setArgs(toArgMap(inputValues));
		config.setOutput(toArgMap(outputValues));
		config.setHolidayOperation(holidayOperation);
		// The defaultCalendar type stores a null calendar name, which toProperties maps back to
		// defaultCalendar. Any other type keeps the named calendar.
		config.setHoliday(new HolidayImpl(
				"defaultCalendar".equals(holidayType) ? null : holiday));

		// Dates whose flag is off are never set on the config. setScheduleTriggerProperties copies
		// the config's dates without checking, so an existing trigger gets whatever the config
		// holds for them.
		if (startDateFlag) {
			config.setStartDate(ScheduleTriggerPropertyUtil.toDate(startDate));
		}
		if (endDateFlag) {
			config.setEndDate(ScheduleTriggerPropertyUtil.toDate(endDate));
		}

		ScheduleTrigger trigger = (ScheduleTrigger) task.getTrigger();
		if (trigger == null) {
			trigger = newScheduleTriggerInstance(triggerName, config, wizard);
		} else {
			setScheduleTriggerProperties(trigger, triggerName, config, wizard);
		}
		task.setTrigger(trigger);
	}

	/**
	 * Maps the wizard's TYPE through toScheduleType to one of five trigger classes, each built
	 * from the wizard fields that type needs plus the shared config. An unmatched type throws
	 * IllegalStateException.
	 */
	private ScheduleTrigger newScheduleTriggerInstance(String triggerName,
			ScheduleConfiguration config, Wizard wizard) throws Exception {
		ScheduleTrigger trigger;
		int type = ScheduleTriggerPropertyUtil.toScheduleType(wizard.getValue("TYPE"));
		switch (type) {
		case ScheduleTrigger.SCHEDULE_TYPE_DAILY: {
			trigger = new DailyScheduleTrigger(triggerName, ScheduleTriggerPropertyUtil.getExecuteTime(wizard), config);
			break;
		}
		case ScheduleTrigger.SCHEDULE_TYPE_WEEKLY: {
			trigger = new WeeklyScheduleTrigger(triggerName, ScheduleTriggerPropertyUtil.getDayOfWeeks(wizard),
					ScheduleTriggerPropertyUtil.getExecuteTime(wizard), config);
			break;
		}
		case ScheduleTrigger.SCHEDULE_TYPE_MONTHLY: {
			trigger = new MonthlyScheduleTrigger(triggerName, ScheduleTriggerPropertyUtil.getDayOfMonth(wizard),
					ScheduleTriggerPropertyUtil.getLastDayOperation(wizard),
					ScheduleTriggerPropertyUtil.getExecuteTime(wizard), config);
			break;
		}
		case ScheduleTrigger.SCHEDULE_TYPE_YEARLY: {
			trigger = new YearlyScheduleTrigger(triggerName, ScheduleTriggerPropertyUtil.getMonthDay(wizard),
					ScheduleTriggerPropertyUtil.getExecuteTime(wizard), config);
			break;
		}
		case ScheduleTrigger.SCHEDULE_TYPE_INTERVAL: {
			trigger = new IntervalScheduleTrigger(triggerName, ScheduleTriggerPropertyUtil.getFromTime(wizard),
					ScheduleTriggerPropertyUtil.getToTime(wizard), ScheduleTriggerPropertyUtil.getIntervalTime(wizard),
					 ScheduleTriggerPropertyUtil.isWaitMode(wizard), config);
			break;
		}
		default:
			throw new IllegalStateException("Schedule type is invalid:" + type + " triggrName:" + triggerName);
		}
		return trigger;
	}

	/**
	 * Copies the shared config fields, then the type-specific wizard fields chosen by the
	 * trigger's runtime class. These mirror the constructor arguments used in
	 * newScheduleTriggerInstance.
	 */
	private void setScheduleTriggerProperties(ScheduleTrigger scheduleTrigger, String triggerName,
			ScheduleConfiguration config, Wizard wizard) throws Exception {

		scheduleTrigger.setStartAvaiablePeriodDate(config.getStartDate());
		scheduleTrigger.setEndAvaiablePeriodDate(config.getEndDate());
		scheduleTrigger.setTriggerName(triggerName);
		scheduleTrigger.setUser(config.getUser());
		scheduleTrigger.setPassword(config.getPassword());
		scheduleTrigger.setArgs(config.getArgs());
		scheduleTrigger.setOutput(config.getOutput());
		scheduleTrigger.setHoliday(config.getHoliday());
		scheduleTrigger.setHolidayOperation(config.getHolidayOperation());

		if (scheduleTrigger instanceof DailyScheduleTrigger) {
			DailyScheduleTrigger dailyScheduleTrigger = (DailyScheduleTrigger) scheduleTrigger;
			dailyScheduleTrigger.setExecutionTime(ScheduleTriggerPropertyUtil.getExecuteTime(wizard));
		} else if (scheduleTrigger instanceof WeeklyScheduleTrigger) {
			WeeklyScheduleTrigger weeklyScheduleTrigger = (WeeklyScheduleTrigger) scheduleTrigger;
			weeklyScheduleTrigger.setExecutionWeeks(ScheduleTriggerPropertyUtil.getDayOfWeeks(wizard));
			weeklyScheduleTrigger.setExecutionTime(ScheduleTriggerPropertyUtil.getExecuteTime(wizard));
		} else if (scheduleTrigger instanceof MonthlyScheduleTrigger) {
			MonthlyScheduleTrigger monthlyScheduleTrigger = (MonthlyScheduleTrigger) scheduleTrigger;
			monthlyScheduleTrigger.setExecutionDay(ScheduleTriggerPropertyUtil.getDayOfMonth(wizard));
			monthlyScheduleTrigger.setLastDayOperation(ScheduleTriggerPropertyUtil.getLastDayOperation(wizard));
			monthlyScheduleTrigger.setExecutionTime(ScheduleTriggerPropertyUtil.getExecuteTime(wizard));
		} else if (scheduleTrigger instanceof YearlyScheduleTrigger) {
			YearlyScheduleTrigger yearlyScheduleTrigger = (YearlyScheduleTrigger) scheduleTrigger;
			yearlyScheduleTrigger.setExecutionDate(ScheduleTriggerPropertyUtil.getMonthDay(wizard));
			yearlyScheduleTrigger.setExecutionTime(ScheduleTriggerPropertyUtil.getExecuteTime(wizard));
		} else if (scheduleTrigger instanceof IntervalScheduleTrigger) {
			IntervalScheduleTrigger intervalScheduleTrigger = (IntervalScheduleTrigger) scheduleTrigger;
			intervalScheduleTrigger.setFromTime(ScheduleTriggerPropertyUtil.getFromTime(wizard));
			intervalScheduleTrigger.setToTime(ScheduleTriggerPropertyUtil.getToTime(wizard));
			intervalScheduleTrigger.setIntervalTime(ScheduleTriggerPropertyUtil.getIntervalTime(wizard));
			intervalScheduleTrigger.setWaitMode(ScheduleTriggerPropertyUtil.isWaitMode(wizard));
		} else {
			throw new IllegalStateException("ScheduleTrigger type is invalid:" + scheduleTrigger.getClass()
					+ " triggrName:" + triggerName);
		}
	}

	/**
	 * Inverse of configureTask. It fills a fresh wizard from the task's trigger using the same
	 * keys that configureTask reads and returns the wizard's properties.
	 */
	public Properties toProperties(Task task) throws Exception {
		Wizard wizard = createWizard(task.getTaskId(), new Properties());
		ScheduleTrigger trigger = (ScheduleTrigger) task.getTrigger();
		if (trigger instanceof DailyScheduleTrigger) {
			// The TYPE strings daily, weekly, monthly, yearly and interval written in these
			// branches are what configureTask later passes to toScheduleType.
			wizard.setValue("TYPE", "daily");
			DailyScheduleTrigger dailyScheduleTrigger = (DailyScheduleTrigger) trigger;
			ScheduleTriggerPropertyUtil.setExecuteTime(wizard, dailyScheduleTrigger.getExecutionTime());
		} else if (trigger instanceof WeeklyScheduleTrigger) {
			wizard.setValue("TYPE", "weekly");
			WeeklyScheduleTrigger weeklyScheduleTrigger = (WeeklyScheduleTrigger) trigger;
			ScheduleTriggerPropertyUtil.setExecuteTime(wizard, weeklyScheduleTrigger.getExecutionTime());
			ScheduleTriggerPropertyUtil.setDayOfWeekProperty(wizard, weeklyScheduleTrigger.getExecutionWeeks());
		} else if (trigger instanceof MonthlyScheduleTrigger) {
			wizard.setValue("TYPE", "monthly");
			MonthlyScheduleTrigger monthlyScheduleTrigger = (MonthlyScheduleTrigger) trigger;
			ScheduleTriggerPropertyUtil.setExecuteTime(wizard, monthlyScheduleTrigger.getExecutionTime());
			ScheduleTriggerPropertyUtil.setDayOfMonthPropertyProperty(wizard, monthlyScheduleTrigger.getExecutionDay());
			ScheduleTriggerPropertyUtil.setLastDayProperty(wizard, monthlyScheduleTrigger.getLastDayOperation());
		} else if (trigger instanceof YearlyScheduleTrigger) {
			wizard.setValue("TYPE", "yearly");
			YearlyScheduleTrigger yearlyScheduleTrigger = (YearlyScheduleTrigger) trigger;
			ScheduleTriggerPropertyUtil.setExecuteTime(wizard, yearlyScheduleTrigger.getExecutionTime());
			ScheduleTriggerPropertyUtil.setMonthDayProperty(wizard, yearlyScheduleTrigger.getExecutionDate());
		} else if (trigger instanceof IntervalScheduleTrigger) {
			wizard.setValue("TYPE", "interval");
			IntervalScheduleTrigger intervalScheduleTrigger = (IntervalScheduleTrigger) trigger;
			ScheduleTriggerPropertyUtil.setIntervalTime(wizard, intervalScheduleTrigger.getIntervalTime());
			ScheduleTriggerPropertyUtil.setFromToTimeProperty(wizard, intervalScheduleTrigger.getFromTime(),
					intervalScheduleTrigger.getToTime());

			ScheduleTriggerPropertyUtil.setWaitModeProperty(wizard, intervalScheduleTrigger.isWaitMode());
		} else {
			throw new IllegalArgumentException("Unsupported trigger type. trigger=" + trigger.getClass());
		}

		// A null bound becomes a false flag with no date. This matches configureTask, which reads
		// a date only when its flag is set.
		Date startDate = trigger.getStartAvaiablePeriodDate();
		if (startDate == null) {
			ScheduleTriggerPropertyUtil.setStartDateFlag(wizard, false);
		} else {
			ScheduleTriggerPropertyUtil.setStartDateFlag(wizard, true);
			ScheduleTriggerPropertyUtil.setStartDate(wizard, startDate);
		}

		Date endDate = trigger.getEndAvaiablePeriodDate();
		if (endDate == null) {
			ScheduleTriggerPropertyUtil.setEndDateFlag(wizard, false);
		} else {
			ScheduleTriggerPropertyUtil.setEndDateFlag(wizard, true);
			ScheduleTriggerPropertyUtil.setEndDate(wizard, endDate);
		}

		wizard.setValue("HOLIDAY", String.valueOf(trigger.getHolidayOperation()));
		// The trigger must have a holiday object here; configureTask always sets a HolidayImpl,
		// with a null name for the default calendar.
		String holidayName = trigger.getHoliday().getHolidayName();

		// A null name and an empty name both map to defaultCalendar, so HOLIDAY_CALENDAR is left
		// unset for them.
		if (holidayName == null || holidayName.isEmpty()) {
			wizard.setValue("HOLIDAY_CALENDAR_TYPE", "defaultCalendar");
		} else {
			wizard.setValue("HOLIDAY_CALENDAR_TYPE", "customCalendar");
			wizard.setValue("HOLIDAY_CALENDAR", holidayName);
		}

		wizard.setValue("NAME", trigger.getTriggerName());
		wizard.setValue("USER", trigger.getUser());
		wizard.setValue("PASSWORD", trigger.getPassword());

		Map<String, String> args = trigger.getArgs();

		// The argument maps are turned back into table rows keyed by the task's service and script
		// names.
		wizard.setTableValues("SCRIPT_INPUT_VALUE", toInputTableValues(args, task.getServiceName(),
				task.getScriptName()));
		wizard.setTableValues("SCRIPT_OUTPUT_VALUE", toOutputTableValues(trigger.getOutput(), task.getServiceName(),
				task.getScriptName()));

		return wizard.getConfigElementProvider().getProperties();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void removeTask(Task task) throws Exception {
		Assert.notNull(task, "task");
		DSUser user = getSessionUser();
		// contains is checked first, so the getRegisteredTask call below is expected to find the
		// task.
		if (!taskManager.contains(user, task)) {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
		}

		Task registeredTask = taskManager.getRegisteredTask(user, task);
		if (registeredTask.isRunning()) {
			throw new TaskRunningException("This task is running.");
		}

		// The trigger comes from the passed task, while the file removed is the registered task's,
		// located by its getName.
		ScheduleTrigger trigger = (ScheduleTrigger) task.getTrigger();

		TriggerRetryOperation operation = triggerRetryMgr.newRemoveTaskOperation(trigger);
		try {
			// Removal has no next date, so null is passed to the operation.
			operation.execute(task, null);
			removeTaskForFileSystem(registeredTask);
			taskManager.removeTask(task);
			operation.commit();
		} catch (Throwable t) {
			log.error("Failed removed schedule trigger. ", t);
			try {
				operation.rollback();
			} catch (SQLException sqle) {
				log.error("Rollback failed.", sqle);
			}

			if (t instanceof Exception) {
				throw (Exception) t;
			} else if (t instanceof Error) {
				throw (Error) t;
			} else {
				throw new TriggerException(t);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
		// Disabling only swaps the file and registry entries. Enabling first recalculates: with no
		// date left the task is stored disabled instead, and otherwise the retry record is updated
		// inside the usual operation.
		Assert.notNull(newTask, "newTask");
		DSUser user = getSessionUser();
		if (!taskManager.contains(user, newTask)) {
			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
		}
		// Looked up by id here, unlike updateTask, which matches with getRegisteredTask.
		Task registeredTask = taskManager.getTask(user, newTask.getTaskId());

		if (!enabled) {
			newTask.setEnabled(enabled);

			try {
				replaceTaskForFileSystem(registeredTask, newTask);
				taskManager.replaceTask(registeredTask, newTask);
			} catch (Exception e) {
				log.error("Failed replace schedule trigger.", e);
				throw e;
			}

		} else {
			ScheduleTrigger trigger = getScheduleTrigger(newTask);
			Date date = trigger.recalculate();
			if (date == null) {
				// Overrides the requested value, so an expired schedule is stored as disabled even
				// when enabling was asked for.
				enabled = false;
				Res.log().finfo("expired term. " + newTask);

				newTask.setEnabled(enabled);

				try {
					replaceTaskForFileSystem(registeredTask, newTask);
					taskManager.replaceTask(registeredTask, newTask);
				} catch (Exception e) {
					log.error("Failed replace schedule trigger.", e);
					throw e;
				}
			} else {
				newTask.setEnabled(enabled);
				TriggerRetryOperation operation = triggerRetryMgr.newUpdateTaskOperation(trigger);
				try {
					operation.execute(newTask, date);
					replaceTaskForFileSystem(registeredTask, newTask);
					taskManager.replaceTask(registeredTask, newTask);
					operation.commit();
				} catch (Throwable t) {
					log.error("Failed replace schedule trigger.", t);
					try {
						operation.rollback();
					} catch (SQLException sqle) {
						log.error("Rollback failed.", sqle);
					}
					if (t instanceof Exception) {
						throw (Exception) t;
					} else if (t instanceof Error) {
						throw (Error) t;
					} else {
						throw new TriggerException(t);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized Task[] getAllTasks() throws Exception {
		DSUser user = getSessionUser();
		return taskManager.getAllTasks(user);
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized boolean isEnabled(Task task) throws Exception {
		// Reports the flag of the registered copy, not of the passed task; a task unknown to this
		// user throws.
		Assert.notNull(task, "task");
		DSUser user = getSessionUser();
		Task registeredTask = taskManager.getRegisteredTask(user, task);
		if (registeredTask != null) {
			return registeredTask.isEnabled();
		}

		throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
	}

	/**
	 * Recalculates every task visible to the session user and updates its retry record, committing
	 * per task, so one failure is logged and rolled back without stopping the loop. Tasks in
	 * status 3 or 4 are skipped, and tasks with no date left are neither updated nor disabled
	 * here. Files and the registry are not touched.
	 */
	public synchronized void resetAllTasks() throws Exception {
		Task[] tasks = getAllTasks();
		for (Task task : tasks) {
			if (task.getTaskStatus() == 4
					|| task.getTaskStatus() == 3) {
				continue;
			}
			ScheduleTrigger trigger = (ScheduleTrigger) task.getTrigger();
			Date date = trigger.recalculate();
			if (date != null) {

				TriggerRetryOperation operation = triggerRetryMgr.newUpdateTaskOperation(trigger);
				try {
					operation.execute(task, date);
					operation.commit();
				} catch (Throwable t) {
					log.warn("exception occurred during updating schedule tirgger data.: "
							+ trigger.getTriggerName(), t);
					try {
						operation.rollback();
					} catch (SQLException sqle) {
						log.error("Rollback failed.", sqle);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		return taskManager.getAllTasksAsRoot();
	}

	/**
	 * {@inheritDoc}
	 */
	public Wizard createWizard(String taskId, Properties props) throws Exception {
		// Each call builds a new wizard bound to the module context; configureTask and
		// toProperties each start from one.
		return new ScheduleTriggerWizard(getModuleContext(), taskId, props);
	}

	/**
	 * ライセンスの認証に成功したかどうか判別する。
	 * 
	 * @return true:認証成功 false:認証失敗
	 */
	public boolean isAccept() {
		return isAccepted;
	}

	/**
	 * {@inheritDoc}
	 */
	public void taskStart(TaskEvent e) {
		// Records the start time. For a no-wait interval trigger it also advances the next date
		// right away, before this run ends. Status 3 is set unless that advance found the schedule
		// expired, in which case the task has just been disabled instead.
		Task startTask = e.getSourceTask();
		startTask.setLastExecuted(System.currentTimeMillis());
		boolean enableStatusRunning = true;

		ScheduleTrigger trigger = getScheduleTrigger(startTask);
		if (isNoWaitModeIntervalTrigger(trigger)) {
			enableStatusRunning = taskStartForNoWaitModeIntervalTrigger(startTask, (IntervalScheduleTrigger) trigger);
		}

		if (enableStatusRunning) {
			startTask.setTaskStatus(3);
		}

		log.info("Task started:" + startTask.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	public void taskEnded(TaskEvent e) {
		// The result code is the exit status as text, or "unknown" when the task left no result.
		Task task = e.getSourceTask();
		ScriptRunnerResult result = task.getResult();
		String resultCode = "unknown";
		if (result != null) {
			resultCode = String.valueOf(result.getExitStatus());
		}
		ScheduleTrigger trigger = getScheduleTrigger(task);
		// No-wait interval triggers were already advanced in taskStart, so they take a separate
		// path that does not advance them again.
		if (isNoWaitModeIntervalTrigger(trigger)) {
			taskEndedForNoWaitModeIntervalTrigger(task, (IntervalScheduleTrigger) trigger, result, resultCode);
			return;
		}

		DBOperation operation = null;

		// A missing result counts as a failure. The retry record uses the trigger's current next
		// date, read before nextExecuteDate moves it on below.
		if (result == null || !result.isSucceeded()) {
			long nextExecuteDateTime = trigger.getNextExecuteDate().getTime();
			operation = saveRetryRecord(task, nextExecuteDateTime, result, operation);
		}

		Date nextDate = null;
		// For status 5 the trigger is not advanced, so the date it was already waiting for is
		// kept.
		if (task.getTaskStatus() != 5) {
			try {
				if (action != null) {
					action.doBeforeNextExecuteDate();
				}
				// Exceptions are only logged. nextDate then stays null, and the task is disabled
				// below as if it had expired.
				nextDate = trigger.nextExecuteDate();
			} catch (Exception e1) {
				log.error("", e1);
			}
		// タスクが一時停止の場合
		} else {
			nextDate = trigger.getNextExecuteDate();
		}

		StringBuilder message = new StringBuilder();
		if (nextDate == null) {
			setEnabledAsRoot(task, false);
			message.append("Task expired:(");
			message.append(resultCode);
			message.append(") ");
			message.append(task.toString());
		} else {

			// A disabled task or a status-5 task keeps its current status.
			if (task.isEnabled() && task.getTaskStatus() != 5) {
				task.setTaskStatus(1);
			}
			// The operation returned by saveRetryRecord, possibly null, is passed on, so the
			// failure record and the date update are executed together at the end.
			operation = updateExecutionRequestDate(task, trigger, nextDate, operation);
			message.append("Task status:(");
			message.append(resultCode);
			message.append(") ");
			if (task.isEnabled()) {
				message.append(" next:(");
				message.append(nextDate);
				message.append(") ");
			}
			message.append(task.toString());
		}
		log.info(message.toString());
		if (operation != null) {
			executeOperation(operation);
		}
	}

	/**
	 * taskStart and taskEnded both branch on this test, so a given trigger always takes the same
	 * path at start and at end.
	 */
	public boolean isNoWaitModeIntervalTrigger(ScheduleTrigger trigger) {
		// Only the interval type passes, as the cast below requires.
		if (trigger.getScheduleType() != ScheduleTrigger.SCHEDULE_TYPE_INTERVAL) {
			return false;
		}
		IntervalScheduleTrigger interval = (IntervalScheduleTrigger) trigger;
		return !interval.isWaitMode();
	}

	/**
	 * Returns false only when the advanced date is null, after the task has been disabled. An
	 * exception in the hook or in the calculation is logged and also leads there.
	 */
	public boolean taskStartForNoWaitModeIntervalTrigger(Task task, IntervalScheduleTrigger trigger) {
		boolean enableStatusRunning = true;
		Date nextDate = null;
		try {
			if (action != null) {
				action.doBeforeNextExecuteDate();
			}

			nextDate = trigger.nextExecuteDate();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		StringBuilder message = new StringBuilder();
		if (nextDate == null) {
			setEnabledAsRoot(task, false);
			message.append("Task expired:");
			message.append(task.toString());
			enableStatusRunning = false;
		} else {
			message.append("Task next:(");
			message.append(nextDate);
			message.append(") ");
			message.append(task.toString());
		}
		log.info(message.toString());
		return enableStatusRunning;
	}

	/**
	 * Does not advance the trigger; it reads the date that taskStart already computed. Failures
	 * are saved with getExecutionRequestDateTimeForNoWait as the retry time, and the operation
	 * runs at once because nothing else is chained to it.
	 */
	public void taskEndedForNoWaitModeIntervalTrigger(Task task, IntervalScheduleTrigger trigger, ScriptRunnerResult result,
			String resultCode) {
		Date nextDate = trigger.getNextExecuteDate();

		if (nextDate == null) {
			setEnabledAsRoot(task, false);
		} else {
			if (task.isEnabled() && task.getTaskStatus() != 5) {
				task.setTaskStatus(1);
			}
		}

		if (result == null || !result.isSucceeded()) {
			long nextExecuteDateTime = trigger.getExecutionRequestDateTimeForNoWait();
			DBOperation operation = saveRetryRecord(task, nextExecuteDateTime, result, null);
			if (operation != null) {
				executeOperation(operation);
			}

		}

		StringBuilder message = new StringBuilder();
		message.append("Task ended:(");
		message.append(resultCode);
		message.append(") ");
		message.append(task.toString());

		log.info(message.toString());
	}

	/**
	 * コンポーネントを初期化します。
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception {
		// checkLicense either returns true or throws, so a failed check aborts init and leaves
		// isAccepted false.
		isAccepted = checkLicense(ScheduleTrigger.getModuleComponentName(),
				ScheduleTrigger.getPermittedPackageType());

		Properties props = new Properties();
		InputStream inStream = null;
		try {
			ClassLoader cl = getModuleContext().getClassLoader();
			// A missing properties resource leaves props empty, so the default interval applies.
			inStream = cl.getResourceAsStream("META-INF/schedule_trigger.properties");
			if (inStream != null) {
				props.load(inStream);
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}

		// Example: a value of 500 gives a 500 ms interval, while a missing or non-numeric value
		// falls back to 1000.
		String value = props.getProperty("trigger.schedule.pollingtime", String.valueOf(POLLING_TIME_DEFAULT));
		try {
			pollingTime = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			pollingTime = POLLING_TIME_DEFAULT;
		}

		triggerRetryMgr = getModuleContext().getProxy(TriggerRetryManager.class);
	}

	/**
	 * コンポーネントのデータ処理を終了します。
	 * 
	 * @throws Exception
	 */
	public void destroy() throws Exception {
	}

	/**
	 * Returns true whenever LicenseManager.checkLicense returns without throwing; the boolean
	 * carries no other outcome.
	 */
	boolean checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception {
		LicenseManager licenseManager = (LicenseManager) getModuleContext().getProxy(LicenseManager.class);

		licenseManager.checkLicense(moduleComponentName, permittedPackageType);

		return true;
	}

	/**
	 * サービスを開始します。
	 * 
	 * @throws Exception
	 */
	public void startService() throws Exception {
		// Without a license the executor is never created, and stopService then finds it null.
		if (!isAccept()) {
			return;
		}

		CalendarManager manager = getModuleContext().getProxy(CalendarManager.class);
		// The calendar manager is set statically on ScheduleTriggerUtil before any trigger is
		// recalculated in the loop below.
		ScheduleTriggerUtil.setCalendarManager(manager);
		manager.addCalendarListener(new CalendarListenerImpl());
		loadTasks();
		for (Task task : getAllTasksAsRoot()) {
			ScheduleTrigger trigger = (ScheduleTrigger) task.getTrigger();
			if (task.isEnabled() && triggerRetryMgr.isAvailable() && (trigger.getScheduleType() != ScheduleTrigger.SCHEDULE_TYPE_INTERVAL)) {
			// 実行対象のScheduleTriggerRecordを取得した上で次回実行日を算出
				recalculateForTriggerRetryManager(task, trigger);
			} else {
			// TriggerRetryManagerが有効で無い場合、タスクが無効な場合、
			// または、IntervalTriggerに関しては従来どおりの計算を行う。
				recalculate(task, trigger);
			}
		}

		// Started only after every task has been recalculated, so the first poll sees computed
		// schedules.
		executor = new ScheduleExecutor(this, triggerRetryMgr, pollingTime);
		executor.start();
	}

	/**
	 * Clears the shared registry and reloads it from the files, then recalculates each task
	 * without the retry-record path that startService uses. The running executor is not touched.
	 */
	public void reload() throws Exception {
		taskManager.clear();
		loadTasks();

		// 取得したタスクを元に、次回実行時刻を日を再計算する
		for (Task task : getAllTasksAsRoot()) {
			ScheduleTrigger trigger = (ScheduleTrigger) task.getTrigger();
			recalculate(task, trigger);
		}

	}

	/**
	 * サービスを停止します。
	 * 
	 * @throws Exception
	 */
	public void stopService() throws Exception {
		if (executor != null) {
			executor.terminate();
			// 10秒でタイムアウトさせる。
			executor.join(10000L);
		}
	}

	/**
	 * For test only
	 * 
	 * @param action
	 */
	public void setCustomTestAction(CustomTestAction action) {
		// executor must already exist, so this works only after startService has created it.
		this.action = action;
		executor.setCustomTestAction(action);
	}

	/**
	 * Runs setEnabled inside doAsRoot, so the task lookup uses the root user's view. Any failure
	 * is logged and swallowed, and the caller continues.
	 */
	void setEnabledAsRoot(final Task task, final boolean enabled) {
		try {
			DataSpiderSessionManager sessionMgr = getModuleContext().getProxy(
					DataSpiderSessionManager.class);

			sessionMgr.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					setEnabled(task, enabled);
					return null;
				}
			});
		} catch (Exception e) {
			log.warn("exception occurred during updating task.:" + task.getTaskId(), e);
		}

	}

	/**
	 * An exception during recalculation is treated like having no date left: the task is disabled.
	 */
	private void recalculate(Task task, ScheduleTrigger trigger) {
		Date date = null;
		try {
			date = trigger.recalculate();
		} catch (Exception e) {
			log.error("Faild recalculate trigger " + trigger.getTriggerName(), e);
		}
		if (date == null) { // not available
			setEnabledAsRoot(task, false);
		}
	}

	/**
	 * 該当するレコードがあるかどうかをチェックし、
	 * その結果に応じてそれぞれ異なる処理を行う。
	 * <p>
	 * 該当するレコードがある場合、将来実行対象のレコードがあるので、そのレコードの
	 * 実行予定日時を、ScheduleTriggerに与え、次回実行日を算出する。
	 * 該当するレコードが無い場合、正規のスケジュールのレコードのみがあるため、
	 * そのレコードのDBデータを保存する。
	 * </p>
	 * @param task
	 * @param trigger
	 * @throws Exception
	 */
	private void recalculateForTriggerRetryManager (Task task, ScheduleTrigger trigger) throws Exception {
		// Unlike the branch with no record, errors in this branch are not caught and propagate to
		// startService.
		ScheduleTriggerRecord data = triggerRetryMgr.getScheduleTriggerRecord(task.getTaskId());
		if (data != null) {
			Date candidateDate = new Date(data.getNextExecuteDate());
			trigger.setFirstCandidateDate(candidateDate);

			Date date = trigger.recalculate(triggerRetryMgr, task);
			if (date == null) { // not available
				setEnabledAsRoot(task, false);
			}
		} else {
			// The operation is opened before recalculating, so a recalculation error also rolls it
			// back. Errors here are logged, not thrown.
			TriggerRetryOperation operation = triggerRetryMgr.newSaveTaskOperation(trigger);
			try {
				Date date = trigger.recalculate();
				if (date == null) { // not available
					setEnabledAsRoot(task, false);
				} else {
					operation.execute(task, date);
					operation.commit();
					log.finest(Messages.getString("log.message.save.trigger.data", trigger.getTriggerName()));
				}
			} catch (Throwable t) {
				log.error("Failed save schedule trigger file.", t);
				try {
					operation.rollback();
				} catch (SQLException sqle) {
					log.error("Rollback failed.", sqle);
				}
			}
		}
	}

	private ScheduleTrigger getScheduleTrigger(Task task) {
		Trigger trigger = task.getTrigger();
		// A null trigger also fails the instanceof test, so it throws IllegalArgumentException
		// too.
		if (!(trigger instanceof ScheduleTrigger)) {
			throw new IllegalArgumentException("Trigger associated with task is not " + "a ScheduleTrigger.: "
					+ trigger);
		}
		return (ScheduleTrigger) trigger;
	}

	private void loadTasks() {
		LoadTriggerForFileSystem loader = new ScheduleTriggerLoadForFileSystemAction();
		try {
			DataSpiderTriggerManager triggerManager = getModuleContext().getProxy(
					DataSpiderTriggerManager.class);
			// Load failures are only logged, so startService continues with whatever tasks got
			// registered.
			triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, taskManager);
		} catch (Exception e) {
			log.error("Faild load schedule trigger files.", e);
		}
	}

	private void saveTaskForFileSystem(Task task) throws Exception {
		SaveTriggerForNodeAction saver = new ScheduleTriggerSaveForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext().getProxy(
				DataSpiderTriggerManager.class);
		triggerManager.saveTask(task, CONF_DIR, saver);
	}

	private void removeTaskForFileSystem(Task task) throws Exception {
		FileManager fileManager = getModuleContext().getProxy(FileManager.class);
		String fileName = task.getName();
		// Example: a task named T maps to "/etc" + SEPARATOR + "schedule_trigger" + SEPARATOR +
		// "T".
		String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
		fileManager.rm(filePath);
	}

	private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
		removeTaskForFileSystem(oldTask);
		try {
			saveTaskForFileSystem(newTask);
		} catch (Exception e) {
			// Put the old file back. A save that failed while writing leaves a partial file in
			// its place.
			try {
				removeTaskForFileSystem(oldTask);
			} catch (Exception ignore) {
			}
			saveTaskForFileSystem(oldTask);
			throw e;
		}
	}

	/**
	 * TriggerRetryManager が有効な場合のみ、
	 * db にレコードを保存する。
	 */
	private DBOperation saveRetryRecord(Task task, long nextExecuteDateTime, ScriptRunnerResult result,
			DBOperation operation) {
		// When the retry store is unavailable, the passed operation is returned unchanged,
		// possibly null.
		if (!triggerRetryMgr.isAvailable()) {
			return operation;
		}
		try {
			// The returned operation chains onto the one passed in. On an error only this step is
			// dropped, and the earlier chain is kept.
			return triggerRetryMgr.saveRetryRecord(task, result, SaveReason.FAILURE, nextExecuteDateTime, null, operation);
		} catch (Exception e) {
			log.error("exception occurred during saving retry task.: " + task.getTrigger().getTriggerName(), e);
			return operation;
		}
	}

	/**
	 * TriggerRetryManager が有効な場合、実行予定日時を更新する。
	 * （IntervalTrigger の場合は除く）
	 */
	private DBOperation updateExecutionRequestDate(Task task, ScheduleTrigger trigger, Date nextDate, DBOperation operation) {
		if (!triggerRetryMgr.isAvailable()) {
			return operation;
		}
		// Interval triggers get no execution-request update, matching startService, which also
		// leaves them out of the record path.
		if (trigger.getScheduleType() == ScheduleTrigger.SCHEDULE_TYPE_INTERVAL) {
			return operation;
		}
		try {
			operation = triggerRetryMgr.updateExecutionRequestDate(task, nextDate.getTime(), operation);
		} catch (Exception e) {
			log.warn("exception occurred during updating execution request date.", e);
		}
		return operation;
	}

	/**
	 * Returns whatever the retry manager returns, or 0 after a logged failure. Both callers in
	 * this class ignore the value.
	 */
	private int executeOperation(DBOperation operation) {
		try {
			return triggerRetryMgr.executeOperation(operation);
		} catch (Exception e) {
			log.error("exception occurred during executing db operation.", e);
			return 0;
		}
	}

	/**
	 * Registered in startService. Each calendar change runs resetAllTasks, so the stored next
	 * dates follow the new calendar.
	 */
	class CalendarListenerImpl implements CalendarListener {

		public void calendarUpdated() {

			try {

				resetAllTasks();
			} catch (Exception e) {
				log.warn("Failed in recalculating ScheduleTriggers.", e);
			}

		}

	}

}
