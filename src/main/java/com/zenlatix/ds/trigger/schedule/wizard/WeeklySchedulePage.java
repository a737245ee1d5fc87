/*
 * Defines the weekly page of the schedule trigger wizard. The constructor gives the base page its
 * key, task id and localized name, title and description. getExecString turns the configured
 * weekdays and time into a readable summary, and the key getters bind each lookup to the WEEKLY
 * property keys.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyKeys;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyUtil;

class WeeklySchedulePage extends ScheduleTriggerWizardPage
{

  static final String KEY = "WEEKLY_SCHEDULE";

  WeeklySchedulePage(ScheduleTriggerWizard wizard, String taskId) throws Exception
  {
    super(wizard, KEY, taskId, getBaseName(), Messages.getString("WeeklySchedulePage.weekly.title.label"),
        Messages.getString("WeeklySchedulePage.weekly.title.description"));
  }

  /**
   * Static so the constructor can pass the name to super before the instance exists.
   */
  static String getBaseName()
  {
    return Messages.getString("WeeklySchedulePage.weekly.trigger.name");
  }

  @Override
  String getExecString(Configurator configurator)
  {
    // The cast assumes the parameter under this key is a SimpleParameter; any other type throws
    // ClassCastException.
    SimpleParameter simpleParam = (SimpleParameter) configurator.getParameter(this.getExecuteTimeParamKey());
    String execTime = simpleParam.getCurrentValue();
    // The weekday text is built from the configurator, and the raw time value is reformatted for
    // display.
    return Messages.getString("WeeklySchedulePage.weekly.message.description.label",
        ScheduleTriggerWizardUtil.getWeekOfDayExecString(configurator),
        ScheduleTriggerPropertyUtil.toExecuteTimeInformationValue(execTime));
  }

  @Override
  String getExecuteTimeParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.WEEKLY.getExecuteTimeParamKey();
  }

  @Override
  String getStartDateParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.WEEKLY.getStartDateParamKey();
  }

  @Override
  String getEndDateParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.WEEKLY.getEndDateParamKey();
  }

  @Override
  String getStartDateFlagParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.WEEKLY.getStartDateFlagParamKey();
  }

  @Override
  String getEndDateFlagParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.WEEKLY.getEndDateFlagParamKey();
  }

}
