/*
 * Defines the wizard page for a schedule that runs once a day, handing a fixed key, the task ID, a
 * base name and localized title texts to ScheduleTriggerWizardPage. Its execution summary is built
 * from the one execute-time parameter. Every parameter key it reports comes from the DAILY entry
 * of ScheduleTriggerPropertyKeys.PropertyKeys, so the page reads only the daily schedule's
 * parameters.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyKeys;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyUtil;

/**
 * ScheduleTrigger作成・編集wizardの日別スケジュール設定ページです。
 */
class DailySchedulePage extends ScheduleTriggerWizardPage {
    /** キー */
    static final String KEY = "DAILY_SCHEDULE";

    /**
     * コンストラクタです。
     * @param wizard                親wizard
     * @param taskId                変更時のタスクID
     * @throws Exception            例外
     */
    DailySchedulePage(ScheduleTriggerWizard wizard, String taskId)
        throws Exception {
        // getBaseName() is static, which is what allows it to be evaluated in the argument list
        // before the superclass constructor has run.
        super(
            wizard,
            KEY,
            taskId,
            getBaseName(),
            Messages.getString("DailySchedulePage.daily.title.label"),
            Messages.getString("DailySchedulePage.daily.title.description")
        );
    }

    /**
     * ベース名を返します。
     * @return                      ベース名
     */
    static String getBaseName() {
        return Messages.getString("DailySchedulePage.daily.trigger.name");
    }

    /**
     * 実行情報を返します。
     * @param configurator          Configurator
     * @return                      実行情報
     */
    @Override
    String getExecString(Configurator configurator) {
        // The key comes from getExecuteTimeParamKey() rather than a literal, so this lookup stays
        // tied to the DAILY entry. The cast assumes a SimpleParameter is registered under that
        // key; any other parameter type raises ClassCastException.
        final SimpleParameter timeParam = (SimpleParameter)configurator.getParameter(getExecuteTimeParamKey());
        final String time = timeParam.getCurrentValue();

        // The raw stored time is passed through toExecuteTimeInformationValue first, so the
        // description template receives display text rather than the stored form.
        return Messages.getString(
            "DailySchedulePage.daily.message.description.label",
            ScheduleTriggerPropertyUtil.toExecuteTimeInformationValue(time)
        );
    }

    /**
     * 実行時刻を指定するパラメータのキーを返します。
     * @return                      実行時刻を指定するパラメータのキー
     */
    @Override
    String getExecuteTimeParamKey() {
        // Overrides the superclass key so that both getExecString and the superclass use the daily
        // execute-time parameter.
        return ScheduleTriggerPropertyKeys.PropertyKeys.DAILY.getExecuteTimeParamKey();
    }

    /**
     * 開始日付を指定するパラメータのキーを返します。
     * @return 開始日付を指定するパラメータのキーを返します。
     */
    String getStartDateParamKey() {
        // Each date and flag key getter delegates to the same DAILY entry. Pointing one of them at
        // another entry would make this page read another schedule type's parameters.
        return ScheduleTriggerPropertyKeys.PropertyKeys.DAILY.getStartDateParamKey();
    }

    /**
     * 終了日付を指定するパラメータのキーを返します。
     * @return 終了日付を指定するパラメータのキーを返します。
     */
    String getEndDateParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.DAILY.getEndDateParamKey();
    }

    /**
     * 開始日が有効な場合のパラメータのキーを返します。
     * @return 開始日が有効な場合のパラメータのキーを返します。
     */
    String getStartDateFlagParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.DAILY.getStartDateFlagParamKey();
    }

    /**
     * 終了日が有効な場合のパラメータのキーを返します。
     * @return 終了日が有効な場合のパラメータのキーを返します。
     */
    String getEndDateFlagParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.DAILY.getEndDateFlagParamKey();
    }
}
