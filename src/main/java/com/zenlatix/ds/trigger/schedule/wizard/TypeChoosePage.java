/*
 * Builds the schedule-type selection page under key "TYPE". It sets its banner texts and installs
 * the schedule type parameter with true. ScheduleTriggerWizard adds it only when creating a task,
 * never when editing one.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPage;

/**
 * TriggerType選択ページクラスです。
 */
class TypeChoosePage extends WizardPage {
    /** キー */
    static final String KEY = "TYPE";

    /**
     * コンストラクタです。
     * @param parent 親となるWizard
     * @throws Exception 例外
     */
    TypeChoosePage(ScheduleTriggerWizard parent) throws Exception {
        super(parent, KEY);
        setBannerTitle(Messages.getString("TypeChoosePage.choose.page.title")); //$NON-NLS-1$
        setBannerDescription(Messages.getString("TypeChoosePage.choose.page.desc")); //$NON-NLS-1$

        ScheduleTriggerWizardUtil.installScheduleTypeParam(this, true);
    }
}
