/*
 * Base for paste actions that sets the localized menu label, its mnemonic and a Ctrl shortcut.
 * Concrete subclasses must supply actionPerformed.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractPasteAction extends AbstractAction {

    public AbstractPasteAction() {
        super(Messages.getString("menu.edit.paste"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils
                .getMnemonic(Messages.getString("menu.edit.paste.mnemonic"))));
        // The shortcut key code is taken from a separate accelerator message through the mnemonic
        // lookup and combined with Ctrl.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils
                .getMnemonic(Messages.getString("menu.edit.paste.accelerator")),
                java.awt.event.InputEvent.CTRL_MASK));
    }

}
