/*
 * Base for copy actions that sets the localized menu label, its mnemonic and a Ctrl shortcut.
 * Concrete subclasses must supply actionPerformed.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractCopyAction extends AbstractAction {

    public AbstractCopyAction() {
        super(Messages.getString("menu.edit.copy"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils
                .getMnemonic(Messages.getString("menu.edit.copy.mnemonic"))));
        // The shortcut key code comes from the same mnemonic lookup, run on a separate accelerator
        // message, and is paired with the Ctrl modifier.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages
                .getString("menu.edit.copy.accelerator")), java.awt.event.InputEvent.CTRL_MASK));
    }

}
