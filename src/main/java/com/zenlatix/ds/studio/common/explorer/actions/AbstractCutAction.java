/*
 * Base for cut actions that sets the localized menu label, its mnemonic and a Ctrl shortcut.
 * Subclasses must implement actionPerformed.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractCutAction extends AbstractAction {

    public AbstractCutAction() {
        super(Messages.getString("menu.edit.cut"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils
                .getMnemonic(Messages.getString("menu.edit.cut.mnemonic"))));
        // The accelerator's key code is read from its own message through the mnemonic lookup, so
        // changing the text there changes the Ctrl shortcut.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages
                .getString("menu.edit.cut.accelerator")), java.awt.event.InputEvent.CTRL_MASK));
    }

}
