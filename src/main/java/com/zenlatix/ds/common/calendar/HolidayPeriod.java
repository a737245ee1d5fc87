package com.zenlatix.ds.common.calendar;

import java.io.Serializable;
import java.util.Date;

/**
 * When a periodic holiday applies: from a start date until its end condition.
 */
public class HolidayPeriod implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Type 0: no end; 1: ends after a number of repetitions; 2: ends on a date.
	 */
	public static class EndCondition implements Serializable {
		private static final long serialVersionUID = 1L;
		private final int type;
		private int repetition;
		private Date endDate;

		public EndCondition(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public int getRepetition() {
			return repetition;
		}

		public void setRepetition(int repetition) {
			this.repetition = repetition;
		}

		public Date getEndDate() {
			return endDate;
		}

		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
	}

	private final Date startDate;
	private EndCondition endCondition = new EndCondition(0);

	public HolidayPeriod(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public EndCondition getEndCondition() {
		return endCondition;
	}

	public void setEndCondition(EndCondition endCondition) {
		this.endCondition = endCondition;
	}
}
