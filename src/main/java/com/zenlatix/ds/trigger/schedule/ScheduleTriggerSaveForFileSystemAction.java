/*
 * Writes a schedule trigger as a "trigger" XML element appended under a task node. run first
 * writes the fields every schedule type shares: id, name, numeric type, user, encrypted password,
 * the argument and output maps, the availability period and the holiday settings. It then switches
 * on the schedule type and hands the same element to one depend method, which adds the elements
 * for that type. Each depend method casts the trigger to its subclass, so the object's runtime
 * class must match its schedule type number.
 */
package com.zenlatix.ds.trigger.schedule;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.schedule.common.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.YearlyScheduleTrigger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class ScheduleTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	public void run(Node nodeTask, Trigger targetTrigger) throws Exception {
		ScheduleTrigger trigger = (ScheduleTrigger)targetTrigger;
		Node nodeTrigger = XMLUtil.appendNewElement(nodeTask, "trigger");
		XMLUtil.appendNewElement(nodeTrigger, "triggerId",
				trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName",
				trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "type",
				Integer.toString(trigger.getScheduleType()));
		XMLUtil.appendNewElement(nodeTrigger, "user",
				trigger.getUser());
		// The password is written only in its encrypted form from Crypto.encrypt, never as plain
		// text.
		XMLUtil.appendNewElement(nodeTrigger, "password",
				Crypto.encrypt(trigger.getPassword()));

		//arguments
		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger,
				"arguments");
		Map args = trigger.getArgs();
		// Each entry becomes an argument element whose key goes in the "key" attribute; a null
		// value is written as an empty string, so null and "" look the same in the output.
		for (Iterator it = args.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			Object rawValue = args.get(key);
			String value = "";
			if (rawValue != null) {
				value = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
		}

		//outputs
		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger,
				"outputs");
		Map outputs = trigger.getOutput();
		// Outputs follow the same rule as arguments: one output element per key, with a null value
		// written as "".
		for (Iterator it = outputs.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			Object rawValue = outputs.get(key);
			String value = "";
			if (rawValue != null) {
				value = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
		}

		Date startDate = trigger.getStartAvaiablePeriodDate();
		// One formatter serves both period dates. An unset date is written as the literal text
		// "null" and not left out, so the element is always present.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = "null";
		if (startDate != null) {
			date = sdf.format(startDate);
		}
		XMLUtil.appendNewElement( nodeTrigger, "startOfAvaiablePeriod", date );
		
		Date endDate = trigger.getEndAvaiablePeriodDate();
		date = "null";
		if (endDate != null) {
			date = sdf.format(endDate);
		}
		XMLUtil.appendNewElement( nodeTrigger, "endOfAvaiablePeriod", date );
		XMLUtil.appendNewElement( nodeTrigger, "holidayOperationType", Integer.toString(trigger.getHolidayOperation()));
		
		// getHoliday() is used without a null check, so the trigger must carry a holiday object;
		// only a missing holiday name falls back to "".
		String holidayName = trigger.getHoliday().getHolidayName();
		XMLUtil.appendNewElement(nodeTrigger, "holidaySetting", holidayName == null ? "": holidayName);

		int triggerType = trigger.getScheduleType();
		switch (triggerType) {
		case ScheduleTrigger.SCHEDULE_TYPE_DAILY:
			dependDaily(trigger, nodeTrigger);
			break;
		case ScheduleTrigger.SCHEDULE_TYPE_WEEKLY:
			dependWeekly(trigger, nodeTrigger);
			break;
		case ScheduleTrigger.SCHEDULE_TYPE_MONTHLY:
			dependMonthly(trigger, nodeTrigger);
			break;
		case ScheduleTrigger.SCHEDULE_TYPE_YEARLY:
			dependYearly(trigger, nodeTrigger);
			break;
		case ScheduleTrigger.SCHEDULE_TYPE_INTERVAL:
			dependInterval(trigger, nodeTrigger);
			break;
		default:
			// By the time this throws, the common elements are already attached to nodeTask.
			throw new IllegalArgumentException("invalid schedule type:" + triggerType);
		}
	}

	private void dependInterval(ScheduleTrigger trigger, Node nodeTrigger) {
		IntervalScheduleTrigger intervalTrigger = (IntervalScheduleTrigger)trigger;
		XMLUtil.appendNewElement( nodeTrigger, "interval", intervalTrigger.getIntervalTime());
		XMLUtil.appendNewElement( nodeTrigger, "fromTime", intervalTrigger.getFromTime());
		XMLUtil.appendNewElement( nodeTrigger, "toTime", intervalTrigger.getToTime());
		XMLUtil.appendNewElement( nodeTrigger, "waitMode", Boolean.toString(intervalTrigger.isWaitMode()));
	}

	private void dependYearly(ScheduleTrigger trigger, Node nodeTrigger) {
		YearlyScheduleTrigger yearlyTrigger = ((YearlyScheduleTrigger)trigger);
		XMLUtil.appendNewElement( nodeTrigger, "time", yearlyTrigger.getExecutionTime());
		XMLUtil.appendNewElement( nodeTrigger, "date", yearlyTrigger.getExecutionDate());
	}

	private void dependMonthly(ScheduleTrigger trigger, Node nodeTrigger) {
		MonthlyScheduleTrigger monthlyTrigger = (MonthlyScheduleTrigger)trigger;
		// Monthly writes the time, the day number and the last-day operation code as decimal
		// strings, e.g. day 31 with code 1 gives "31" and "1".
		XMLUtil.appendNewElement( nodeTrigger, "time", monthlyTrigger.getExecutionTime());
		XMLUtil.appendNewElement( nodeTrigger, "dayOfMonth",
				String.valueOf(monthlyTrigger.getExecutionDay()));
		XMLUtil.appendNewElement( nodeTrigger, "lastDayOperation",
				String.valueOf(monthlyTrigger.getLastDayOperation()));
	}

	private void dependWeekly(ScheduleTrigger trigger, Node nodeTrigger) {
		WeeklyScheduleTrigger weeklyTrigger = (WeeklyScheduleTrigger)trigger;
		XMLUtil.appendNewElement( nodeTrigger, "time", weeklyTrigger.getExecutionTime());

		// The weekdays are joined with commas, and i skips the comma before the first one, e.g.
		// {2,4,6} gives "2,4,6" with no trailing comma; an empty array gives "".
		StringBuilder executionDayOfWeekBuilder = new StringBuilder();
		int i = 0;
		for (int executionDayOfWeek : weeklyTrigger.getExecutionWeeks()) {
			if (i != 0) {
				executionDayOfWeekBuilder.append(",");
			}
			executionDayOfWeekBuilder.append(executionDayOfWeek);
			i++;
		}
		XMLUtil.appendNewElement(nodeTrigger, "week",
				executionDayOfWeekBuilder.toString());
	}
	
	/**
	 * Daily needs only the execution time, read from the base ScheduleTrigger without a cast.
	 */
	private void dependDaily(ScheduleTrigger trigger, Node nodeTrigger) {
		XMLUtil.appendNewElement( nodeTrigger, "time", trigger.getExecutionTime());
	}
}
