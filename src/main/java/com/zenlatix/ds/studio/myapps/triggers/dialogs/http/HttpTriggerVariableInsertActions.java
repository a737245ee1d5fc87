/*
 * Supplies variable-insert actions for HTTP triggers, split into an input set with the input data
 * variable and an output set with exit status, failure message, service name, script name and
 * output HTML. Each single-action factory creates one TriggerVariableInsertAction from a label and
 * a fixed trigger variable name. The array builders combine these, and the two group builders wrap
 * an array under the same Res title. No state is kept, and each call yields new objects.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

public class HttpTriggerVariableInsertActions {

    public static TextComponentActionGroup createHttpTriggerOutputVariableGroup() {
        return new TextComponentActionGroup(
                Res.getString(Res.VARIABLE_TITLE), createOutputActions());
    }

    public static TextComponentActionGroup createHttpTriggerInputVariableGroup() {
        return new TextComponentActionGroup(
                Res.getString(Res.VARIABLE_TITLE), createInputActions());
    }

    /**
     * Concatenates the input actions ahead of the output actions into one new array. With 1 input
     * and 5 outputs it has length 6, with the input data action at index 0 and the outputs at
     * indexes 1 to 5.
     */
    @Deprecated
    public static Action[] createAllActions() {
        Action[] in = createInputActions();
        Action[] out = createOutputActions();
        Action[] all = new Action[in.length + out.length];
        System.arraycopy(in, 0, all, 0, in.length);
        System.arraycopy(out, 0, all, in.length, out.length);
        return all;
    }

    /**
     * The array order here, exit status first and output HTML last, is the order in which the
     * actions are handed to the output group.
     */
    public static Action[] createOutputActions() {
        return new Action[] { createExitStatusInsertAction(),
                createFailureMessageInsertAction(),
                createServiceNameInsertAction(),
                createScriptNameInsertAction(), createHtmlInsertAction() };
    }

    public static Action[] createInputActions() {
        return new Action[] { createInputDataAction() };
    }

    public static Action createExitStatusInsertAction() {
        return new TriggerVariableInsertAction(
                Res.getString(Res.VARIABLE_EXITSTATUS),
                "trigger.exitStatus"); //$NON-NLS-1$
    }

    public static Action createFailureMessageInsertAction() {
        return new TriggerVariableInsertAction(
                Res.getString(Res.VARIABLE_FAILUREMESSAGE),
                "trigger.failureMessage"); //$NON-NLS-1$
    }

    public static Action createServiceNameInsertAction() {
        return new TriggerVariableInsertAction(
                Res.getString(Res.VARIABLE_SERVICENAME),
                "trigger.serviceName"); //$NON-NLS-1$
    }

    public static Action createScriptNameInsertAction() {
        return new TriggerVariableInsertAction(
                Res.getString(Res.VARIABLE_SCRIPTNAME),
                "trigger.scriptName"); //$NON-NLS-1$
    }

    public static Action createHtmlInsertAction() {
        return new TriggerVariableInsertAction(
                Res.getString(Res.VARIABLE_OUTPUTHTML),
                "trigger.outputHtml"); //$NON-NLS-1$
    }

    public static Action createSessionIdAction() {
        return new TriggerVariableInsertAction(
                Res.getString(Res.VARIABLE_SESSIONID),
                "trigger.sessionId"); //$NON-NLS-1$
    }

    public static Action createSessionAction() {
        return new TriggerVariableInsertAction(
                Res.getString(Res.VARIABLE_SESSIONVAR),
                "trigger.session"); //$NON-NLS-1$
    }

    /**
     * Unlike the other labels in this class, which come from Res constants, this one is looked up
     * by key in Messages.
     */
    public static Action createInputDataAction() {
        return new TriggerVariableInsertAction(
                Messages
                        .getString("HttpTriggerVariableInsertActions.variablelabel.inputdata"), //$NON-NLS-1$
                "trigger.inputData"); //$NON-NLS-1$
    }

}
