/*
 * Menu-bar refresh action that reuses the refresh behavior of AbstractRefreshAction with the given
 * manager. It only swaps in the view-menu label and mnemonic.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import javax.swing.Action;

public class RefreshAction extends AbstractRefreshAction {

    public RefreshAction(FileOperationManager manager) {
        super(manager);
        // Calling putValue after super(manager) replaces any name the superclass constructor set.
        putValue(Action.NAME, Messages.getString("menu.view.refresh"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages.getString("menu.view.refresh.mnemonic"))));
    }

}
