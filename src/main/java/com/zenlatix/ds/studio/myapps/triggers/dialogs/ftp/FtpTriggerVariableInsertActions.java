/*
 * Builds the FTP trigger's single input group of variable-insert actions, titled by a message key
 * and holding actions for the uploaded file path, the uploaded file name and the FTP user name.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

public class FtpTriggerVariableInsertActions {

    public static TextComponentActionGroup createFtpTriggerInputVariableGroup() {
        return new TextComponentActionGroup(Messages
                .getString("FtpTriggerVariableInsertActions.label.trigger.variables"), //$NON-NLS-1$
                createAllActions());
    }

    /**
     * Each call returns a new array of three new actions, each pairing a label fetched by key from
     * Messages with the fixed trigger variable name it carries. The array order (path, then name,
     * then user) is the order passed to the group.
     */
    public static Action[] createAllActions() {
        return new Action[] {
                new TriggerVariableInsertAction(
                        Messages
                                .getString("FtpTriggerVariableInsertActions.label.trigger.variables.uploadedFilePath"), //$NON-NLS-1$
                        "trigger.uploadedFilePath"), //$NON-NLS-1$
                new TriggerVariableInsertAction(
                        Messages
                                .getString("FtpTriggerVariableInsertActions.label.trigger.variables.uploadedFileName"), //$NON-NLS-1$
                        "trigger.uploadedFileName"), //$NON-NLS-1$
                new TriggerVariableInsertAction(
                        Messages
                                .getString("FtpTriggerVariableInsertActions.label.trigger.variables.ftpUserName"), //$NON-NLS-1$
                        "trigger.ftpUserName") }; //$NON-NLS-1$

    }
}
