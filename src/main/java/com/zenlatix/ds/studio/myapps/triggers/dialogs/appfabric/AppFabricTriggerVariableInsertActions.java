package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

/**
 * Insert actions for the AppFabric trigger variables: the issuer, the service namespace and the
 * service path of the message received.
 */
public class AppFabricTriggerVariableInsertActions {

    public static TextComponentActionGroup createAppFabricTriggerInputVariableGroup() {
        String[] names = {"issuerName", "serviceNamespace", "servicePath"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Action[] actions = new Action[names.length];
        for (int i = 0; i < names.length; i++) {
            actions[i] = new TriggerVariableInsertAction(
                    Messages.getString("AppFabricTriggerVariableInsertActions." + names[i]), "trigger." + names[i]); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return new TextComponentActionGroup(Messages.getString("AppFabricTriggerVariableInsertActions.title"), actions); //$NON-NLS-1$
    }
}
