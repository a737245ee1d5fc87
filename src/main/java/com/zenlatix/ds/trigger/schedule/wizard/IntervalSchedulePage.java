/*
 * Defines the wizard page for a schedule that repeats at an interval, handing its key, task ID,
 * base name and localized titles to ScheduleTriggerWizardPage. The execution string comes from
 * INTERVAL_TIME. The appendix is built from the optional time window (FROM_TO_TIME_FLAG,
 * FROM_TIME, TO_TIME) followed by the WAIT_MODE description. The date and flag keys come from the
 * INTERVAL entry of ScheduleTriggerPropertyKeys.PropertyKeys, and getExecuteTimeParamKey is not
 * overridden here.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyKeys;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerPropertyUtil;

/**
 * ScheduleTrigger作成・編集wizardの間隔スケジュール設定ページです。
 */
class IntervalSchedulePage extends ScheduleTriggerWizardPage {
    /** キー */
    static final String KEY = "INTERVAL_SCHEDULE";

    /**
     * コンストラクタです。
     * @param wizard 親wizard
     * @param taskId 変更時のタスクID
     * @throws Exception 例外
     */
    IntervalSchedulePage(ScheduleTriggerWizard wizard, String taskId)
        throws Exception {
        // getBaseName() is static, so it can be evaluated before the superclass constructor runs.
        super(
            wizard,
            KEY,
            taskId,
            getBaseName(),
            Messages.getString("IntervalSchedulePage.interval.title.label"),
            Messages.getString("IntervalSchedulePage.interval.title.description")
        );
    }

    /**
     * ベース名を返します。
     */
    static String getBaseName() {
        return Messages.getString("IntervalSchedulePage.interval.trigger.name");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getExecString(Configurator configurator) {
        // The interval value goes into the template as stored, with no conversion, unlike the
        // window times below.
        final SimpleParameter intervalTimeParam = (SimpleParameter)configurator.getParameter(
            "INTERVAL_TIME"
        );
        return Messages.getString(
            "IntervalSchedulePage.interval.message.description.label",
            intervalTimeParam.getCurrentValue()
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getAppendixString(Configurator configurator) {
        final StringBuilder sb = new StringBuilder();

        final SimpleParameter fromToTimeFlagParam = (SimpleParameter)configurator.getParameter(
            "FROM_TO_TIME_FLAG"
        );

        // parseBoolean yields true only for "true", ignoring case. Null or any other text gives
        // false, and then the window text is left out.
        final boolean fromToTimeFlag = Boolean.parseBoolean(fromToTimeFlagParam.getCurrentValue());

        if (fromToTimeFlag) {
            final SimpleParameter fromTimeParam = (SimpleParameter)configurator.getParameter(
                "FROM_TIME"
            );
            final SimpleParameter toTimeParam = (SimpleParameter)configurator.getParameter(
                "TO_TIME"
            );

            // Both window ends are converted with toExecuteTimeInformationValue before they are
            // inserted into a single localized sentence.
            sb.append(Messages.getString(
                "IntervalSchedulePage.interval.message.description.time",
                ScheduleTriggerPropertyUtil.toExecuteTimeInformationValue(fromTimeParam.getCurrentValue()),
                ScheduleTriggerPropertyUtil.toExecuteTimeInformationValue(toTimeParam.getCurrentValue())
            ));
        }

        final SimpleParameter waitModeParam = (SimpleParameter)configurator.getParameter(
            "WAIT_MODE"
        );

        final String waitModeValue = waitModeParam.getCurrentValue();

        // Only NOT_WAIT and WAIT are accepted. A missing or unexpected value throws
        // IllegalStateException, so the appendix fails rather than leaving the wait text out.
        if ("NOT_WAIT".equals(waitModeValue)) {
            sb.append(Messages.getString("IntervalSchedulePage.interval.message.description.nowait"));
        } else if ("WAIT".equals(waitModeValue)) {
            sb.append(Messages.getString("IntervalSchedulePage.interval.message.description.wait"));
        } else {
            throw new IllegalStateException("waitModeValue is invalud:" + waitModeValue);
        }

        // Example: with the window on and WAIT selected, the result is the time-window text
        // followed directly by the wait text, and this method adds no separator between them.
        return sb.toString();
    }

    /**
     * 開始日付を指定するパラメータのキーを返します。
     */
    String getStartDateParamKey() {
        // Each date and flag key getter delegates to the INTERVAL entry, keeping this page's
        // lookups separate from the other schedule types.
        return ScheduleTriggerPropertyKeys.PropertyKeys.INTERVAL.getStartDateParamKey();
    }

    /**
     * 終了日付を指定するパラメータのキーを返します。
     */
    String getEndDateParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.INTERVAL.getEndDateParamKey();
    }

    /**
     * 開始日が有効な場合のパラメータのキーを返します。
     */
    String getStartDateFlagParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.INTERVAL.getStartDateFlagParamKey();
    }

    /**
     * 終了日が有効な場合のパラメータのキーを返します。
     */
    String getEndDateFlagParamKey() {
        return ScheduleTriggerPropertyKeys.PropertyKeys.INTERVAL.getEndDateFlagParamKey();
    }
}
