/*
 * Holds classpath-relative resource paths for the wizard's icons, all under one icons folder;
 * IMAGE and ATTRIBUTE_FOLDER name the same file.
 */
package com.zenlatix.ds.studio.pe.editor.web;

interface IconUtil {

    String ICON_PATH = "com/zenlatix/ds/studio/pe/editor/web/icons/";
    String ANCOR = ICON_PATH + "anchor.gif";
    String NO_ANCOR = ICON_PATH + "noanchor.gif";
    String IMAGE = ICON_PATH + "attribute_folder.gif";
    String CLOSE_FOLDER = ICON_PATH + "close_folder.gif";
    String ATTRIBUTE_FOLDER = ICON_PATH + "attribute_folder.gif";
    String OPEN_FOLDER = ICON_PATH + "open_folder.gif";
    
}
