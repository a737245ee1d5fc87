/*
 * Base for delete actions that sets the localized label and mnemonic and binds the Delete key as
 * accelerator. Subclasses supply actionPerformed.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractDeleteAction extends AbstractAction {

    public AbstractDeleteAction() {
        super(Messages.getString("menu.file.delete"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils
                .getMnemonic(Messages.getString("menu.file.delete.mnemonic"))));
        // Modifier 0 means Delete alone triggers the action, with no Ctrl needed.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

}
