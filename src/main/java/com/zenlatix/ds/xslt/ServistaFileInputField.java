/*
 * Extends FileInputField and overrides its accessors with constant answers: getters return null or
 * false and setters do nothing, so a value that is set is never read back.
 */
package com.zenlatix.ds.xslt;

import com.zenlatix.dataspider.xslt.gui.FileInputField;

import javax.swing.filechooser.FileFilter;

public class ServistaFileInputField extends FileInputField {

    @Override
    public String getBaseDirectory() {
        return null;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public FileFilter getFileFilter() {
        return null;
    }

    /**
     * Answers false even after setEnabled(true), since no flag is kept.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setBaseDirectory(String baseDir) {
    }

    @Override
    public void setFilePath(String shortFilePath) {
    }

    @Override
    public void setFileFilter(FileFilter filter) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setCaretPosition(int position) {
    }
}
