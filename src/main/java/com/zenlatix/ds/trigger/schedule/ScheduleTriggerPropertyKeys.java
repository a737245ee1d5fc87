package com.zenlatix.ds.trigger.schedule;

/**
 * Property keys of the schedule trigger.
 */
public interface ScheduleTriggerPropertyKeys {
    // Schedule type
    final static String KEY_SCHEDULE_TYPE = "TYPE";
    /**
     * These are the only values getPropertyKey accepts. Interface fields are implicitly public
     * static final, so leaving out public changes nothing.
     */
    final static String VALUE_DAILY = "daily";
    final static String VALUE_WEEKLY = "weekly";
    final static String VALUE_MONTHLY = "monthly";
    final static String VALUE_YEARLY = "yearly";
    final static String VALUE_INTERVAL = "interval";
    public final static String KEY_INFORMATION = "INFORMATION";
    // Holiday
    public final static String KEY_HOLIDAY_EXECUTION_TYPE = "HOLIDAY";
    public final static String KEY_HOLIDAY_CALENDAR_TYPE = "HOLIDAY_CALENDAR_TYPE";
    /**
     * Values for KEY_HOLIDAY_CALENDAR_TYPE.
     */
    public final static String VALUE_DEFAULT_CALENDAR = "defaultCalendar";
    public final static String VALUE_CUSTOME_CARENDAR = "customCalendar";
    public final static String KEY_HOLIDAY_CALENDAR = "HOLIDAY_CALENDAR";
    public final static String KEY_HOLIDAY_INFORMATION = "HOLIDAY_INFORMATION";
    // Weekly
    public final static String KEY_WEEK_OF_DAY = "WEEK_OF_DAY";
    /**
     * Keys for each day, used together with KEY_WEEK_OF_DAY.
     */
    public final static String KEY_SUNDAY = "SUNDAY";
    public final static String KEY_MONDAY = "MONDAY";
    public final static String KEY_TUESDAY = "TUESDAY";
    public final static String KEY_WEDNESDAY = "WEDNESDAY";
    public final static String KEY_THURSDAY = "THURSDAY";
    public final static String KEY_FRIDAY = "FRIDAY";
    public final static String KEY_SATURDAY = "SATURDAY";
    public final static String KEY_WEEK_OF_DAY_VERIFY_PARAM = "WEEK_OF_DAY_VERIFY_PARAM";
    // Monthly
    public final static String KEY_DAY_OF_MONTH = "DAY_OF_MONTH";
    public final static String KEY_LAST_DAY_OPERATION = "LAST_DAY_OPERATION";
    /**
     * Values for KEY_LAST_DAY_OPERATION.
     */
    public final static String VALUE_LAST_DAY_OPERATION_NONE = "none";
    public final static String VALUE_LAST_DAY_OPERATION_BEFORE = "before";
    public final static String VALUE_LAST_DAY_OPERATION_AFTER = "after";
    // Yearly
    public final static String KEY_MONTH_DAY = "MONTH_DAY";
    // Interval
    public final static String KEY_INTERVAL_TIME = "INTERVAL_TIME";
    public final static String KEY_FROM_TO_TIME_FLAG = "FROM_TO_TIME_FLAG";
    public final static String KEY_FROM_TIME = "FROM_TIME";
    public final static String KEY_TO_TIME = "TO_TIME";
    public final static String KEY_WAIT_MODE = "WAIT_MODE";
    /**
     * Values for KEY_WAIT_MODE.
     */
    public final static String VALUE_WAIT_MODE_NOT_WAIT = "NOT_WAIT";
    public final static String VALUE_WAIT_MODE_WAIT = "WAIT";
    /**
     * Key for schedule type
     *
     */
    public enum PropertyKeys {
        /**
         * Each constant supplies the parameter names for its schedule type, formed by appending
         * the type name. For example, DAILY gives "TIME_DAILY" and "START_DATE_DAILY".
         */
        DAILY {
            public String getExecuteTimeParamKey() {
                return "TIME_DAILY";
            }
            public String getStartDateParamKey() {
                return "START_DATE_DAILY";
            }
            public String getEndDateParamKey() {
                return "END_DATE_DAILY";
            }
            public String getStartDateFlagParamKey() {
                return "START_DATE_FLAG_DAILY";
            }
            public String getEndDateFlagParamKey() {
                return "END_DATE_FLAG_DAILY";
            }
        },
        WEEKLY {
            public String getExecuteTimeParamKey() {
                return "TIME_WEEKLY";
            }
            public String getStartDateParamKey() {
                return "START_DATE_WEEKLY";
            }
            public String getEndDateParamKey() {
                return "END_DATE_WEEKLY";
            }
            public String getStartDateFlagParamKey() {
                return "START_DATE_FLAG_WEEKLY";
            }
            public String getEndDateFlagParamKey() {
                return "END_DATE_FLAG_WEEKLY";
            }
        },
        MONTHLY {
            public String getExecuteTimeParamKey() {
                return "TIME_MONTHLY";
            }
            public String getStartDateParamKey() {
                return "START_DATE_MONTHLY";
            }
            public String getEndDateParamKey() {
                return "END_DATE_MONTHLY";
            }
            public String getStartDateFlagParamKey() {
                return "START_DATE_FLAG_MONTHLY";
            }
            public String getEndDateFlagParamKey() {
                return "END_DATE_FLAG_MONTHLY";
            }
        },
        YEARLY {
            public String getExecuteTimeParamKey() {
                return "TIME_YEARLY";
            }
            public String getStartDateParamKey() {
                return "START_DATE_YEARLY";
            }
            public String getEndDateParamKey() {
                return "END_DATE_YEARLY";
            }
            public String getStartDateFlagParamKey() {
                return "START_DATE_FLAG_YEARLY";
            }
            public String getEndDateFlagParamKey() {
                return "END_DATE_FLAG_YEARLY";
            }
        },
        /**
         * INTERVAL has no execute-time key, so callers of getExecuteTimeParamKey must handle a
         * null result.
         */
        INTERVAL {
            public String getExecuteTimeParamKey() {
                return null; // INTERVAL has not parameter for execute time.
            }
            public String getStartDateParamKey() {
                return "START_DATE_INTERVAL";
            }
            public String getEndDateParamKey() {
                return "END_DATE_INTERVAL";
            }
            public String getStartDateFlagParamKey() {
                return "START_DATE_FLAG_INTERVAL";
            }
            public String getEndDateFlagParamKey() {
                return "END_DATE_FLAG_INTERVAL";
            }
        };

