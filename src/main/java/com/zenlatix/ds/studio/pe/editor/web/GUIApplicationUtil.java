/*
 * Builds window title strings: the product name, " - ", an optional path, then status words chosen
 * by bits of an editing-status mask.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.Assert;

public class GUIApplicationUtil {

    private static final String SPACE = " ";
    
    /**
     * Bit flags meant to be ORed together, so a mask can mark a document as both new and modified.
     */
    public static final int EDIT_NEW = 0x1;
    public static final int EDIT_MODIFIED = 0x2;
    
    public static final String MES_EDIT_NEW = Res.getString(Res.GUIAPPLICATIONUTIL_EDIT_NEW);
    public static final String MES_EDIT_MODIFIED = Res.getString(Res.GUIAPPLICATIONUTIL_EDIT_MODIFIED);

    public static final String MES_SERVER = Res.getString(Res.GUIAPPLICATIONUTIL_SERVER);
    public static final String MES_USER = Res.getString(Res.GUIAPPLICATIONUTIL_USER);
    
    
    /**
     * createTitleString
     * @param product String
     * @param path String
     * @param editingStatus int
     * @return String
     */
    public static String createTitleString(String product, String path, int editingStatus) {
        Assert.notNull(product, "product");
            // A null or empty path becomes empty, otherwise it gets a leading space; e.g. product
            // "P", path "a.xml" and mask EDIT_NEW|EDIT_MODIFIED give "P -  a.xml", then a space
            // and MES_EDIT_NEW, then a space and MES_EDIT_MODIFIED.
            path = ((path == null || path.equals("")) ? "" : SPACE + path) ;
        String status = getEditingStatusString(editingStatus);
        return product + " - " + path + status;
    }

    private static String getEditingStatusString(int editingStatus) {
        StringBuffer sb = new StringBuffer();
        // Bits other than 0x1 and 0x2 are ignored, and a mask of 0 yields an empty string, so the
        // title then ends at the path.
        if ((editingStatus & EDIT_NEW) != 0) {
            sb.append(SPACE);
            sb.append(MES_EDIT_NEW);
        }
        if ((editingStatus & EDIT_MODIFIED) != 0) {
            sb.append(SPACE);
            sb.append(MES_EDIT_MODIFIED);
        }
        return sb.toString();
    }
}
