/*
 * Forms the common base for the daily, weekly, monthly, yearly and interval schedule pages. The
 * constructor sets the banner and installs the trigger name plus the full set of schedule
 * parameters on every page, whatever its type. When editing, it also installs the schedule-type
 * parameter. Subclasses supply the description text through getExecString and, optionally,
 * getAppendixString. They also supply the parameter keys for dates and flags, and for the execute
 * time where one exists.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;

/**
 * ScheduleTrigger作成・編集wizard内ページの親クラスです。
 */
abstract class ScheduleTriggerWizardPage extends WizardPage {
    /**
     * コンストラクタです。
     * @param parent                親wizard
     * @param key                   キー
     * @param taskId                変更時のタスクID
     * @param baseName              ベース名
     * @param bannerTitle           見出し
     * @param bannerDescription     概要
     * @throws Exception            例外
     */
    ScheduleTriggerWizardPage(
        TriggerWizard parent,
        String key,
        String taskId,
        String baseName,
        String bannerTitle,
        String bannerDescription
    ) throws Exception {
        super(parent, key);

        setBannerTitle(bannerTitle);
        setBannerDescription(bannerDescription);
        // Every subclass receives this same complete parameter set. Pages differ only in the keys,
        // strings and texts their overrides return.
        TriggerWizardUtil.installTriggerNameParam(this, baseName, taskId);
        ScheduleTriggerWizardUtil.installDayOfWeekParam(this);
        ScheduleTriggerWizardUtil.installDayOfMonthParam(this);
        ScheduleTriggerWizardUtil.installLastDayOperationParam(this);
        ScheduleTriggerWizardUtil.installMonthDayParam(this);
        ScheduleTriggerWizardUtil.installExecuteTimeParams(this);
        ScheduleTriggerWizardUtil.installIntervalTimeParam(this);
        ScheduleTriggerWizardUtil.installFromToTimeFlagParam(this);
        ScheduleTriggerWizardUtil.installFromTimeParam(this);
        ScheduleTriggerWizardUtil.installToTimeParam(this);
        ScheduleTriggerWizardUtil.installWaitModeParam(this);
        ScheduleTriggerWizardUtil.installPeriodParams(this);
        ScheduleTriggerWizardUtil.installInformationParam(this);

        // 変更時のみ
        if (taskId != null && !taskId.isEmpty()) {
            // Only a non-empty task ID installs the type parameter here, and it passes false,
            // while TypeChoosePage passes true for new tasks.
            ScheduleTriggerWizardUtil.installScheduleTypeParam(this, false);
        }
    }

    /**
     * 実行情報を返します。
     * @param configurator          Configurator
     * @return                      実行情報
     */
    abstract String getExecString(Configurator configurator);

    /**
     * 補足説明文字列を返します。
     * @param configurator          Configurator
     * @return                      補足説明文字列
     */
    String getAppendixString(Configurator configurator) {
        // Default for pages that have no supplementary text, such as the daily page. The empty
        // string lets callers append the result without a null check.
        return "";
    }

    /**
     * 実行時刻を指定するパラメータのキーを返します。
     * @return                      実行時刻を指定するパラメータのキー
     */
    String getExecuteTimeParamKey() {
        // Default null for pages with no execute-time key. The interval page does not override
        // this, so callers get null for it.
        return null;
    }

    /**
     * 開始日付を指定するパラメータのキーを返します。
     */
    abstract String getStartDateParamKey();

    /**
     * 終了日付を指定するパラメータのキーを返します。
     */
    abstract String getEndDateParamKey();

    /**
     * 開始日が有効な場合のパラメータのキーを返します。
     */
    abstract String getStartDateFlagParamKey();

    /**
     * 終了日が有効な場合のパラメータのキーを返します。
     */
    abstract String getEndDateFlagParamKey();

}
