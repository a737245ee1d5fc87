/*
 * Implements FileChooser with fixed results: no option code counts as cancel, approve or error,
 * and both dialog methods return 0 without showing anything. Getters return null and setters
 * ignore their arguments.
 */
package com.zenlatix.ds.xslt;

import com.zenlatix.dataspider.xslt.gui.FileChooser;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.awt.Component;

import javax.swing.filechooser.FileFilter;

class ServistaFileChooser implements FileChooser {

    /**
     * The shell argument is not stored, so the chooser keeps no state.
     */
    ServistaFileChooser(DataSpiderShell shell) {
    }

    @Override
    public boolean isCancelOption(int option) {
        return false;
    }

    @Override
    public boolean isApproveOption(int option) {
        return false;
    }

    @Override
    public boolean isErrorOption(int option) {
        return false;
    }

    @Override
    public void setCurrentDirectory(String path) {
    }

    @Override
    public String getCurrentDirectory() {
        return null;
    }

    @Override
    public void setFileFilter(FileFilter filter) {
    }

    /**
     * Because isApproveOption and isCancelOption both answer false for 0, a caller testing this
     * result takes neither branch.
     */
    @Override
    public int showOpenDialog(Component parent) {
        return 0;
    }

    @Override
    public int showSaveDialog(Component parent) {
        return 0;
    }

    @Override
    public String getSelectedFile() {
        return null;
    }

    @Override
    public void setSelectedFile(String filePath) {
    }
}
