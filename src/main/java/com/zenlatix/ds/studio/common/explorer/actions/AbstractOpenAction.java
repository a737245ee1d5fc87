/*
 * Base for open actions that sets the localized label and mnemonic and binds Enter as accelerator.
 * Subclasses implement actionPerformed.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractOpenAction extends AbstractAction {

    public AbstractOpenAction() {
        super(Messages.getString("menu.file.open"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils
                .getMnemonic(Messages.getString("menu.file.open.mnemonic"))));
        // Modifier 0 binds plain Enter, unlike the Ctrl-based edit shortcuts.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

}
