/*
 * Builds the create/edit wizard for schedule triggers. It keeps one page list per schedule type
 * (daily, weekly, monthly, yearly, interval), each holding its own instances of the type's
 * schedule page, a HolidaySettingPage, ExecuteSettingPage and ExecuteOptionPage. A TypeChoosePage
 * is put in front only when no task ID is given. updatePageList records the chosen type and
 * activates the matching list through initialize. An unknown type falls back to the daily list.
 * The constructor fills every list first and then activates the one named by the TYPE property.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

/**
 * ScheduleTrigger作成・編集wizardです。
 */
public class ScheduleTriggerWizard extends TriggerWizard {
    /** タスクID(変更時のみの指定) */
    private final String taskId;
    /** 日別ページリスト */
    private final WizardPageList dailyPageList = new WizardPageList();
    /** 曜日別ページリスト */
    private final WizardPageList weeklyPageList = new WizardPageList();
    /** 月別ページリスト */
    private final WizardPageList monthlyPageList = new WizardPageList();
    /** 年別ページリスト */
    private final WizardPageList yearlyPageList = new WizardPageList();
    /** 間隔別ページリスト */
    private final WizardPageList intervalPageList = new WizardPageList();
    /** デフォルトページリスト */
    private final WizardPageList defaultPageList = dailyPageList;

    /** 現在のタイプを表す文字列 */
    private String currentType;

    /**
     * コンストラクタです。
     * @param context               Plug-inコンテキスト
     * @param taskId                タスクID(変更時のみの指定)
     * @param props                 プロパティ
     * @throws Exception            例外
     */
    public ScheduleTriggerWizard(TriggerModuleContext context, String taskId, Properties props) throws Exception {
        super(context, props);
        // taskId must be set before initializeWizardPages, because addTypeChoosePage and every
        // page constructor read it.
        this.taskId = taskId;
        setTitle(Messages.getString("ScheduleTriggerWizard.title.label")); //$NON-NLS-1$
        initializeWizardPages(props);
    }

    /**
     * 各種Wizardページの初期化を行います。
     * @param props プロパティ
     * @throws Exception 例外
     */
    private void initializeWizardPages(Properties props) throws Exception {
        // Each list gets new page instances, so no page object is shared between two lists.
        addTypeChoosePage(dailyPageList);
        dailyPageList.addPage(new DailySchedulePage(this, taskId));
        // Daily passes false, so its holiday page has no previous/next business-day choices. The
        // weekly, monthly and yearly lists pass true, and the interval list passes false.
        dailyPageList.addPage(new HolidaySettingPage(this, taskId, false));
        dailyPageList.addPage(new ExecuteSettingPage(this));
        dailyPageList.addPage(new ExecuteOptionPage(this));

        addTypeChoosePage(weeklyPageList);
        weeklyPageList.addPage(new WeeklySchedulePage(this, taskId));
        weeklyPageList.addPage(new HolidaySettingPage(this, taskId, true));
        weeklyPageList.addPage(new ExecuteSettingPage(this));
        weeklyPageList.addPage(new ExecuteOptionPage(this));

        addTypeChoosePage(monthlyPageList);
        monthlyPageList.addPage(new MonthlySchedulePage(this, taskId));
        monthlyPageList.addPage(new HolidaySettingPage(this, taskId, true));
        monthlyPageList.addPage(new ExecuteSettingPage(this));
        monthlyPageList.addPage(new ExecuteOptionPage(this));

        addTypeChoosePage(yearlyPageList);
        yearlyPageList.addPage(new YearlySchedulePage(this, taskId));
        yearlyPageList.addPage(new HolidaySettingPage(this, taskId, true));
        yearlyPageList.addPage(new ExecuteSettingPage(this));
        yearlyPageList.addPage(new ExecuteOptionPage(this));

        addTypeChoosePage(intervalPageList);
        intervalPageList.addPage(new IntervalSchedulePage(this, taskId));
        intervalPageList.addPage(new HolidaySettingPage(this, taskId, false));
        intervalPageList.addPage(new ExecuteSettingPage(this));
        intervalPageList.addPage(new ExecuteOptionPage(this));

        // The starting type comes from the TYPE property. Null or empty falls back to "daily".
        String type = ConfigurationUtil.getSimpleParameterValue(props, "TYPE");
        if (type == null || type.isEmpty()) {
            type = "daily";
        }
        // This runs only after all five lists are filled, because initialize receives one of them
        // directly.
        updatePageList(type);
    }

    /**
     * 新規作成時のみ、ページリストにtypeの選択ページを追加します。
     * @param wizardPageList
     * @throws Exception
     */
    private void addTypeChoosePage(WizardPageList wizardPageList)
        throws Exception {
        // A non-empty taskId means an existing task is being edited. No type chooser is added, and
        // the type stays the one read from the properties.
        if (taskId != null && !taskId.isEmpty()) {
            return;
        }
        wizardPageList.addPage(new TypeChoosePage(this));
    }

    /**
     * Returns the last string passed to updatePageList, even one that matched no list.
     */
    String getCurrentType() {
        return currentType;
    }

    void updatePageList(String type) throws Exception {
        // The type is stored before the lookup and is never normalised. For example, "hourly" is
        // kept as currentType while the daily list, held as defaultPageList, is activated.
        this.currentType = type;
        if ("daily".equals(type)) {
            initialize(dailyPageList);
        } else if ("weekly".equals(type)) {
            initialize(weeklyPageList);
        } else if ("monthly".equals(type)) {
            initialize(monthlyPageList);
        } else if ("yearly".equals(type)) {
            initialize(yearlyPageList);
        } else if ("interval".equals(type)) {
            initialize(intervalPageList);
        } else {
        	initialize(defaultPageList);
        }
    }

}
