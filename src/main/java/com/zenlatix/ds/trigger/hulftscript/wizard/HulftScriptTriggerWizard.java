/*
 * Assembles the HULFT script trigger wizard from three pages: the HULFT-specific page, then the
 * shared execution setting and execution option pages, passed to initialize in that order.
 */
package com.zenlatix.ds.trigger.hulftscript.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

/**
 * HULFTスクリプトのトリガーウィザード。
 */
public class HulftScriptTriggerWizard extends TriggerWizard {

    /**
     * Must be assigned before initializeWizardPages runs, because the first page uses it to set up
     * the trigger name.
     */
    private final String taskId;

    private final WizardPageList pageList = new WizardPageList();

    public HulftScriptTriggerWizard(TriggerModuleContext context, String taskId, Properties props) throws Exception {
        super(context, props);
        this.taskId = taskId;
        setTitle(Messages.getString("HulftScriptTriggerPage.title.label"));
        initializeWizardPages(props);
    }



    /**
     * Pages are added first and initialize is called only once all three are in the list.
     */
    private void initializeWizardPages(Properties props) throws Exception {
        pageList.addPage(new HulftScriptTriggerPage(this, taskId));
        pageList.addPage(new ExecuteSettingPage(this));
        pageList.addPage(new ExecuteOptionPage(this));
        initialize(pageList);
    }

}
