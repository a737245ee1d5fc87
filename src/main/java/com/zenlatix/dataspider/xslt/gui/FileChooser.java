package com.zenlatix.dataspider.xslt.gui;

import java.awt.Component;

import javax.swing.filechooser.FileFilter;

/**
 * A file dialog working on path strings. The show methods return an option that the is*Option
 * methods classify.
 */
public interface FileChooser {

    boolean isCancelOption(int option);

    boolean isApproveOption(int option);

    boolean isErrorOption(int option);

    void setCurrentDirectory(String path);

    String getCurrentDirectory();

    void setFileFilter(FileFilter filter);

    int showOpenDialog(Component parent);

    int showSaveDialog(Component parent);

    String getSelectedFile();

    void setSelectedFile(String filePath);
}
