/*
 * Builds the setup wizard for an FTP trigger: the TriggerWizard base receives the context and
 * properties, then the task id is stored, the title is set and three pages are registered in a
 * fixed order (the FTP page, then the shared execute-setting and execute-option pages) before the
 * list is passed to initialize.
 */
package com.zenlatix.ds.trigger.ftp.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

public class FtpTriggerWizard extends TriggerWizard {

    private final WizardPageList pageList = new WizardPageList();

    private final String taskId;

    public FtpTriggerWizard(TriggerModuleContext context, String taskId, Properties props)
            throws Exception {
        super(context, props);

        // The task id must be stored before the pages are built, because the FTP page receives it.
        this.taskId = taskId;

        setTitle(Messages.getString("trigger.title"));

        initializeWizardPages(props);
    }

    private void initializeWizardPages(Properties props) throws Exception {

        pageList.addPage(new FtpTriggerWizardPage(this, taskId));
        pageList.addPage(new ExecuteSettingPage(this));
        pageList.addPage(new ExecuteOptionPage(this));
        initialize(pageList);
    }
}
