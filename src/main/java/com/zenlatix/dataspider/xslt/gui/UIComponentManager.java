package com.zenlatix.dataspider.xslt.gui;

/**
 * Supplies the file chooser, the file input fields and the window titles of the generator, so a
 * host (the standalone booter or the server) can put in its own.
 */
public interface UIComponentManager {

    FileChooser createFileChooser();

    FileInputField createFileInputField();

    /**
     * @param title the generator's own title
     * @param mode  the window the title is for, {@link XsltGenerator#MODE_GENERATOR}
     */
    String getTitleString(String title, int mode);
}
