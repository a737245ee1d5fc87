/*
 * Menu action that switches the explorer to its list view. It keeps the file operation manager and
 * forwards each invocation to it. It sets the label and mnemonic but has no accelerator.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ChangeToListViewAction extends AbstractAction {

    private final FileOperationManager manager;

    public ChangeToListViewAction(FileOperationManager manager) {
        super(Messages.getString("menu.view.list"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages.getString("menu.view.list.mnemonic"))));
        // The manager is checked here, at construction, so a missing manager is reported when the
        // action is built and not on its first use.
        Assert.notNull(manager, "FileOperationManager");
        this.manager = manager;
    }
    
    public void actionPerformed(ActionEvent e) {
        manager.changeToListView();
    }
    
}
