/*
 * Collects HTTP trigger settings through a wizard of three pages: an HTTP-specific page built from
 * the task id and operation, then the shared execute setting and execute option pages, all handed
 * to the base wizard once they are listed.
 */
package com.zenlatix.ds.trigger.http.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.http.common.HttpTriggerOperation;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

/**
 * <code>HttpTriggerWizard</code>는 Http 트리거정보입력을 위한 UI 루틴이다.
 */
public class HttpTriggerWizard extends TriggerWizard {

    /**
     * @uml.property  name="taskId"
     */
    private final String taskId;
    /**
     * @uml.property  name="operation"
     */
    private final HttpTriggerOperation operation;

    /**
     * @uml.property  name="pageList"
     */
    private final WizardPageList pageList = new WizardPageList();

    public HttpTriggerWizard(HttpTriggerOperation operation, TriggerModuleContext context, String taskId, Properties triggerProps) throws Exception {
        super(context, triggerProps);
        // Both fields are assigned before the pages are built, because HttpTriggerPage is
        // constructed with them and would otherwise receive nulls.
        this.taskId = taskId;
        this.operation = operation;
        setTitle(Messages.getString("HttpTriggerWizard.title.label"));
        initializeWizardPages(triggerProps);
    }

    /**
     * 위자드에서 사용할 WizardPage 를 작성하고 모두 추가한다.
     */
    private void initializeWizardPages(Properties triggerProps) throws Exception {
        pageList.addPage(new HttpTriggerPage(this, taskId, operation));
        pageList.addPage(new ExecuteSettingPage(this));
        pageList.addPage(new ExecuteOptionPage(this));
        // The base wizard is initialized only after all three pages are in the list.
        initialize(pageList);
    }
}
