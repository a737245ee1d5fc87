/*
 * Builds the holiday-handling page of the ScheduleTrigger wizard from four parameters, added in
 * this order: the action taken on a holiday, the calendar kind, the custom calendar and an
 * information block. An observer on HOLIDAY_CALENDAR_TYPE enables the HOLIDAY_CALENDAR constraint
 * for any kind except defaultCalendar, and it returns that key as the affected parameter. Calendar
 * choices come from CalendarManager. When a task is being edited, the list also holds the task's
 * stored calendar name if that name no longer resolves. While enabled, the calendar constraint's
 * verify rejects a blank name or one CalendarManager cannot find.
 */
package com.zenlatix.ds.trigger.schedule.wizard;

import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * ScheduleTrigger作成・編集wizardの休日設定ページです。
 */
class HolidaySettingPage extends WizardPage {
    /** キー */
    private static final String KEY = "HOLIDAY";

    /**
     * コンストラクタです。
     * @param parent                親wizard
     * @param taskId                変更時のタスクID
     * @param displayPrevNextDay    前営業日・翌営業日選択肢を表示する場合true
     * @throws Exception            例外
     */
    HolidaySettingPage(ScheduleTriggerWizard parent, String taskId, boolean displayPrevNextDay) throws Exception {
        // Only the parent and the page key go to WizardPage; taskId is used solely to build the
        // calendar choices.
        super(parent, KEY);

        setBannerTitle(Messages.getString("HolidaySettingPage.holiday.title.label")); //$NON-NLS-1$
        setBannerDescription(Messages.getString("HolidaySettingPage.holiday.title.description")); //$NON-NLS-1$

        // The install calls fix the order in which the four parameters are added to the page.
        installHolidayExecTypeParam(displayPrevNextDay);
        installHolydayCalendarTypeParam();
        installHolydayCalendarParam(parent, taskId);
        installHolidayInformationParam();

        // The observer gets the changed parameter together with the configurator, and uses the
        // configurator to reach the HOLIDAY_CALENDAR parameter on the same page.
        setObserver(
            "HOLIDAY_CALENDAR_TYPE",
            new ParameterObserver() {
                @Override
                public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                    final SimpleParameter calendarTypeParam = (SimpleParameter)parameter;
                    final String calendarType = calendarTypeParam.getCurrentValue();

                    final SimpleParameter calendarParam = (SimpleParameter)configurator.getParameter(
                        "HOLIDAY_CALENDAR"
                    );
                    final FieldConstraint calendarConstraint = calendarParam.getConstraint();

                    // Any value other than defaultCalendar, including customCalendar, enables the
                    // calendar choice. With defaultCalendar the constraint is disabled, and that
                    // makes the calendar's verify return without checking anything.
                    if ("defaultCalendar".equals(calendarType)) {
                        calendarConstraint.setEnabled(false);
                    } else {
                        calendarConstraint.setEnabled(true);
                    }

                    // Returns the key of the one parameter whose constraint this observer may have
                    // changed.
                    return new String[] {
                        "HOLIDAY_CALENDAR"
                    };
                }
            }
        );
    }

    /**
     * 休日の場合のアクションを選択するパラメータをインストールします。
     * @param displayPrevNextDay    前営業日・翌営業日選択肢を表示する場合true
     */
    private void installHolidayExecTypeParam(boolean displayPrevNextDay) {
        // Item values are the String.valueOf form of the ScheduleTrigger operation-type constants,
        // so the selection is stored as that string rather than as the constant itself.
        List<Item> holidayExecTypeItemList = new ArrayList<Item>();
        holidayExecTypeItemList.add(new Item(String.valueOf(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM),
                Messages.getString("HolidaySettingPage.holiday.holidaytype.perform")));
        holidayExecTypeItemList.add(new Item(String.valueOf(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_NOT_PERFORM),
                Messages.getString("HolidaySettingPage.holiday.holidaytype.notperform")));
        // When displayPrevNextDay is false, only perform and not-perform are offered: two items
        // instead of four.
        if (displayPrevNextDay) {
            // 前営業日・翌営業日選択肢を表示する場合
            holidayExecTypeItemList.add(new Item(String.valueOf(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_BEFORE), Messages.getString("HolidaySettingPage.holiday.holidaytype.before")));
            holidayExecTypeItemList.add(new Item(String.valueOf(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_AFTER), Messages.getString("HolidaySettingPage.holiday.holidaytype.after")));
        }

        Multi holidayExecType = new Multi(holidayExecTypeItemList.toArray(new Item[0]));
        holidayExecType.setLabel(Messages.getString("HolidaySettingPage.holiday.holidaytype.label")); //$NON-NLS-1$
        holidayExecType.setLabelPosition(1);
        holidayExecType.setStyle(4);
        // The page starts on perform, and perform is present whatever displayPrevNextDay is.
        holidayExecType.setInitialValue(String.valueOf(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM));
        SimpleParameter holidayExecTypeParam = new SimpleParameter("HOLIDAY", holidayExecType);
        addParameter(holidayExecTypeParam);
    }

    /**
     * カレンダーの種類を選択するパラメータをインストールします。
     */
    private void installHolydayCalendarTypeParam() {
        List<Item> calendarTypeItemList = new ArrayList<Item>();
        calendarTypeItemList.add(new Item("defaultCalendar",
                                            Messages.getString("HolidaySettingPage.holiday.kind.default.label")));
        calendarTypeItemList.add(new Item("customCalendar",
                                            Messages.getString("HolidaySettingPage.holiday.kind.custom.label")));

        // The array is sized to the list, so the two kinds keep their list order: defaultCalendar
        // first, then customCalendar.
        Multi calendarType = new Multi(calendarTypeItemList.toArray(new Item[calendarTypeItemList.size()]));
        calendarType.setLabel(Messages.getString("HolidaySettingPage.holiday.kind.label")); //$NON-NLS-1$
        calendarType.setLabelPosition(1);
        calendarType.setStyle(4);
        // Starts on defaultCalendar, the kind for which the observer disables the calendar choice.
        calendarType.setInitialValue("defaultCalendar");
        SimpleParameter calendarTypeParam = new SimpleParameter("HOLIDAY_CALENDAR_TYPE", calendarType);
        addParameter(calendarTypeParam);
    }

    /**
     * カレンダーを選択するパラメータをインストールします。
     * @param parent                親wizard
     * @param taskId                変更時のタスクID
     * @throws Exception
     */
    private void installHolydayCalendarParam(ScheduleTriggerWizard parent, String taskId)
        throws Exception {
        // Both managers are obtained through the parent wizard's proxies. calendarManager is
        // captured by the verify override below, so later checks use the same manager.
        final TriggerManager triggerManager = (TriggerManager)parent.getProxy(TriggerManager.class);
        final CalendarManager calendarManager = (CalendarManager)parent.getProxy(CalendarManager.class);

        List<Item> calendarItemList = new ArrayList<Item>();

        /* タスクから休日情報を取得できるならば */
        final Task task = triggerManager.getTask(taskId);
        if (task != null) {
            // The cast assumes the task's trigger is a ScheduleTrigger.
            final ScheduleTrigger trigger = (ScheduleTrigger)task.getTrigger();
            final String holidayName = trigger.getHoliday().getHolidayName();

            /* カレンダーが空ではないならば */
            if (StringUtils.isNotBlank(holidayName)) {
                /* カレンダーが存在しない場合には存在するものとして追加 */
                try {
                    // This call serves only as an existence test. A CalendarException means the
                    // stored name no longer resolves, and the name is then added first so the
                    // edited task's current choice still appears. A name that resolves is not
                    // added here, because the loop below adds it. Example: stored name A has been
                    // deleted and calendars B and C exist, so the list becomes A, B, C.
                    calendarManager.getCustomCalendar(holidayName);
                } catch (CalendarException e) {
                    calendarItemList.add(new Item(holidayName));
                }
            }
        }

        /* カレンダーリストを読み込み */
        for (CustomCalendarInfo info : calendarManager.getCustomCalendarInfos()) {
            // Each existing custom calendar becomes an item whose value is its name.
            calendarItemList.add(new Item(info.getName()));
        }

        // An anonymous Multi subclass overrides verify, so the list shown and the rules for
        // accepting a selection are kept together.
        final Multi calendar = new Multi(calendarItemList.toArray(new Item[calendarItemList.size()]))  {
            public void verify(String value) throws Exception {
                // A disabled constraint accepts any value, including blank, which is why the
                // default-calendar choice needs no selection.
                if (!isEnabled()) {
                    return;
                }
                // A blank value means nothing was chosen, and it fails with the not-selected
                // message.
                if (StringUtils.isBlank(value)) {
                    throw new VerificationException(
                        Messages.getString("HolidaySettingPage.holiday.notselected.error.message") //$NON-NLS-1$
                    );
                }

                // The name is resolved again when verify runs. A stale name kept in the list for
                // display, or a calendar deleted while the wizard is open, fails with the deleted
                // message.
                try {
                    calendarManager.getCustomCalendar(value);
                } catch (CalendarException e) {
                    throw new VerificationException(
                        Messages.getString("HolidaySettingPage.holiday.deleted.error.message") //$NON-NLS-1$
                    );
                }
            }
        };

        SimpleParameter calendarParam = new SimpleParameter("HOLIDAY_CALENDAR", calendar);
        addParameter(calendarParam);
    }

    /**
     * 補足説明のパラメータをインストールします。
     */
    private void installHolidayInformationParam() {
        // The information block takes a title and a body, both from localized messages.
        final InformationConstraint information = new InformationConstraint(
            Messages.getString("HolidaySettingPage.holiday.message.title.label"),
            Messages.getString("HolidaySettingPage.holiday.message.body")
        );
        final InformationParameter informationParam = new InformationParameter(
            "HOLIDAY_INFORMATION",
            information
        );
        addParameter(informationParam);
    }
}
