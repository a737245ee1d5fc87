package com.zenlatix.ds.studio.myapps.triggers.dialogs.ws;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerImpl;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerOperation;
import com.zenlatix.ds.trigger.webservices.wizard.WebServicesTriggerWizardUtil;

import java.util.HashMap;

/**
 * The property wizard of a task with a WebServices trigger, and the wizard that creates one.
 */
public class WebServicesTriggerWizardDialog extends TriggerWizardDialog {

    private WebServicesTriggerWizardDialog(Task task) {
        super(task);
    }

    public static WebServicesTriggerWizardDialog createConfigDialog(Task task) {
        return new WebServicesTriggerWizardDialog(task);
    }

    private WebServicesTriggerWizardDialog() {
        super("ws_trigger", settings("path", "", "ioType", WebServicesTrigger.IoType.BODY_PARAMETER.toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "operationName", "", "nameSpace", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "wsdlStyle", WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL.toString(), //$NON-NLS-1$
                "useScriptVariableName", false, "wsdlByHand", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // the end point lies under the web services' base path, as the server's wizard puts it
                s -> new WebServicesTriggerImpl(s.text("triggerName"), WebServicesTriggerOperation.WS_TRIGGER_BASE //$NON-NLS-1$
                        + WebServicesTriggerWizardUtil.getTriggerPath(s.text("path")), //$NON-NLS-1$
                        WebServicesTrigger.IoType.valueOf(s.text("ioType")), s.text("operationName"), s.text("nameSpace"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        WebServicesTrigger.WsdlStyle.valueOf(s.text("wsdlStyle")), s.flag("useScriptVariableName"), //$NON-NLS-1$ //$NON-NLS-2$
                        s.text("wsdlByHand"), new HashMap<String, String>(), new HashMap<String, String>(), s.args(), //$NON-NLS-1$
                        new HashMap<String, String>(), s.text("user"), s.text("password"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static WebServicesTriggerWizardDialog createCreationDialog() {
        return new WebServicesTriggerWizardDialog();
    }
}
