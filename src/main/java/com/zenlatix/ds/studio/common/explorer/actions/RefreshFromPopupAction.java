/*
 * Popup-menu variant of the refresh action. It keeps the AbstractRefreshAction behavior and sets
 * the popup label and mnemonic.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import javax.swing.Action;

public class RefreshFromPopupAction extends AbstractRefreshAction {
    public RefreshFromPopupAction(FileOperationManager manager) {
        super(manager);
        // The popup message keys are used here so that this label can differ from the menu-bar
        // refresh action.
        putValue(Action.NAME, Messages.getString("popup.refresh"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages.getString("popup.refresh.mnemonic"))));
    }
}
