/*
 * Renders path-panel list cells with an icon that shows whether the item's viewer data has
 * hypertext. Both icons are loaded once in the constructor, and each rendering call then picks one
 * per cell.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfViewerDataModel;
import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * WizardListRenderer class. This class is renderer of Path-panel list. 
 * 
 *
 */
class WizardListRenderer extends DefaultListCellRenderer {

    /** Image Icon for exist anchor tag */
    private ImageIcon anchorImage;
    /** Image Icon for no exist anchor tag */
    private ImageIcon nonanchorImage;

    private AdpWizardMediator mediator;


    /**
     * Constructor of WizardLIstRenderer.
     */
    WizardListRenderer(AdpWizardMediator mediator) {
        this.mediator = mediator;
        // Each icon is loaded in its own try block. A failure logs a warning and leaves only that
        // icon null, without stopping the other from loading.
        try {
            // Anchor-tag exists
            anchorImage = ImageIconUtil.createImageIcon("com/zenlatix/ds/studio/pe/editor/web/icons/anchor.gif", getClass().getClassLoader());
        } catch (Exception e) {
            Res.studio().warn(Res.getString(Res.LOG_IMAGE_ICON_CAN_NOT_LOAD , new String[]{"com/zenlatix/ds/studio/pe/editor/web/icons/anchor.gif"}));
        }

        try {
            // No anchor tag.
            nonanchorImage = ImageIconUtil.createImageIcon("com/zenlatix/ds/studio/pe/editor/web/icons/noanchor.gif", getClass().getClassLoader());
        } catch (Exception e) {
            Res.studio().warn(Res.getString(Res.LOG_IMAGE_ICON_CAN_NOT_LOAD , new String[]{"com/zenlatix/ds/studio/pe/editor/web/icons/noanchor.gif"}));
        }
    }


    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The default renderer returns itself with text, colours and icon already set for this
        // cell, so the setIcon calls below change the returned component.
        Component retValue = super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
        if (value instanceof InfViewerDataModel) {
            InfViewerDataModel vmodel = (InfViewerDataModel) value;
            if (vmodel.getHypertext() != null) {
                // If this icon could not be loaded, the icon set by the default renderer is kept.
                if (anchorImage != null) {
                    setIcon(anchorImage);
                }
            } else {
                if (nonanchorImage != null) {
                    setIcon(nonanchorImage);
                }
            }
        }
        return retValue;
    }
}
