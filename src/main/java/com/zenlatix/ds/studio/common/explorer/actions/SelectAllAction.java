/*
 * Edit-menu action that selects every file in the explorer. It sets the localized label, the
 * mnemonic and a Ctrl shortcut, then forwards each invocation to the shared file operation
 * manager.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class SelectAllAction extends AbstractAction {

    private final FileOperationManager manager;

    public SelectAllAction(FileOperationManager manager) {
        super(Messages.getString("menu.edit.selectall"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages
                .getString("menu.edit.selectall.mnemonic"))));
        // The key code is read from the accelerator message through the mnemonic lookup and paired
        // with Ctrl, as the copy, cut and paste shortcuts are.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages
                .getString("menu.edit.selectall.accelerator")),
                java.awt.event.InputEvent.CTRL_MASK));
        // The manager is checked after the label, mnemonic and accelerator are set, because
        // super() must run first.
        Assert.notNull(manager, "FileOperationManager");
        this.manager = manager;
    }

    public void actionPerformed(ActionEvent e) {
        // The event is ignored, so the shortcut and a menu click both do the same thing.
        manager.selectAllFiles();
    }

}
