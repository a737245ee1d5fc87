/*
 * Implements UIComponentManager so that both factory methods and getTitleString return null,
 * whatever title or mode is passed in.
 */
package com.zenlatix.ds.xslt;

import com.zenlatix.dataspider.xslt.gui.FileChooser;
import com.zenlatix.dataspider.xslt.gui.FileInputField;
import com.zenlatix.dataspider.xslt.gui.UIComponentManager;

public class ServistaUIComponentManager implements UIComponentManager {

    @Override
    public FileChooser createFileChooser() {
        return null;
    }

    @Override
    public FileInputField createFileInputField() {
        return null;
    }

    @Override
    public String getTitleString(String title, int mode) {
        return null;
    }
}
