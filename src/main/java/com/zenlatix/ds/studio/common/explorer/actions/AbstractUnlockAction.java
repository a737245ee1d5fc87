/*
 * Base for unlock actions that sets only the localized label and mnemonic and has no accelerator
 * key. Subclasses implement actionPerformed.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractUnlockAction extends AbstractAction {

    public AbstractUnlockAction() {
        super(Messages.getString("menu.file.unlock"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils
                .getMnemonic(Messages.getString("menu.file.unlock.mnemonic"))));
    }

}
