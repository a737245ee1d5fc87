/*
 * Builds web-services trigger groups for input and output, each holding one action: the SOAP
 * request variable for input and the SOAP response variable for output. Both groups take their
 * title from the same message key, so they can be told apart only by the action they contain.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ws;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

public class WebServicesTriggerVariableInsertActions {

    public static TextComponentActionGroup createWebServicesTriggerInputVariableGroup() {
        return new TextComponentActionGroup(
                Messages
                        .getString("WebServicesTriggerVariableInsertActions.variable.title"), createInputActions());
    }

    public static TextComponentActionGroup createWebServicesTriggerOutputVariableGroup() {
        return new TextComponentActionGroup(
                Messages
                        .getString("WebServicesTriggerVariableInsertActions.variable.title"), createOutputActions());
    }

    /**
     * Each call creates a new one-element array holding a new action. The output builder below
     * does the same for the response.
     */
    public static Action[] createInputActions() {
        return new Action[] { createSoapRequestInsertAction() };
    }

    public static Action[] createOutputActions() {
        return new Action[] { createSoapResponseInsertAction() };
    }

    public static Action createSoapRequestInsertAction() {
        return new TriggerVariableInsertAction(
                Messages
                        .getString("WebServicesTriggerVariableInsertActions.variable.soapRequest"), "trigger.soapRequest");
    }

    public static Action createSoapResponseInsertAction() {
        return new TriggerVariableInsertAction(
                Messages
                        .getString("WebServicesTriggerVariableInsertActions.variable.soapResponse"), "trigger.soapResponse");
    }
}
