/*
 * Shows a list of viewer items that can be dragged to the tree panel and colours the ones already
 * mapped. The constructor registers the list with the mediator, so other classes can fetch and
 * repaint it, and installs a drag recognizer. When a drag starts with a row selected, the tree
 * panel is called first and then the row index travels as text. Rendering looks up each row index
 * in the tree panel's item map to choose the row's colour.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfViewerDataModel;
import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * WizardListTree class. List of items that can be dragged onto the tree.
 * 
 *
 */
class WizardListTree extends JList {

    /** Mediator object 
     * @see AdpWizardMediator */
    private AdpWizardMediator mediator;

    /** DefaultLIstModel */
    private DefaultListModel listModel;

    private DragSource drag;


    /**
     * Constructor of WizardListTree.
     */
    WizardListTree(AdpWizardMediator mediator) {
        this.mediator = mediator;
        // WizardLine's delete action looks up this list under this key and repaints it after
        // removing an item map entry. It therefore depends on this registration having been made.
        mediator.setWizardClass(WizardListTree.class, this);

        listModel = new DefaultListModel();
        setModel(listModel);
        // Inside this class the name resolves to the nested WizardListRenderer below. That class
        // shadows the package-level class of the same name and adds the colouring of mapped items.
        setCellRenderer(new WizardListRenderer(mediator));

        // Drag and Drop
        drag = new DragSource();
        drag.createDefaultDragGestureRecognizer(this, 
                DnDConstants.ACTION_COPY_OR_MOVE, new SourceTreeDragGestureListener());
    }


    /**
     * Return list model
     */
    DefaultListModel getWizardListModel() {
        return listModel;
    }


    /**
     * Inner Class for Drag and Drop
     */
    private class SourceTreeDragGestureListener implements DragGestureListener {

        public void dragGestureRecognized(DragGestureEvent e) {
            int selectedIndex = getSelectedIndex();
            // An index of -1 means no row is selected, in which case no drag starts.
            if (selectedIndex != -1) {
                AdpWizardTreePanel treePanel 
                        = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);
                // This is called before startDrag, so whatever the tree panel records here is in
                // place before the drag begins.
                treePanel.setListPointAndModelForDragAndDrop();

                // The transfer data is only the row index as a string; row 3 travels as "3".
                StringSelection text = new StringSelection(Integer.toString(selectedIndex));
                drag.startDrag(e, Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR), text, new SourceTreeDragSourceListener());
            }
        }
    }


    /**
     * Every callback has an empty body, so the source side changes nothing when the drag ends,
     * whether it was dropped or cancelled.
     */
    private class SourceTreeDragSourceListener implements DragSourceListener {

        public void dragDropEnd(DragSourceDropEvent e) {
        }

        public void dragEnter(DragSourceDragEvent e) {
        }

        public void dragExit(DragSourceEvent e) {
        }

        public void dragOver(DragSourceDragEvent e) {
        }

        public void dropActionChanged(DragSourceDragEvent e) {
        }
    }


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
            Component retValue = super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
            // Values that are not InfViewerDataModel keep the default renderer's text, colours and
            // icon.
            if (value instanceof InfViewerDataModel) {
                InfViewerDataModel vmodel = (InfViewerDataModel) value;
                if (vmodel.getHypertext() != null) {
                    setIcon(anchorImage);
                } else {
                    setIcon(nonanchorImage);
                }

                // If it is mapped to tree , Color is red
                AdpWizardTreePanel awtp = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);
                Map itemMap = awtp.getItemMap(); 
                ListItemData itemData
                        = (ListItemData) itemMap.get(new Integer(index));
                if (itemData != null) {
                    setForeground(Color.red);
                } else {
                    // Unmapped rows use white text when selected and black otherwise, while mapped
                    // rows stay red even when selected.
                    if (isSelected) {
                        setForeground(Color.white);
                    } else {
                        setForeground(Color.black);
                    }
                }
            }
            return retValue;
        }
    }


}
