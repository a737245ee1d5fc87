/*
 * Builds the parameter controls for the schedule-trigger wizard pages and wires observers that
 * keep a shared "INFORMATION" summary current. Each install method adds its parameters to the
 * page, and most make a control visible only when the page is a particular subclass, so a page
 * holds controls for every schedule type but shows only its own. Observers return the keys of the
 * parameters to refresh. Most of them route through updateExecInfoParam, which reads the start/end
 * flags and dates from the configurator and rebuilds the summary text. The information and period
 * parameters must exist in the configurator before any of these observers fires, since they are
 * cast and read without null checks.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Label;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.Time;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyKeys;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyUtil;

import java.util.Date;

class ScheduleTriggerWizardUtil {

    /**
     * Adds one hour-and-minute Time control, initialized to the current time, for each
     * PropertyKeys constant that has an execute-time key; constants without one are skipped. Only
     * the control whose key matches the page's own key is shown, and only that one gets the
     * summary observer.
     */
    static void installExecuteTimeParams(final ScheduleTriggerWizardPage page) {
        String targetExecuteTimeParamKey = page.getExecuteTimeParamKey();
        for (ScheduleTriggerPropertyKeys.PropertyKeys propertyKey : ScheduleTriggerPropertyKeys.PropertyKeys.values()) {
            String executeTimeParamKey = propertyKey.getExecuteTimeParamKey();
            if (executeTimeParamKey != null) {
                Time time = new Time();
                time.setLabel(Messages.getString("ScheduleTriggerWizardUtil.timespinner.label"));
                time.setShortcut("T");
                time.setHourEnabled(true);
                time.setMinuteEnabled(true);
                time.setSecondEnabled(false);
                time.setInitialValue(ScheduleTriggerPropertyUtil.toTimePropertyValue(new Date()));
                // Example: if the page's key equals one constant's execute-time key, that control
                // is visible and every other constant's control is built but hidden.
                time.setVisible(executeTimeParamKey.equals(targetExecuteTimeParamKey));

                SimpleParameter timeParam = new SimpleParameter(executeTimeParamKey, time);
                page.addParameter(timeParam);
            }
        }

        // A page with no execute-time key of its own gets the hidden controls but no observer.
        if (targetExecuteTimeParamKey != null) {
            setUpdateExecInfoObserver(page, page.getExecuteTimeParamKey());
        }
    }

    /**
     * Adds a heading label and one checkbox per WeekOfDay, in enum order, each indented one level.
     * These are shown only on the weekly page. On that page a hidden verify parameter is added as
     * well, and it rejects a configuration with no day checked.
     */
    static void installDayOfWeekParam(final ScheduleTriggerWizardPage page) {
        Label label = new Label();
        label.setLabel(Messages.getString("WeeklySchedulePage.weekly.week.label"));
        label.setVisible(page instanceof WeeklySchedulePage);
        SimpleParameter weekOfDayParam = new SimpleParameter("WEEK_OF_DAY", label);
        page.addParameter(weekOfDayParam);

        for (WeekOfDay weekOfDay : WeekOfDay.values()) {

            CheckBox constraint = new CheckBox();
            constraint.setLabel(weekOfDay.getLabel()
                    + Messages.getString("WeeklySchedulePage.weekly.week.day.label"));
            constraint.setVisible(page instanceof WeeklySchedulePage);
            constraint.setChecked(weekOfDay.checked);
            constraint.setIndentDepth(1);

            SimpleParameter param = new SimpleParameter(weekOfDay.key, constraint);
            page.addParameter(param);
            // Every checkbox change rebuilds the summary and also names the hidden verify
            // parameter, so its check is refreshed along with the summary.
            page.setObserver(weekOfDay.key, new ParameterObserver() {
                @Override
                public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                    updateExecInfoParam(page, configurator);
                    return new String[] { "INFORMATION", "WEEK_OF_DAY_VERIFY_PARAM" };
                }
            });
        }

        if (page instanceof WeeklySchedulePage) {
            // The hidden Fillin carries no user value of its own; it exists only to host a
            // verifier that looks across all seven checkbox parameters, and the verifier ignores
            // the value passed to it.
            Fillin constraint = new Fillin();
            constraint.setVisible(false);
            SimpleParameter weekOfDayVerifyParam = new SimpleParameter("WEEK_OF_DAY_VERIFY_PARAM", constraint);
            weekOfDayVerifyParam.setVerifier(new Verifier() {
                @Override
                public void verify(String value, Configurator configurator) throws Exception {
                    // Stops at the first checked day; e.g. with only Wednesday checked the loop
                    // ends at WEDNESDAY and verification passes, while with all seven unchecked it
                    // falls through and throws.
                    boolean existsChecked = false;
                    for (WeekOfDay day : WeekOfDay.values()) {
                        SimpleParameter param = (SimpleParameter) configurator.getParameter(day.key);
                        if (Boolean.parseBoolean(param.getCurrentValue())) {
                            existsChecked = true;
                            break;
                        }
                    }

                    if (!existsChecked) {
                        throw new InvalidPropertyConfigurationException(
                                Messages.getString("WeeklySchedulePage.weekly.error.day.not.specified"));
                    }
                }
            });

            page.addParameter(weekOfDayVerifyParam);
        }
    }

    /**
     * For every PropertyKeys constant, adds four parameters in order: start flag, start date, end
     * flag, end date. Only the four matching the page's keys are visible and get verifiers and
     * observers. Unlike the execute-time keys, these keys are used without a null check, so every
     * constant must supply all four.
     */
    static void installPeriodParams(final ScheduleTriggerWizardPage page) {
        String targetStartDateParamKey = page.getStartDateParamKey();
        String targetEndDateParamKey = page.getEndDateParamKey();
        String targetStartDateFlagParamKey = page.getStartDateFlagParamKey();
        String targetEndDateFlagParamKey = page.getEndDateFlagParamKey();

        for (ScheduleTriggerPropertyKeys.PropertyKeys propertyKey : ScheduleTriggerPropertyKeys.PropertyKeys.values()) {
            String startDateParamKey = propertyKey.getStartDateParamKey();
            String endDateParamKey = propertyKey.getEndDateParamKey();

            String startDateFlagParamKey = propertyKey.getStartDateFlagParamKey();
            String endDateFlagParamKey = propertyKey.getEndDateFlagParamKey();

            CheckBox startDateFlag = new CheckBox();
            startDateFlag.setLabel(Messages.getString("ScheduleTriggerWizardUtil.startdate.label"));
            startDateFlag.setVisible(startDateFlagParamKey.equals(targetStartDateFlagParamKey));

            SimpleParameter startDateFlagParam = new SimpleParameter(startDateFlagParamKey, startDateFlag);
            page.addParameter(startDateFlagParam);

            // The fully qualified name keeps this date constraint apart from java.util.Date, which
            // is imported for the current time.
            com.zenlatix.ds.common.spi.constraint.Date startDate = new com.zenlatix.ds.common.spi.constraint.Date();
            startDate.setYearEnabled(true);
            startDate.setMonthEnabled(true);
            startDate.setDayEnabled(true);
            startDate.setVisible(startDateParamKey.equals(targetStartDateParamKey));

            SimpleParameter startDateParam = new SimpleParameter(startDateParamKey, startDate);
            page.addParameter(startDateParam);
            // The verifier goes only on the page's own start date, so the hidden date controls of
            // other schedule types are never cross-checked.
            if (startDateParamKey.equals(targetStartDateParamKey)) {
                startDateParam.setVerifier(new PeriodDateVeryParamVerifier(page, true));
            }

            CheckBox endDateFlag = new CheckBox();
            endDateFlag.setLabel(Messages.getString("ScheduleTriggerWizardUtil.enddate.label"));
            endDateFlag.setVisible(endDateFlagParamKey.equals(targetEndDateFlagParamKey));

            SimpleParameter endDateFlagParam = new SimpleParameter(endDateFlagParamKey, endDateFlag);
            page.addParameter(endDateFlagParam);

            com.zenlatix.ds.common.spi.constraint.Date endDate = new com.zenlatix.ds.common.spi.constraint.Date();
            endDate.setYearEnabled(true);
            endDate.setMonthEnabled(true);
            endDate.setDayEnabled(true);
            endDate.setVisible(endDateParamKey.equals(targetEndDateParamKey));

            SimpleParameter endDateParam = new SimpleParameter(endDateParamKey, endDate);
            // The end date gets its verifier before it is added, while the start date gets its
            // verifier after; both attach to the same parameter object either way.
            if (endDateParamKey.equals(targetEndDateParamKey)) {
                endDateParam.setVerifier(new PeriodDateVeryParamVerifier(page, false));
            }
            page.addParameter(endDateParam);
        }

        // Start flag observer: it enables or disables the start date control to match the flag,
        // fills in today's date if the flag is turned on while the date is empty, and then
        // rebuilds the summary. It names the start date so the control redraws with its new state
        // or value.
        page.setObserver(targetStartDateFlagParamKey, new ParameterObserver() {
            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                SimpleParameter startDateFlagParam = (SimpleParameter) parameter;
                SimpleParameter startDateParam = (SimpleParameter) configurator.getParameter(targetStartDateParamKey);
                boolean enabled = Boolean.parseBoolean(startDateFlagParam.getCurrentValue());
                String startDateStr = startDateParam.getCurrentValue();

                startDateParam.getConstraint().setEnabled(enabled);
                // Example: flag set to "true" with date "" gets today's date in the date property
                // format; turning the flag off only disables the control and keeps whatever date
                // it held.
                if (enabled && (startDateStr == null || startDateStr.isEmpty())) {
                    startDateParam.setNewValue(ScheduleTriggerPropertyUtil.toDatePropertyValue(new Date()));
                }

                updateExecInfoParam(page, configurator);

                return new String[] { targetStartDateParamKey, "INFORMATION" };
            }
        });
        // The start date observer refreshes the summary and names the end date, so the pair stays
        // consistent; its lastValue check stops the two from naming each other forever.
        page.setObserver(targetStartDateParamKey, new PeriodDateObserver(page, true));

        // Mirrors the start flag observer for the end date, including the fill-with-today rule
        // when the date is empty.
        page.setObserver(targetEndDateFlagParamKey, new ParameterObserver() {
            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                SimpleParameter endDateFlagParam = (SimpleParameter) parameter;
                SimpleParameter endDateParam = (SimpleParameter) configurator.getParameter(targetEndDateParamKey);
                boolean enabled = Boolean.parseBoolean(endDateFlagParam.getCurrentValue());
                String endDateStr = endDateParam.getCurrentValue();

                endDateParam.getConstraint().setEnabled(enabled);
                if (enabled && (endDateStr == null || endDateStr.isEmpty())) {
                    endDateParam.setNewValue(ScheduleTriggerPropertyUtil.toDatePropertyValue(new Date()));
                }

                updateExecInfoParam(page, configurator);

                return new String[] { targetEndDateParamKey, "INFORMATION" };
            }
        });
        page.setObserver(targetEndDateParamKey, new PeriodDateObserver(page, false));
    }

    /**
     * Creates the "INFORMATION" parameter with a title and an empty message; updateExecInfoParam
     * later replaces the message, so this must be installed before any observer that refreshes the
     * summary runs.
     */
    static void installInformationParam(final ScheduleTriggerWizardPage page) {
        InformationConstraint information = new InformationConstraint(
                Messages.getString("ScheduleTriggerWizardUtil.message.title.label"), "");
        InformationParameter informationParam = new InformationParameter("INFORMATION", information);
        page.addParameter(informationParam);
    }

    /**
     * Adds a required Date control with only the day field enabled, initialized from today's date;
     * it is visible only on the monthly page. There, its observer turns the LAST_DAY_OPERATION
     * choice on or off depending on the chosen day.
     */
    static void installDayOfMonthParam(final ScheduleTriggerWizardPage page) throws Exception {
        com.zenlatix.ds.common.spi.constraint.Date constraint = new com.zenlatix.ds.common.spi.constraint.Date();
        constraint.setLabel(Messages.getString("MonthlySchedulePage.monthly.day.label"));
        constraint.setYearEnabled(false);
        constraint.setMonthEnabled(false);
        constraint.setDayEnabled(true);
        constraint.setRequired(true);
        constraint.setVisible(page instanceof MonthlySchedulePage);
        java.util.Date date = new java.util.Date();
        constraint.setInitialValue(ScheduleTriggerPropertyUtil.toDatePropertyValue(date));

        page.addParameter(new SimpleParameter("DAY_OF_MONTH", constraint));

        if (page instanceof MonthlySchedulePage) {
            page.setObserver("DAY_OF_MONTH", new ParameterObserver() {
                @Override
                public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                    SimpleParameter dayOfMonthParam = (SimpleParameter) parameter;
                    String dayOfMonthValue = dayOfMonthParam.getCurrentValue();
                    // Stays -1 when the converted value does not parse as an integer, which leaves
                    // the month-end choice disabled.
                    int dayOfMonth = -1;
                    try {
                        dayOfMonth = Integer.parseInt(ScheduleTriggerPropertyUtil
                                .toExecuteDayOfMonthInformationValue(dayOfMonthValue));
                    } catch (NumberFormatException e) {
                    }
                    // Example: a chosen day of 30 enables the month-end choice; 28, or an
                    // unparseable value giving -1, disables it.
                    boolean lastDayOperationEnable = dayOfMonth >= 29 && dayOfMonth <= 31;

                    SimpleParameter lastdayOperationParam = (SimpleParameter) configurator
                            .getParameter("LAST_DAY_OPERATION");
                    // Editable and enabled are switched together, and the result is returned as
                    // LAST_DAY_OPERATION so the control redraws.
                    lastdayOperationParam.getConstraint().setEditable(lastDayOperationEnable);
                    lastdayOperationParam.getConstraint().setEnabled(lastDayOperationEnable);

                    updateExecInfoParam(page, configurator);

                    return new String[] { "INFORMATION", "LAST_DAY_OPERATION" };
                }
            });
        }
    }

    /**
     * Adds a three-item choice (none, before, after), initially "before", that starts neither
     * editable nor enabled; only the DAY_OF_MONTH observer turns it on, for days 29 to 31. It is
     * shown only on the monthly page.
     */
    static void installLastDayOperationParam(final ScheduleTriggerWizardPage page) {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("MonthlySchedulePage.monthly.monthend.label"));
        constraint.setLabelPosition(1);
        constraint.setStyle(1);
        constraint.setEditable(false);
        constraint.setEnabled(false);
        constraint.setVisible(page instanceof MonthlySchedulePage);
        constraint.setItems(new Item[] {
                new Item("none", Messages.getString("MonthlySchedulePage.monthly.monthend.none.label")),
                new Item("before", Messages.getString("MonthlySchedulePage.monthly.monthend.before.label")),
                new Item("after", Messages.getString("MonthlySchedulePage.monthly.monthend.after.label")), });
        constraint.setInitialValue("before");

        page.addParameter(new SimpleParameter("LAST_DAY_OPERATION", constraint));

        if (page instanceof MonthlySchedulePage) {
            setUpdateExecInfoObserver(page, "LAST_DAY_OPERATION");
        }
    }

    /**
     * Adds a required Date control with month and day enabled and year disabled, initialized from
     * today's date; it is visible and observed only on the yearly page.
     */
    static void installMonthDayParam(final ScheduleTriggerWizardPage page) throws Exception {
        com.zenlatix.ds.common.spi.constraint.Date constraint = new com.zenlatix.ds.common.spi.constraint.Date();
        constraint.setLabel(Messages.getString("YearlySchedulePage.yearly.date.label"));
        constraint.setYearEnabled(false);
        constraint.setMonthEnabled(true);
        constraint.setDayEnabled(true);
        constraint.setRequired(true);
        constraint.setVisible(page instanceof YearlySchedulePage);
        java.util.Date date = new java.util.Date();
        constraint.setInitialValue(ScheduleTriggerPropertyUtil.toDatePropertyValue(date));

        page.addParameter(new SimpleParameter("MONTH_DAY", constraint));

        if (page instanceof YearlySchedulePage) {
            setUpdateExecInfoObserver(page, "MONTH_DAY");
        }
    }

    /**
     * Adds a required hour-minute-second Time control with an initial value of "01:00:00"; it is
     * visible and observed only on the interval page.
     */
    static void installIntervalTimeParam(final ScheduleTriggerWizardPage page) {
        Time constraint = new Time();
        constraint.setLabel(Messages.getString("IntervalSchedulePage.interval.timer.label"));
        constraint.setHourEnabled(true);
        constraint.setMinuteEnabled(true);
        constraint.setSecondEnabled(true);
        constraint.setRequired(true);
        constraint.setVisible(page instanceof IntervalSchedulePage);
        constraint.setInitialValue("01:00:00");

        page.addParameter(new SimpleParameter("INTERVAL_TIME", constraint));

        if (page instanceof IntervalSchedulePage) {
            setUpdateExecInfoObserver(page, "INTERVAL_TIME");
        }
    }

    /**
     * Adds an initially unchecked checkbox on the interval page whose observer enables FROM_TIME
     * and TO_TIME together when it is checked and disables both when it is unchecked.
     */
    static void installFromToTimeFlagParam(final ScheduleTriggerWizardPage page) {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("IntervalSchedulePage.interval.time.reserve.label"));
        constraint.setChecked(false);
        constraint.setVisible(page instanceof IntervalSchedulePage);

        page.addParameter(new SimpleParameter("FROM_TO_TIME_FLAG", constraint));

        if (page instanceof IntervalSchedulePage) {
            page.setObserver("FROM_TO_TIME_FLAG", new ParameterObserver() {
                @Override
                public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                    SimpleParameter param = (SimpleParameter) parameter;
                    boolean fromToTimeEnabled = Boolean.parseBoolean(param.getCurrentValue());
                    SimpleParameter fromTimeParam = (SimpleParameter) configurator.getParameter("FROM_TIME");
                    SimpleParameter toTimeParam = (SimpleParameter) configurator.getParameter("TO_TIME");

                    // Both bounds always switch together, and each switches both enabled and
                    // editable, so one bound is never usable without the other.
                    fromTimeParam.getConstraint().setEnabled(fromToTimeEnabled);
                    fromTimeParam.getConstraint().setEditable(fromToTimeEnabled);
                    toTimeParam.getConstraint().setEnabled(fromToTimeEnabled);
                    toTimeParam.getConstraint().setEditable(fromToTimeEnabled);

                    updateExecInfoParam(page, configurator);

                    return new String[] { "FROM_TIME", "TO_TIME", "INFORMATION" };
                }
            });
        }
    }

    /**
     * Lower bound of the interval window: hour and minute only, indented under the flag,
     * initialized to the current time.
     */
    static void installFromTimeParam(final ScheduleTriggerWizardPage page) {
        Time constraint = new Time();
        constraint.setLabel(Messages.getString("IntervalSchedulePage.interval.time.reserve.from"));
        constraint.setHourEnabled(true);
        constraint.setMinuteEnabled(true);
        constraint.setSecondEnabled(false);
        constraint.setIndentDepth(1);
        constraint.setVisible(page instanceof IntervalSchedulePage);
        constraint.setInitialValue(ScheduleTriggerPropertyUtil.toTimePropertyValue(new Date()));

        page.addParameter(new SimpleParameter("FROM_TIME", constraint));

        if (page instanceof IntervalSchedulePage) {
            setUpdateExecInfoObserver(page, "FROM_TIME");
        }
    }

    /**
     * Upper bound of the interval window, built the same way as FROM_TIME and also initialized to
     * the current time.
     */
    static void installToTimeParam(final ScheduleTriggerWizardPage page) {
        Time constraint = new Time();
        constraint.setLabel(Messages.getString("IntervalSchedulePage.interval.time.reserve.to"));
        constraint.setHourEnabled(true);
        constraint.setMinuteEnabled(true);
        constraint.setSecondEnabled(false);
        constraint.setVisible(page instanceof IntervalSchedulePage);
        constraint.setIndentDepth(1);
        constraint.setInitialValue(ScheduleTriggerPropertyUtil.toTimePropertyValue(new Date()));

        page.addParameter(new SimpleParameter("TO_TIME", constraint));

        if (page instanceof IntervalSchedulePage) {
            setUpdateExecInfoObserver(page, "TO_TIME");
        }
    }

    /**
     * Adds a two-item choice, NOT_WAIT or WAIT, initially NOT_WAIT; it is shown and observed only
     * on the interval page.
     */
    static void installWaitModeParam(final ScheduleTriggerWizardPage page) {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("IntervalSchedulePage.interval.limit.label"));
        constraint.setStyle(4);
        constraint.setLabelPosition(1);
        constraint.setVisible(page instanceof IntervalSchedulePage);
        constraint.setItems(new Item[] {
                new Item("NOT_WAIT", Messages.getString("IntervalSchedulePage.interval.limit.nowait.label")),
                new Item("WAIT", Messages.getString("IntervalSchedulePage.interval.limit.wait.label")) });
        constraint.setInitialValue("NOT_WAIT");

        page.addParameter(new SimpleParameter("WAIT_MODE", constraint));

        if (page instanceof IntervalSchedulePage) {
            setUpdateExecInfoObserver(page, "WAIT_MODE");
        }
    }

    /**
     * Shared observer for controls whose only side effect is the summary: it rebuilds the summary
     * and names only INFORMATION for refresh.
     */
    static void setUpdateExecInfoObserver(final ScheduleTriggerWizardPage page, String key) {
        page.setObserver(key, new ParameterObserver() {
            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                updateExecInfoParam(page, configurator);
                return new String[] { "INFORMATION" };
            }
        });
    }

    /**
     * Rebuilds the summary text from scratch in a fixed order: start date line, end date line,
     * execute-time line, then the page's appendix. The date lines appear only when their flag is
     * on. The page supplies the execute-time text and the appendix, so each schedule type adds its
     * own details.
     */
    static void updateExecInfoParam(final ScheduleTriggerWizardPage page, Configurator configurator) {
        StringBuilder sb = new StringBuilder();

        SimpleParameter startDateFlagParam = (SimpleParameter) configurator
                .getParameter(page.getStartDateFlagParamKey());
        // Boolean.parseBoolean treats only "true", ignoring case, as set; a null or any other
        // value leaves the line out. Example: start flag "true" with an end flag of "false" gives
        // the start line, then the execute-time line, then the appendix.
        if (Boolean.parseBoolean(startDateFlagParam.getCurrentValue())) {
            SimpleParameter startDateParam = (SimpleParameter) configurator.getParameter(page.getStartDateParamKey());
            sb.append(Messages.getString("ScheduleTriggerWizardUtil.startdate.information.label",
                    startDateParam.getCurrentValue()));
        }

        SimpleParameter endDateFlagParam = (SimpleParameter) configurator.getParameter(page.getEndDateFlagParamKey());
        if (Boolean.parseBoolean(endDateFlagParam.getCurrentValue())) {
            SimpleParameter endDateParam = (SimpleParameter) configurator.getParameter(page.getEndDateParamKey());
            sb.append(Messages.getString("ScheduleTriggerWizardUtil.enddate.information.label",
                    endDateParam.getCurrentValue()));
        }

        sb.append(Messages.getString("ScheduleTriggerWizardUtil.exectime.information.label", page.getExecString(configurator)));
        sb.append(page.getAppendixString(configurator));
        // Assumes installInformationParam has already added INFORMATION; the message is replaced
        // outright, not appended to.
        InformationParameter informationParam = (InformationParameter) configurator.getParameter("INFORMATION");
        InformationConstraint information = informationParam.getConstraint();
        information.setMessage(sb.toString());
    }

    /**
     * Adds the schedule-type choice (daily, weekly, monthly, yearly, interval), initially "daily".
     * On change it assigns a fresh default trigger name based on the chosen type and rebuilds the
     * wizard's page list. Its observer requires the page's parent to be a ScheduleTriggerWizard.
     */
    static void installScheduleTypeParam(final WizardPage page, boolean visible) {
        Multi type = new Multi(new Item[] {
                new Item("daily", Messages.getString("ScheduleTriggerWizardUtil.choose.body.daily.label")),
                new Item("weekly", Messages.getString("ScheduleTriggerWizardUtil.choose.body.weekly.label")),
                new Item("monthly", Messages.getString("ScheduleTriggerWizardUtil.choose.body.monthly.label")),
                new Item("yearly", Messages.getString("ScheduleTriggerWizardUtil.choose.body.yearly.label")),
                new Item("interval", Messages.getString("ScheduleTriggerWizardUtil.choose.body.interval.label")), });
        type.setStyle(4);
        type.setInitialValue("daily");
        type.setVisible(visible);

        SimpleParameter typeParam = new SimpleParameter("TYPE", type);
        page.addParameter(typeParam);

        page.setObserver("TYPE", new ParameterObserver() {
            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                ScheduleTriggerWizard wizard = (ScheduleTriggerWizard) page.getParent();
                SimpleParameter typeParam = (SimpleParameter) parameter;
                String type = typeParam.getCurrentValue();
                // Selecting the type already current, or a null value, returns no keys and leaves
                // the name and pages untouched.
                if (type != null && !type.equals(wizard.getCurrentType())) {
                    // A value matching none of the five types leaves this empty, so NAME is set to
                    // "".
                    String newDefaultName = "";
                    if ("daily".equals(type)) {
                        newDefaultName = TriggerWizardUtil.getNewTriggerName(wizard, DailySchedulePage.getBaseName());
                    } else if ("weekly".equals(type)) {
                        newDefaultName = TriggerWizardUtil.getNewTriggerName(wizard, WeeklySchedulePage.getBaseName());
                    } else if ("monthly".equals(type)) {
                        newDefaultName = TriggerWizardUtil.getNewTriggerName(wizard, MonthlySchedulePage.getBaseName());
                    } else if ("yearly".equals(type)) {
                        newDefaultName = TriggerWizardUtil.getNewTriggerName(wizard, YearlySchedulePage.getBaseName());
                    } else if ("interval".equals(type)) {
                        newDefaultName = TriggerWizardUtil.getNewTriggerName(wizard,
                                IntervalSchedulePage.getBaseName());
                    }
                    // The name is set before the page list is rebuilt, and WIZARD_STRUCTURE is
                    // returned in place of single parameter keys.
                    wizard.setValue("NAME", newDefaultName);

                    wizard.updatePageList(type);

                    return new String[] { "WIZARD_STRUCTURE" };
                }

                return new String[] {};
            }
        });
    }

    /**
     * Paired start/end date observer. Each refresh of one date names the other date in its result,
     * so the two instances would otherwise keep naming each other. Example: editing the start date
     * runs the start observer and names the end date; the end observer runs and names the start
     * date; the start observer then sees the value it last handled and returns nothing, ending the
     * chain. A later edit of either date brings a new value and is handled.
     */
    private static class PeriodDateObserver implements ParameterObserver {

        /**
         * Supplies the paired date's key at notification time.
         */
        private final ScheduleTriggerWizardPage page;
        /**
         * Selects which date is paired: true names the end date, false names the start date.
         */
        private final boolean isStartDateParam;

        // The value last handled; refreshing the paired date parameter notifies again with it
        private String lastValue;

        private PeriodDateObserver(ScheduleTriggerWizardPage page, boolean isStartDateParam) {
            this.page = page;
            this.isStartDateParam = isStartDateParam;
        }

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            String value = ((SimpleParameter) parameter).getCurrentValue();
            // A null value never matches, so a null is always handled; on the first call lastValue
            // is null, so the first non-null value is handled too.
            if (value != null && value.equals(lastValue)) {
                return new String[] {};
            }
            lastValue = value;

            updateExecInfoParam(page, configurator);

            // Example: a start observer handling a new date returns INFORMATION and the page's end
            // date key.
            return isStartDateParam ? new String[] { "INFORMATION", page.getEndDateParamKey() } : new String[]{"INFORMATION", page.getStartDateParamKey()};
        }
    }

    /**
     * Cross-checks the start and end dates, but only when both flags are on. The check fails when
     * the start date is after the end date, and the message depends on which field is being
     * verified. Equal dates pass because Date.after is strict: both on the same day is accepted,
     * while a start on the 10th and an end on the 5th is rejected.
     */
    private static class PeriodDateVeryParamVerifier implements Verifier {

        private final ScheduleTriggerWizardPage page;
        private final boolean isStartDateParam;

        public PeriodDateVeryParamVerifier(ScheduleTriggerWizardPage page, boolean isStartDateParam) {
            this.page = page;
            this.isStartDateParam = isStartDateParam;
        }

        @Override
        public void verify(String value, Configurator configurator) throws Exception {
            SimpleParameter startDateFlagParam = (SimpleParameter) configurator
                    .getParameter(page.getStartDateFlagParamKey());
            SimpleParameter endDateFlagParam = (SimpleParameter) configurator
                    .getParameter(page.getEndDateFlagParamKey());
            // With either flag off there is nothing to compare, so verification passes whatever
            // the dates hold.
            boolean startDataEnabled = Boolean.parseBoolean(startDateFlagParam.getCurrentValue());
            boolean endDataEnabled = Boolean.parseBoolean(endDateFlagParam.getCurrentValue());

            if (startDataEnabled && endDataEnabled) {
                SimpleParameter startDateParam = (SimpleParameter) configurator
                        .getParameter(page.getStartDateParamKey());
                SimpleParameter endDateParam = (SimpleParameter) configurator.getParameter(page.getEndDateParamKey());

                java.util.Date startDate = ScheduleTriggerPropertyUtil.toDate(startDateParam.getCurrentValue());
                java.util.Date endDate = ScheduleTriggerPropertyUtil.toDate(endDateParam.getCurrentValue());

                if (startDate.after(endDate)) {
                    String errorMessage = null;
                    if (isStartDateParam) {
                        errorMessage = Messages.getString("ScheduleTriggerWizardUtil.error.startdate.after.enddate");
                    } else {
                        errorMessage = Messages.getString("ScheduleTriggerWizardUtil.error.enddate.before.startdate");
                    }
                    throw new VerificationException(errorMessage);
                }
            }
        }
    }

    /**
     * Joins the labels of the checked days in enum order, Sunday first, putting the separator
     * message only before the second and later labels. Example: Monday and Friday checked give the
     * Monday label, the separator, then the Friday label; no days checked give "".
     */
    static String getWeekOfDayExecString(Configurator configurator) {
        StringBuilder sb = new StringBuilder();
        for (WeekOfDay weekOfDay : WeekOfDay.values()) {
            SimpleParameter param = (SimpleParameter) configurator.getParameter(weekOfDay.key);
            if (Boolean.parseBoolean(param.getCurrentValue())) {
                if (sb.length() > 0) {
                    sb.append(Messages.getString("WeeklySchedulePage.weekly.message.description.label,comma"));
                }
                sb.append(weekOfDay.getLabel());
            }
        }
        return sb.toString();
    }

    /**
     * Fixed list of days: the order sets both checkbox order and summary order. key is the
     * parameter key, labelKey the message key, and checked the initial state; only SUNDAY starts
     * checked. The parameter key comes from key, not from the constant name, so STATURDAY still
     * yields "SATURDAY".
     */
    private enum WeekOfDay {
        SUNDAY("SUNDAY", "WeeklySchedulePage.weekly.week.sun.label", true), MONDAY("MONDAY",
                "WeeklySchedulePage.weekly.week.mon.label", false), TUESDAY("TUESDAY",
                        "WeeklySchedulePage.weekly.week.tue.label", false),

        WEDNESDAY("WEDNESDAY", "WeeklySchedulePage.weekly.week.wed.label", false), THURSDAY("THURSDAY",
                "WeeklySchedulePage.weekly.week.thu.label", false), FRIDAY("FRIDAY",
                        "WeeklySchedulePage.weekly.week.fri.label", false),

        STATURDAY("SATURDAY", "WeeklySchedulePage.weekly.week.sat.label", false);

        private final String key;
        private final String labelKey;
        private final boolean checked;

        private WeekOfDay(String key, String labelKey, boolean checked) {
            this.key = key;
            this.labelKey = labelKey;
            this.checked = checked;
        }

        /**
         * Looks the message up on every call instead of caching it.
         */
        String getLabel() {
            return Messages.getString(labelKey);
        }
    }
}
