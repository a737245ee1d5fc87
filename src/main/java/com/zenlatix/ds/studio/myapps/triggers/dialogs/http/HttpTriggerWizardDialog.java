package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.http.HttpTriggerPropertyUtil;
import com.zenlatix.ds.trigger.http.common.HttpTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerImpl;

import java.util.HashMap;

/**
 * The property wizard of a task with a Http trigger, and the wizard that creates one.
 */
public class HttpTriggerWizardDialog extends TriggerWizardDialog {

    private HttpTriggerWizardDialog(Task task) {
        super(task);
    }

    public static HttpTriggerWizardDialog createConfigDialog(Task task) {
        return new HttpTriggerWizardDialog(task);
    }

    private HttpTriggerWizardDialog() {
        super("http_trigger", settings("uri", "", "forwardNormalUrl", "", "forwardErrorUrl", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                "requestCharactorEncoding", "UTF-8", "responseContentType", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                HttpTrigger.getContentTypeValueFromLabel(HttpTrigger.getDefaultContentTypeLabel()),
                "responseFileOutputEnabled", false, "responseFileNameSpecifiedByTriggerVariable", false, //$NON-NLS-1$ //$NON-NLS-2$
                "responseFileName", "", "responseCharactorEncoding", "UTF-8"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                s -> new HttpTriggerImpl(s.text("triggerName"), HttpTriggerPropertyUtil.addingSlash(s.text("uri")), //$NON-NLS-1$ //$NON-NLS-2$
                        s.text("forwardNormalUrl"), s.text("forwardErrorUrl"), s.text("requestCharactorEncoding"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        s.text("responseContentType"), s.flag("responseFileOutputEnabled"), //$NON-NLS-1$ //$NON-NLS-2$
                        s.flag("responseFileNameSpecifiedByTriggerVariable"), s.text("responseFileName"), //$NON-NLS-1$ //$NON-NLS-2$
                        s.text("responseCharactorEncoding"), s.args(), new HashMap<String, String>(), s.text("user"), //$NON-NLS-1$ //$NON-NLS-2$
                        s.text("password"))); //$NON-NLS-1$
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static HttpTriggerWizardDialog createCreationDialog() {
        return new HttpTriggerWizardDialog();
    }
}
