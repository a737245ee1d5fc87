package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

/**
 * Insert actions for the file trigger variables: the path and the name of the file found.
 */
public class FileTriggerVariableInsertActions {

    public static TextComponentActionGroup createFileTriggerInputVariableGroup() {
        return new TextComponentActionGroup(Messages
                .getString("FileTriggerVariableInsertActions.label.trigger.variables"), new Action[] { //$NON-NLS-1$
                new TriggerVariableInsertAction(Messages
                        .getString("FileTriggerVariableInsertActions.label.trigger.variables.filepath"), "trigger.filepath"), //$NON-NLS-1$ //$NON-NLS-2$
                new TriggerVariableInsertAction(Messages
                        .getString("FileTriggerVariableInsertActions.label.trigger.variables.filename"), "trigger.filename") }); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
