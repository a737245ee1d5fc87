/*
 * Menu action that creates a directory inside the manager's current directory. It then selects the
 * new entry and refreshes the listing. Every step goes through the shared file operation manager,
 * in a fixed order.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CreateNewDirectoryAction extends AbstractAction {

    private final FileOperationManager manager;

    public CreateNewDirectoryAction(FileOperationManager manager) {
        super(Messages.getString("menu.file.new.directory"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages.getString("menu.file.new.directory.mnemonic"))));
        Assert.notNull(manager, "FileOperationManager");
        this.manager = manager;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Clearing the selection first ensures that only the new directory is selected afterwards.
        manager.resetSelection();
        StudioFile newDirectory = manager.createNewDirectory(manager.getCurrentDirectory());
        // The selection is a one-element array that holds just the created directory.
        manager.setSelectedFiles(new StudioFile[]{newDirectory});
        manager.newFileCreated();
        // The rescan comes last, so the listing is reread after creation, selection and the
        // creation notice have all run.
        manager.rescanCurrentDirectory();
    }
    
}
