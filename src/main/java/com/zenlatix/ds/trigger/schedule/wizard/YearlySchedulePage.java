/*
 * Defines the yearly page of the schedule trigger wizard, mirroring the weekly page. The
 * constructor passes the key, task id and localized texts to the base page. getExecString fills a
 * localized summary with the configured month-day and execute time, and the key getters bind the
 * time, start and end date lookups to the YEARLY property keys.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyKeys;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyUtil;

class YearlySchedulePage extends ScheduleTriggerWizardPage
{

  static final String KEY = "YEARHLY_SCHEDULE";

  YearlySchedulePage(ScheduleTriggerWizard wizard, String taskId) throws Exception
  {
    super(wizard, KEY, taskId, getBaseName(), Messages.getString("YearlySchedulePage.yearly.title.label"),
        Messages.getString("YearlySchedulePage.yearly.title.description"));
  }

  /**
   * Static so the constructor can use it in the super call, where instance methods are not yet
   * allowed.
   */
  static String getBaseName()
  {
    return Messages.getString("YearlySchedulePage.yearly.trigger.name");
  }

  @Override
  String getExecString(Configurator configurator)
  {
    SimpleParameter timeParam = (SimpleParameter) configurator.getParameter(this.getExecuteTimeParamKey());
    // The month-day parameter is fetched by a literal key rather than through the YEARLY keys, so
    // it stays the same even if those keys change. Both casts throw ClassCastException if the
    // stored parameter is not a SimpleParameter.
    SimpleParameter monthDayParam = (SimpleParameter) configurator.getParameter("MONTH_DAY");
    // The month-day value and then the time value are each converted by a helper before being
    // inserted into the message.
    return Messages.getString("YearlySchedulePage.yearly.message.description.label",
        ScheduleTriggerPropertyUtil.toExecuteMonthDayOfYearInformationValue(monthDayParam.getCurrentValue()),
        ScheduleTriggerPropertyUtil.toExecuteTimeInformationValue(timeParam.getCurrentValue()));
  }

  @Override
  String getExecuteTimeParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.YEARLY.getExecuteTimeParamKey();
  }

  @Override
  String getStartDateParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.YEARLY.getStartDateParamKey();
  }

  @Override
  String getEndDateParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.YEARLY.getEndDateParamKey();
  }

  @Override
  String getStartDateFlagParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.YEARLY.getStartDateFlagParamKey();
  }

  @Override
  String getEndDateFlagParamKey()
  {
    return ScheduleTriggerPropertyKeys.PropertyKeys.YEARLY.getEndDateFlagParamKey();
  }

}