        /**
         * Get the parameter name of a trigger property to give a schedule time.
         *
         * @return the parameter name, or null if the schedule type has none
         */
        public abstract String getExecuteTimeParamKey();
        /**
         * Get the parameter name of a trigger property to give a schedule start date.
         *
         * @return the parameter name
         */
        public abstract String getStartDateParamKey();
        /**
         * Get the parameter name of a trigger property to give a schedule end date.
         *
         * @return the parameter name
         */
        public abstract String getEndDateParamKey();
        /**
         * Get the parameter name of a trigger property to give a schedule start date inspection.
         *
         * @return the parameter name
         */
        public abstract String getStartDateFlagParamKey();
        /**
         * Get the parameter name of a trigger property to give a schedule end date inspection.
         *
         * @return the parameter name
         */
        public abstract String getEndDateFlagParamKey();

        /**
         * Get property keys for special schedule trigger.
         *
         * @param scheduleType schedule type.
         * @return property keys.
         */
        public static PropertyKeys getPropertyKey(String scheduleType) {
            // Matching is exact and case-sensitive. Inputs such as "Daily" or null fall through to
            // the IllegalArgumentException.
            if (VALUE_DAILY.equals(scheduleType)) {
                return DAILY;
            } else if (VALUE_WEEKLY.equals(scheduleType)) {
                return WEEKLY;
            } else if (VALUE_MONTHLY.equals(scheduleType)) {
                return MONTHLY;
            } else if (VALUE_YEARLY.equals(scheduleType)) {
                return YEARLY;
            } else if (VALUE_INTERVAL.equals(scheduleType)) {
                return INTERVAL;
            }
            throw new IllegalArgumentException("Unsupported scheduleType. scheduleType=" + scheduleType);
        }
    }
}
