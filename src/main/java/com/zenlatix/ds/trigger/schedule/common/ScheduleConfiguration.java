/*
 * Holds the shared schedule settings, namely holiday, period dates, holiday rule, args, output and
 * credentials, as plain mutable properties; MonthlyScheduleTrigger's configuration constructor
 * reads each one and passes it through its checks.
 */
package com.zenlatix.ds.trigger.schedule.common;

import java.util.Date;
import java.util.Map;

public class ScheduleConfiguration {

	private Holiday holiday;
	/**
	 * Either period date may stay null, which leaves that side of the period unbounded.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * MonthlyScheduleTrigger rejects any value other than 0 to 3.
	 */
	private int holidayOperation;
	private Map args;
	private Map output;
	private String user;
	private String password;

	public Map getArgs() {
		return args;
	}

	public void setArgs(Map args) {
		this.args = args;
	}

	public Map getOutput() {
		return output;
	}

	public void setOutput(Map output) {
		this.output = output;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Holiday getHoliday() {
		return holiday;
	}

	public void setHoliday(Holiday holiday) {
		this.holiday = holiday;
	}

	public int getHolidayOperation() {
		return holidayOperation;
	}

	public void setHolidayOperation(int holidayOperation) {
		this.holidayOperation = holidayOperation;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
