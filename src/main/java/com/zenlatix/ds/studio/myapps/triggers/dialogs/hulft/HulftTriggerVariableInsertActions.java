package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;

import javax.swing.Action;

/**
 * Insert actions for the HULFT trigger variables, the fields of the transfer record, each shown
 * under its HULFT field name.
 */
public class HulftTriggerVariableInsertActions {

    private static final String[] VARIABLES = {HulftTrigger.HULFT_HOST, HulftTrigger.HULFT_FILEID,
            HulftTrigger.HULFT_COUNT, HulftTrigger.HULFT_FILENM, HulftTrigger.HULFT_DSFILENM, HulftTrigger.HULFT_STATUS,
            HulftTrigger.HULFT_DETAIL, HulftTrigger.HULFT_SDATE, HulftTrigger.HULFT_EDATE, HulftTrigger.HULFT_STIME,
            HulftTrigger.HULFT_ETIME, HulftTrigger.HULFT_SDATE2, HulftTrigger.HULFT_EDATE2, HulftTrigger.HULFT_MSG0,
            HulftTrigger.HULFT_MSG1, HulftTrigger.HULFT_MSG2, HulftTrigger.HULFT_MSG3, HulftTrigger.HULFT_MSG4,
            HulftTrigger.HULFT_MSG5, HulftTrigger.HULFT_MSGL0, HulftTrigger.HULFT_MSGL1};

    public static TextComponentActionGroup createHulftTriggerInputVariableGroup() {
        Action[] actions = new Action[VARIABLES.length];
        for (int i = 0; i < VARIABLES.length; i++) {
            // the label is the field name, the variable without its "trigger." prefix
            actions[i] = new TriggerVariableInsertAction(VARIABLES[i].substring(VARIABLES[i].indexOf('.') + 1), VARIABLES[i]);
        }
        return new TextComponentActionGroup(Messages.getString("HulftTriggerVariableInsertActions.title"), actions); //$NON-NLS-1$
    }
}
