/*
 * Base for rename actions that sets the localized label and mnemonic and binds F2 as accelerator.
 * Subclasses supply actionPerformed.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractRenameAction extends AbstractAction {

    public AbstractRenameAction() {
        super(Messages.getString("menu.file.rename"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils
                .getMnemonic(Messages.getString("menu.file.rename.mnemonic"))));
        // F2 with modifier 0 triggers the action on its own, without any held key.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    }

}
