/*
 * Builds the SAP BC trigger's input and output groups, each titled by its own message key and
 * holding one action. The input group inserts the standard input variable and the output group
 * inserts the standard output variable. Each array builder wraps a single action, so adding a
 * variable means extending the matching array builder.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

public class SapBCTriggerVariableInsertActions {

    public static TextComponentActionGroup createTriggerInputVariableGroup() {
        return new TextComponentActionGroup(
                Messages
                        .getString("SapBCTriggerVariableInsertActions.GROUP_INPUT"), createAllInputAction()); //$NON-NLS-1$
    }

    public static TextComponentActionGroup createTriggerOutputVariableGroup() {
        return new TextComponentActionGroup(
                Messages
                        .getString("SapBCTriggerVariableInsertActions.GROUP_OUTPUT"), createAllOutputAction()); //$NON-NLS-1$
    }

    public static Action[] createAllInputAction() {
        return new Action[] { createStandardInputInsertAction() };
    }

    public static Action[] createAllOutputAction() {
        return new Action[] { createStandardOutputInsertAction() };
    }

    /**
     * The label key names XML input while the variable is trigger.standardInput. The output
     * factory below mirrors this with OUTPUT_XML and trigger.standardOutput.
     */
    public static Action createStandardInputInsertAction() {
        return new TriggerVariableInsertAction(
                Messages
                        .getString("SapBCTriggerVariableInsertActions.INPUT_XML"), //$NON-NLS-1$
                "trigger.standardInput"); //$NON-NLS-1$
    }

    public static Action createStandardOutputInsertAction() {
        return new TriggerVariableInsertAction(
                Messages
                        .getString("SapBCTriggerVariableInsertActions.OUTPUT_XML"), //$NON-NLS-1$
                "trigger.standardOutput"); //$NON-NLS-1$
    }

}
