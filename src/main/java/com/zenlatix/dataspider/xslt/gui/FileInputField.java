package com.zenlatix.dataspider.xslt.gui;

import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * A field holding a file path, relative to a base directory when one is set.
 */
public abstract class FileInputField extends JPanel {

    private static final long serialVersionUID = 1L;

    public abstract String getBaseDirectory();

    public abstract String getFilePath();

    public abstract FileFilter getFileFilter();

    public abstract void setBaseDirectory(String baseDir);

    public abstract void setFilePath(String shortFilePath);

    public abstract void setFileFilter(FileFilter filter);

    public abstract void setCaretPosition(int position);
}
