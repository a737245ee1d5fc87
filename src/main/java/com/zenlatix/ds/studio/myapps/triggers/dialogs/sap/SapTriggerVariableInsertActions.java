package com.zenlatix.ds.studio.myapps.triggers.dialogs.sap;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

/**
 * Insert actions for the SAP trigger variables: the IDoc XML handed to the script, and the XML
 * the script answers with.
 */
public class SapTriggerVariableInsertActions {

    public static TextComponentActionGroup createSapTriggerInputVariableGroup() {
        return new TextComponentActionGroup(Messages.getString("SapTriggerVariableInsertActions.GROUP_INPUT"), //$NON-NLS-1$
                new Action[] { new TriggerVariableInsertAction(
                        Messages.getString("SapTriggerVariableInsertActions.INPUT_XML"), "trigger.standardInput") }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static TextComponentActionGroup createSapTriggerOutputVariableGroup() {
        return new TextComponentActionGroup(Messages.getString("SapTriggerVariableInsertActions.GROUP_OUTPUT"), //$NON-NLS-1$
                new Action[] { new TriggerVariableInsertAction(
                        Messages.getString("SapTriggerVariableInsertActions.OUTPUT_XML"), "trigger.standardOutput") }); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
