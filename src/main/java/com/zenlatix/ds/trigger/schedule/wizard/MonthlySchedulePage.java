/*
 * Defines the wizard page for a schedule that runs on a day of the month, handing its key, task
 * ID, base name and localized titles to ScheduleTriggerWizardPage. The execution summary combines
 * DAY_OF_MONTH with the execute-time parameter, and ScheduleTriggerPropertyUtil formats each one.
 * The appendix describes the LAST_DAY_OPERATION choice only while that parameter's constraint is
 * enabled. Every parameter key the page reports comes from the MONTHLY entry of
 * ScheduleTriggerPropertyKeys.PropertyKeys.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyKeys;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyUtil;

/**
 * ScheduleTrigger作成・編集wizardの月別スケジュール設定ページです。
 */
class MonthlySchedulePage extends ScheduleTriggerWizardPage {
    /** キー */
    static final String KEY = "MONTHLY_SCHEDULE";

    /**
     * コンストラクタです。
     * @param wizard                親wizard
     * @param taskId                変更時のタスクID
     * @throws Exception            例外
     */
    MonthlySchedulePage(ScheduleTriggerWizard wizard, String taskId)
        throws Exception {
        // getBaseName() is static, so it can be evaluated in the argument list before the
        // superclass constructor runs.
        super(
            wizard,
            KEY,
            taskId,
            getBaseName(),
            Messages.getString("MonthlySchedulePage.monthly.title.label"),
            Messages.getString("MonthlySchedulePage.monthly.title.description")
        );
    }

    /**
     * ベース名を返します。
     * @return                      ベース名
     */
    static String getBaseName() {
        return Messages.getString("MonthlySchedulePage.monthly.trigger.name");
    }

    /**
     * 実行情報を返します。
     * @param configurator          Configurator
     * @return                      実行情報
     */
    @Override
    String getExecString(Configurator configurator) {
        final SimpleParameter dayOfMonthParam = (SimpleParameter)configurator.getParameter(
            "DAY_OF_MONTH"
        );
        // The stored day value is turned into display text by toExecuteDayOfMonthInformationValue
        // before it reaches the template.
        final String dayOfMonthValue = ScheduleTriggerPropertyUtil.toExecuteDayOfMonthInformationValue(
            dayOfMonthParam.getCurrentValue()
        );

        // The time parameter is found through getExecuteTimeParamKey(), so it follows the MONTHLY
        // key instead of a literal.
        final SimpleParameter timeParam = (SimpleParameter)configurator.getParameter(getExecuteTimeParamKey());
        final String timeValue = ScheduleTriggerPropertyUtil.toExecuteTimeInformationValue(timeParam.getCurrentValue());

        // The template receives the day first and the time second, so its placeholders must follow
        // that order.
        return Messages.getString(
            "MonthlySchedulePage.monthly.message.description.label",
            dayOfMonthValue,
            timeValue
        );
    }

    /**
     * 補足説明文字列を返します。
     * @param configurator          Configurator
     * @return                      補足説明文字列
     */
    @Override
    String getAppendixString(Configurator configurator) {
        final SimpleParameter lastDayOperationParam = (SimpleParameter)configurator.getParameter(
            "LAST_DAY_OPERATION"
        );
        // While the last-day parameter is disabled, the appendix is an empty string rather than
        // null, and the stored value is not examined.
        if (!lastDayOperationParam.getConstraint().isEnabled()) {
            return "";
        }

        final String lastDayOperationValue = lastDayOperationParam.getCurrentValue();

        // The month-end prefix is written first, and the option-specific text is appended to it.
        StringBuilder lastDayInfo = new StringBuilder(Messages.getString(
            "MonthlySchedulePage.monthly.message.description.monthend"
        ));

        // Example: the value before yields the month-end prefix followed by the before text. none
        // and after work the same way.
        if ("none".equals(lastDayOperationValue)) {
            lastDayInfo.append(Messages.getString("MonthlySchedulePage.monthly.message.description.monthend.none"));
        } else if ("before".equals(lastDayOperationValue)) {
            lastDayInfo.append(Messages.getString("MonthlySchedulePage.monthly.message.description.monthend.before"));
        } else if ("after".equals(lastDayOperationValue)) {
            lastDayInfo.append(Messages.getString("MonthlySchedulePage.monthly.message.description.monthend.after"));
        } else {
            // Any other value, null included, replaces the builder with an empty one, so the
            // prefix is dropped and an empty string is returned instead of an exception.
            lastDayInfo = new StringBuilder();
        }

        return lastDayInfo.toString();
    }

    /**
     * 実行時刻を指定するパラメータのキーを返します。
     * @return                      実行時刻を指定するパラメータのキー
     */
    @Override
    String getExecuteTimeParamKey() {
        // Overrides the superclass key so that getExecString and the superclass both use the
        // monthly execute-time parameter.
        return ScheduleTriggerPropertyKeys.PropertyKeys.MONTHLY.getExecuteTimeParamKey();
    }

    /**
     * 開始日付を指定するパラメータのキーを返します。
     * @return 開始日付を指定するパラメータのキーを返します。
     */
    String getStartDateParamKey() {
        // Each date and flag key getter delegates to the MONTHLY entry. Changing one of them would
        // make this page read another schedule type's parameter.
        return ScheduleTriggerPropertyKeys.PropertyKeys.MONTHLY.getStartDateParamKey();
    }

    /**
     * 終了日付を指定するパラメータのキーを返します。
     * @return 終了日付を指定するパラメータのキーを返します。
     */
    String getEndDateParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.MONTHLY.getEndDateParamKey();
    }

    /**
     * 開始日が有効な場合のパラメータのキーを返します。
     * @return 開始日が有効な場合のパラメータのキーを返します。
     */
    String getStartDateFlagParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.MONTHLY.getStartDateFlagParamKey();
    }

    /**
     * 終了日が有効な場合のパラメータのキーを返します。
     * @return 終了日が有効な場合のパラメータのキーを返します。
     */
    String getEndDateFlagParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.MONTHLY.getEndDateFlagParamKey();
    }
}
