/*
 * Menu action that closes an explorer frame by disposing the frame it was built with. It holds
 * only that frame reference and ignores the event details.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManagerInternalFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CloseAction extends AbstractAction {

    private final FileOperationManagerInternalFrame frame;

    public CloseAction(FileOperationManagerInternalFrame frame) {
        super(Messages.getString("menu.file.close"));
        putValue(Action.MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages.getString("menu.file.close.mnemonic"))));
        // The frame is checked after the label is set, because super() must run first.
        Assert.notNull(frame, "FileOperationManagerInternalFrame");
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Each invocation disposes the same stored frame.
        frame.dispose();
    }
    
}
