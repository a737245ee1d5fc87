package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reads the current folder again; subclasses give the text for the menu or the popup.
 */
public abstract class AbstractRefreshAction extends AbstractAction {

    private final FileOperationManager manager;

    protected AbstractRefreshAction(FileOperationManager manager) {
        Assert.notNull(manager, "FileOperationManager");
        this.manager = manager;
    }

    public void actionPerformed(ActionEvent e) {
        manager.rescanCurrentDirectory();
    }
}
